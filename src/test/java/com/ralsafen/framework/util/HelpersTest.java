/*
 * Checks the helpers the framework relies on: ${...} expansion of system properties, date parsing
 * and arithmetic, and message lookup with locale fallback. It also covers attribute editing and
 * serialising of DOM elements, cutting a query result to a size limit, and renaming JSP includes
 * on disk. Several tests change JVM-wide state (system properties, the default locale, the bundle
 * module), and some of them set it back afterwards.
 */
package com.ralsafen.framework.util;

import static org.junit.Assert.*;

import com.ralsafen.framework.exception.BusinessException;
import com.ralsafen.framework.exception.ExceptionBundle;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.Locale;
import java.util.PropertyResourceBundle;

import org.junit.Test;

/** As regras dos helpers de que o framework depende. */
public class HelpersTest {

	@Test
	public void expansaoDePropriedadesDeSistema() {
		System.setProperty("teste.dir", "/opt/app");
		assertEquals("/opt/app/log", Eval.getInstance().evaluate("${teste.dir}/log"));
		EvalProperties props = new EvalProperties();
		props.put("caminho", "${teste.dir}/sql");
		// A null value must neither throw nor leave a key, unlike a plain Properties, which
		// rejects null values.
		props.put("nulo", null);
		assertEquals("/opt/app/sql", props.getProperty("caminho"));
		assertFalse(props.containsKey("nulo"));
		try {
			// A property that is not set is an error, raised as BusinessException, not an empty
			// expansion.
			Eval.getInstance().evaluate("${nao.existe}");
			fail();
		} catch (BusinessException e) {
			assertTrue(e.getMessage().endsWith("Environment [nao.existe] nao encontrado"));
		}
	}

	@Test
	public void aritmeticaEValidacaoDeDatas() throws Exception {
		Date inicio = UtilData.getDate("28/02/2024", UtilData.SHORTDATE);
		// 2024 is a leap year, so adding one day to 28/02 gives 29/02.
		assertEquals("29/02/2024", UtilData.format(UtilData.dateAdd(inicio, 1, UtilData.DATE), "dd/MM/yyyy"));
		// 30/02 does not exist, so getDate gives null instead of rolling over into March.
		assertNull(UtilData.getDate("30/02/2024", UtilData.SHORTDATE));
		// "2024133" has seven characters, one short of the yyyyMMdd form, so it is refused with
		// null.
		assertNull(UtilData.getDate("2024133", UtilData.yyyyMMddDATE));
		// From 28/02/2024 to 01/03/2024 is two days because 29/02 lies in between.
		assertEquals(2, UtilData.dateDiff(inicio, UtilData.getDate("20240301", UtilData.yyyyMMddDATE), UtilData.DATE));
		assertEquals(29, UtilData.getLastDayOfMonth(java.util.Calendar.FEBRUARY, 2024));
		// 90000 ms after the epoch is 90 seconds.
		assertEquals(90, UtilData.dateDiff(new Date(0), new Date(90000), UtilData.SECOND));
	}

	@Test
	public void mensagensComFallbackDeLocale() throws Exception {
		ResourceBundleUtils bundles = ResourceBundleUtils.getInstance();
		String modulo = ResourceBundleUtils.getModulo();
		// The module is the prefix of the bundle names, so "teste" makes
		// getBundleMessage("mensagens", ...) look for "teste.mensagens" and its locale variants;
		// the earlier value is kept and restored afterwards.
		ResourceBundleUtils.setModulo("teste");
		Locale.setDefault(new Locale("pt", "BR"));
		bundles.addResourceBundle("teste.mensagens", new PropertyResourceBundle(new java.io.StringReader("ola=Ol\u00e1 {0}")));
		bundles.addResourceBundle("teste.mensagens_en", new PropertyResourceBundle(new java.io.StringReader("ola=Hello {0}")));
		// en_US has no bundle of its own and falls back to teste.mensagens_en.
		assertEquals("Hello Ana", bundles.getBundleMessage("mensagens", "ola", new Object[] {"Ana"}, "en_US"));
		assertEquals("Ol\u00e1 Ana", bundles.getBundleMessage("mensagens", "ola", new Object[] {"Ana"}, "pt_BR"));
		// fr_FR, like pt_BR, has no matching bundle and gets the base text, since only an _en
		// variant was added.
		assertEquals("Ol\u00e1 Ana", bundles.getBundleMessage("mensagens", "ola", new Object[] {"Ana"}, "fr_FR"));
		ResourceBundleUtils.setModulo(modulo);
		assertEquals("A consulta retornou mais de {0} linhas. Refine o filtro.", ExceptionBundle.getMessage("CRP-99001"));
	}

	@Test
	public void atributosESerializacaoDoXml() throws Exception {
		org.w3c.dom.Element raiz = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new java.io.ByteArrayInputStream("<a x=\"1\"><b y=\"2\">texto</b><c/></a>".getBytes())).getDocumentElement();
		assertEquals("1", XmlUtils.getNodeAttribute(raiz, "x"));
		// The XML has no whitespace between tags, so the first child of a is element b and the
		// last child is element c.
		org.w3c.dom.Element b = (org.w3c.dom.Element) raiz.getFirstChild();
		XmlUtils.setNodeAttributeValue(b, "y", "3");
		// When serialised, &, < and > in attribute values are escaped to &amp;, &lt; and &gt;, as
		// the expected string shows.
		XmlUtils.setNodeAttributeValue(b, "z", "R&D <1>");
		XmlUtils.setNodeAttributeValue(raiz.getLastChild(), "w", "4");
		// The text of c is written inside a CDATA section, after the attribute w added just above.
		XmlUtils.setCDATAValue(raiz.getLastChild(), "dado", true);
		StringBuffer xml = new StringBuffer();
		XmlUtils.walktostring(raiz, xml);
		assertEquals("<a x=\"1\"><b y=\"3\" z=\"R&amp;D &lt;1&gt;\">texto</b><c w=\"4\"><![CDATA[dado]]></c></a>", xml.toString());
	}

	@Test
	public void consultaAcimaDoMaximoCortaALista() {
		// With a limit of 2, a result of 3 rows is cut to 2 and verifyEmptyQuery returns a
		// non-null value.
		System.setProperty("user.query.maxlines", "2");
		try {
			java.util.ArrayList linhas = new java.util.ArrayList(java.util.Arrays.asList("1", "2", "3"));
			assertNotNull(UtilCollection.verifyEmptyQuery(com.ralsafen.framework.log4j.Logger.getLogger("teste"), linhas));
			assertEquals(2, linhas.size());
		} finally {
			// The property is cleared in finally so the limit does not reach other tests in the
			// same JVM.
			System.clearProperty("user.query.maxlines");
		}
	}

	@Test
	public void jspIncludeConverter() throws Exception {
		File dir = Files.createTempDirectory("jsp").toFile();
		Files.write(new File(dir, "pagina.jsp").toPath(), "<%@ include file=\"topo.jsp\" %>\ncorpo\n".getBytes());
		Files.write(new File(dir, "topo.jsp").toPath(), "topo\n".getBytes());
		// Running main over the folder turns topo.jsp into topo.inc and rewrites the include
		// directive in pagina.jsp to match; other lines are left as they are.
		JspIncludeConverter.main(new String[] {dir.getPath()});
		assertEquals("<%@ include file=\"topo.inc\" %>\ncorpo\n", new String(Files.readAllBytes(new File(dir, "pagina.jsp").toPath())));
		assertTrue(new File(dir, "topo.inc").exists());
		assertFalse(new File(dir, "topo.jsp").exists());
	}
}
