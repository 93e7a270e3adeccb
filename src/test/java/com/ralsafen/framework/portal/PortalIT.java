/*
 * Runs against the deployed web app through WebAppIT.get. It covers portlets stored in the
 * database, the portlet tags on a JSP, and the bridge that copies the session between contexts.
 * Rows a test writes are deleted in finally and the portlet list is reset again, so later tests
 * see the starting state.
 */
package com.ralsafen.framework.portal;

import static com.ralsafen.framework.config.WebAppIT.CONFIGURADOR;
import static com.ralsafen.framework.config.WebAppIT.get;
import static org.junit.Assert.*;

import com.ralsafen.framework.sqldinamico.BaseDados;
import com.ralsafen.framework.util.Base64;
import com.ralsafen.framework.util.Criptografia;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.nio.file.Files;

import org.junit.Test;

/** Portlets do banco, tags do portlet e a ponte entre contextos, no web app rodando. */
public class PortalIT {

	/**
	 * Counts non-overlapping occurrences by splitting on the quoted literal with limit -1, which
	 * keeps trailing empty pieces: "xAx" split on "x" gives three pieces, so two matches.
	 */
	static int conta(String texto, String trecho) {
		return texto.split(java.util.regex.Pattern.quote(trecho), -1).length - 1;
	}

	@Test
	public void portletDoBancoNoPortletXmlUmaVez() throws Exception {
		String xml = "<portlet-app><portlet><portlet-name>armazenado</portlet-name><portlet-class>com.ralsafen.framework.portal.DefaultPortlet</portlet-class></portlet></portlet-app>";
		// The stored column holds the encrypted XML, taken in its string form and then
		// Base64-encoded.
		String codificado = Base64.encodeBytes(new Criptografia().encripta(xml).getSenha().getBytes());
		BaseDados.sql("DELETE FROM PTL_PORTLET", "INSERT INTO PTL_PORTLET (NOM_PORTLET, DES_XML_PORTLET) VALUES ('armazenado', '" + codificado + "')");
		try {
			assertTrue(get("/config?configAction=resetPortlet", CONFIGURADOR).startsWith("200"));
			// The reset runs twice on purpose: the single occurrence expected below shows that a
			// repeated reset does not append the stored portlet a second time.
			assertTrue(get("/config?configAction=resetPortlet", CONFIGURADOR).startsWith("200"));
			String portletXml = new String(Files.readAllBytes(new File("target/webapp/WEB-INF/portlet.xml").toPath()));
			assertEquals(portletXml, 1, conta(portletXml, "<portlet-name>armazenado</portlet-name>"));
			assertEquals(1, conta(portletXml, "<portlet-name>ralsafen</portlet-name>"));
		} finally {
			BaseDados.sql("DELETE FROM PTL_PORTLET");
			get("/config?configAction=resetPortlet", CONFIGURADOR);
		}
	}

	@Test
	public void tagsDoPortlet() throws Exception {
		String pagina = get("/exemplo/portal.jsp");
		assertTrue(pagina.contains("tema=/ralsafen/themes/ralsafen"));
		assertTrue(pagina.contains("nome=Ultimas noticias"));
		assertTrue(pagina.contains("caminho=<a class=\"lnk_bread\">Menu de Topo</a> \u00bb <b>Noticias</b>"));
	}

	@Test
	public void ponteCopiaASessaoNasDuasDirecoes() throws Exception {
		// Installs a JVM-wide cookie store so that successive requests through java.net share one
		// session; it is removed in finally so other tests start without cookies.
		CookieHandler.setDefault(new CookieManager());
		try {
			String ponte = "/crosscontext?com.ralsafen.framework.portal.bridge.CONTEXT=/ralsafen&com.ralsafen.framework.portal.bridge.URL=";
			get("/exemplo/ponte.jsp?prepara=1");
			assertTrue(get(ponte + "/exemplo/ponte.jsp").contains("lido=valor de antes"));
			assertTrue(get("/exemplo/ponte.jsp").contains("sessao=valor de antes,valor novo,null"));
			// The bridge refuses a target whose suffix it does not accept and a context outside
			// its allowed set, and it reports each refusal in the page.
			assertTrue(get(ponte + "/exemplo/x.htm").contains("Sufixo incorreto para a URL [/exemplo/x.htm]"));
			assertTrue(get(ponte.replace("CONTEXT=/ralsafen", "CONTEXT=/manager") + "/exemplo/ponte.jsp").contains("Context [/manager] not allowed"));
		} finally {
			CookieHandler.setDefault(null);
		}
	}
}
