/*
 * Generates reports and charts through the example action of the running web app. relatorio
 * requests a report in one format, finds the link to the generated file in the returned page and
 * downloads its bytes. Each format is checked by content: the PDF header, names in the HTML, the
 * CSV lines, and one XLS cell read with POI. grafico decodes the chart response as an image so its
 * size can be asserted, and error pages for missing data or an unknown format or chart are checked
 * by their text.
 */
package com.ralsafen.framework.jasper;

import static com.ralsafen.framework.config.WebAppIT.URL_APP;
import static com.ralsafen.framework.config.WebAppIT.get;
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

/** Relatorios e graficos no web app rodando. */
public class RelatoriosEGraficosIT {

	/** Segue o redirecionamento da pagina do ReportPrinterServlet ate o arquivo gerado */
	static byte[] relatorio(String formato) throws Exception {
		// Items are passed as code:name pairs separated by commas.
		String pagina = get("/exemplo.do?targetAction=doRelatorio&formato=" + formato + "&itens=1:Ana,2:Bruno");
		// Captures the path under /relatorios that ends in the requested extension, without the
		// /ralsafen prefix that URL_APP already contains.
		Matcher m = Pattern.compile("href = '/ralsafen(/relatorios/[^']+\\." + formato + ")'").matcher(pagina);
		assertTrue(pagina, m.find());
		return new URL(URL_APP + m.group(1)).openStream().readAllBytes();
	}

	@Test
	public void relatorioNosQuatroFormatos() throws Exception {
		assertEquals("%PDF", new String(relatorio("pdf"), 0, 4));
		String html = new String(relatorio("html"));
		assertTrue(html.contains("Ana") && html.contains("Bruno"));
		assertEquals("1;Ana\n2;Bruno\n", new String(relatorio("csv")).replace("\r", ""));
		HSSFWorkbook xls = new HSSFWorkbook(new ByteArrayInputStream(relatorio("xls")));
		// Bruno, the second item, is expected in row index 2, cell index 2 of the first sheet.
		assertEquals("Bruno", xls.getSheetAt(0).getRow(2).getCell((short) 2).getStringCellValue());
		// sem resultado: o servlet responde com o erro e nao gera arquivo
		String erro = get("/exemplo.do?targetAction=doRelatorio&formato=pdf");
		// Without itens the servlet answers 500 with the empty-result message.
		assertTrue(erro, erro.startsWith("500") && erro.contains("O resultado est"));
		assertTrue(get("/exemplo.do?targetAction=doRelatorio&formato=jsp&itens=1:Ana").contains("Formato [jsp] invalido"));
	}

	static BufferedImage grafico(String consulta) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(URL_APP + "/exemplo.do?targetAction=doGrafico&" + consulta).openConnection();
		InputStream in = con.getInputStream();
		return ImageIO.read(in);
	}

	@Test
	public void graficosComDadosNoRequestENaSessao() throws Exception {
		for (String servlet : new String[] {"jfreechart", "jetchart"}) {
			// Both chart engines must produce a 320 by 200 image; series are given as name:values
			// joined by ";", with series separated by "|".
			BufferedImage colecao = grafico("grafico=" + servlet + "&valores=1,3,2,5");
			assertEquals(320, colecao.getWidth());
			assertEquals(200, colecao.getHeight());
			assertNotNull(grafico("grafico=" + servlet + "&series=a:1;2;3|b:3;1;4"));
		}
		assertTrue(get("/exemplo.do?targetAction=doGrafico&grafico=exemplo&valores=1").contains("Grafico [exemplo] invalido"));
	}
}
