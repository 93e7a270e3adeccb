/*
 * Integration tests that drive the running web application over HTTP at a fixed local address and
 * check status codes and bodies. The static get helper is also used by other test classes. It
 * sends a GET with optional header pairs and flattens the response into "status body", so
 * assertions can match a prefix such as "401" or the whole string. The tests cover the config
 * endpoint behind basic authentication, file download with path checks and gzip, the request
 * filter, idle-session expiry, and a bean that reads its data through the HTTP channel
 * configuration.
 */
package com.ralsafen.framework.config;

import static org.junit.Assert.*;

import com.ralsafen.framework.bean.BeanManager;
import com.ralsafen.framework.config.bean.SelPtlPortlet.BaseSelPtlPortletBean;
import com.ralsafen.framework.config.bean.SelPtlPortlet.BaseSelPtlPortletSchemaBean;
import com.ralsafen.framework.sqldinamico.BaseDados;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.zip.GZIPInputStream;

import org.junit.Test;

/** O web app rodando no Tomcat (mvn tomcat6:run). */
public class WebAppIT {

	/**
	 * Base URL that every path given to get is appended to, so paths must start with "/".
	 */
	public static final String URL_APP = "http://localhost:8080/ralsafen";

	/** O usuario do papel configurador (src/test/resources/tomcat-users.xml), que /config pede */
	public static final String[] CONFIGURADOR = {"Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString("configurador:teste".getBytes())};

	/** Faz o GET e devolve o status e o corpo: "status corpo" */
	public static String get(String caminho, String... cabecalhos) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(URL_APP + caminho).openConnection();
		// Headers arrive as alternating name and value entries; an odd count would push the index
		// i + 1 past the end of the array.
		for (int i = 0; i < cabecalhos.length; i += 2) {
			con.setRequestProperty(cabecalhos[i], cabecalhos[i + 1]);
		}
		int status = con.getResponseCode();
		// Statuses of 400 and above carry their body on the error stream; calling getInputStream
		// there would throw instead of returning the message the tests check.
		InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
		// The body is decompressed only when the server declares gzip, so a request with
		// Accept-Encoding gzip still yields "200 conteudo".
		if ("gzip".equals(con.getHeaderField("Content-Encoding"))) {
			in = new GZIPInputStream(in);
		}
		ByteArrayOutputStream corpo = new ByteArrayOutputStream();
		in.transferTo(corpo);
		// The body is decoded as UTF-8 and trimmed, so trailing newlines in pages don't break
		// equality checks.
		return status + " " + corpo.toString("UTF-8").trim();
	}

	@Test
	public void configActionReexecutaUmPasso() throws Exception {
		// Without credentials the endpoint answers 401, with the configurator header the same
		// action answers 200, and an unknown action name is echoed back in the error text.
		assertTrue(get("/config?configAction=resetCache").startsWith("401"));
		assertTrue(get("/config?configAction=resetCache", CONFIGURADOR).startsWith("200"));
		assertTrue(get("/config?configAction=xpto", CONFIGURADOR).contains("configAction [xpto] not found"));
	}

	@Test
	public void downloadDeUmaPastaConfigurada() throws Exception {
		// Writes the file under target/download, the folder the download requests below expect to
		// be served.
		File pasta = new File("target/download");
		pasta.mkdirs();
		Files.write(new File(pasta, "relatorio.txt").toPath(), "conteudo".getBytes());
		assertEquals("200 conteudo", get("/download?name=relatorio.txt"));
		// o nome sugerido e so o do arquivo, sem a pasta do servidor
		assertEquals("attachment;filename=\"relatorio.txt\"", new URL(URL_APP + "/download?name=relatorio.txt").openConnection().getHeaderField("Content-Disposition"));
		assertEquals("200 conteudo", get("/download?name=relatorio.txt", "Accept-Encoding", "gzip"));
		// A name that climbs to the parent folder must be refused with the security message
		// instead of being served.
		assertTrue(get("/download?name=../pom.xml").contains("security restrictions"));
		assertTrue(get("/download?name=nada.txt").contains("Could not find path nada.txt"));
	}

	@Test
	public void filtroDeExpressoes() throws Exception {
		// A plain relative path passes the filter, while a name with markup characters or an
		// encoded space is rejected with "Access Denied".
		assertTrue(get("/download?name=sub/arquivo.txt").startsWith("200"));
		assertTrue(get("/download?name=%3Cscript%3Ealert(1)").contains("Access Denied"));
		assertTrue(get("/download?name=a%20b").contains("Access Denied"));
	}

	@Test
	public void sessaoOciosaExpiradaPeloGerenciador() throws Exception {
		// The page answers "200 <id>", so dropping the first four characters (status and space)
		// leaves the session id.
		String id = get("/sessao.jsp?max=1").substring(4).trim();
		// o gerenciador roda no processamento de fundo do Tomcat (a cada 10 s); a sessao nao e mais acessada
		String resposta = null;
		// Polls up to 40 times, one second apart, which covers several background passes at 10 s
		// each; the loop stops early once the page reports true for that id.
		for (int i = 0; i < 40 && !(resposta = get("/sessao.jsp?id=" + id)).equals("200 true"); i++) {
			Thread.sleep(1000);
		}
		assertEquals("200 true", resposta);
	}

	@Test
	public void beanPeloCanalHttp() throws Exception {
		// The database and the HTTP-channel bean configuration are set up before any bean lookup,
		// so SelPtlPortlet is resolved through that configuration.
		BaseDados.configura();
		BeanManager.addConfigFile("bean/cliente-http.properties");
		// Empties the table and inserts exactly one row, so both the description and the size of 1
		// are predictable.
		BaseDados.sql("DELETE FROM PTL_PORTLET", "INSERT INTO PTL_PORTLET (NOM_PORTLET, DES_PORTLET) VALUES ('http1', 'pelo canal http')");
		try {
			BaseSelPtlPortletSchemaBean schema = (BaseSelPtlPortletSchemaBean) BeanManager.getBeanParameterInstance("SelPtlPortlet");
			BaseSelPtlPortletBean bean = (BaseSelPtlPortletBean) BeanManager.getBeanInstance("SelPtlPortlet");
			// The schema bean carries the parameters in and, after execute, holds the result rows
			// read below.
			bean.setParameter(schema);
			bean.execute();
			BaseSelPtlPortletSchemaBean.SelPtlPortletsGroupBean linha = (BaseSelPtlPortletSchemaBean.SelPtlPortletsGroupBean) schema.getAllSelPtlPortlets().iterator().next();
			assertEquals("pelo canal http", linha.getDES_PORTLET());
			assertEquals(1, schema.getAllSelPtlPortlets().size());
		} finally {
			// Cleans the table even when an assertion above fails.
			BaseDados.sql("DELETE FROM PTL_PORTLET");
		}
	}
}
