/*
 * Starts ConfigServlet, ConfigFilter and ConfigServlet_pt_br with the init-params of the first
 * servlet in the copied web app's web.xml. It checks the settings they leave in static config, the
 * servlet context, system properties, the bean manager, the default locale and the converters.
 * leWebXml reads those parameters once; initParams and servletConfig turn them into a fresh mock
 * configuration for each test.
 */
package com.ralsafen.framework.config;

import static org.junit.Assert.*;

import com.ralsafen.framework.bean.BeanManager;

import java.io.File;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.beanutils.ConvertUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** O ConfigServlet e as suas variantes com os init-params do web.xml. */
public class ConfigServletTest {

	static MockServletContext contexto;
	static NodeList parametros;

	@BeforeClass
	public static void leWebXml() throws Exception {
		// a copia do web app em target (process-classes): resetPortlet grava WEB-INF/portlet.xml
		contexto = new MockServletContext("target/webapp", new FileSystemResourceLoader());
		contexto.setContextPath("/ralsafen");
		// Only the first servlet element is read, so its init-params have to be the configuration
		// parameters.
		Element servlet = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File("target/webapp/WEB-INF/web.xml")).getElementsByTagName("servlet").item(0);
		parametros = servlet.getElementsByTagName("init-param");
	}

	static String[][] initParams() {
		// Each entry is a name/value pair in document order, taken from the first param-name and
		// the first param-value of each init-param.
		String[][] result = new String[parametros.getLength()][];
		for (int i = 0; i < result.length; i++) {
			Element p = (Element) parametros.item(i);
			result[i] = new String[] {p.getElementsByTagName("param-name").item(0).getTextContent(), p.getElementsByTagName("param-value").item(0).getTextContent()};
		}
		return result;
	}

	static MockServletConfig servletConfig() {
		MockServletConfig config = new MockServletConfig(contexto, "config");
		for (String[] p : initParams()) {
			config.addInitParameter(p[0], p[1]);
		}
		return config;
	}

	@Test
	public void servletConfiguraTodasAsPartesEReexecutaUmPasso() throws Exception {
		ConfigServlet servlet = new ConfigServlet();
		servlet.init(servletConfig());
		assertEquals("#003366", Config.getBackColor());
		assertEquals("crp", Config.getDataSource());
		assertEquals("#003366", contexto.getAttribute("design-menu-backcolor"));
		assertEquals("100", System.getProperty("user.query.maxlines"));
		assertNotNull(BeanManager.getBeanImpl("SelPtlPortlet"));

		MockHttpServletRequest request = new MockHttpServletRequest(contexto, "GET", "/config");
		// A known action runs without error; an unknown one must raise a ServletException that
		// names the action.
		request.addParameter("configAction", "resetCache");
		servlet.service(request, new MockHttpServletResponse());
		request.setParameter("configAction", "xpto");
		try {
			servlet.service(request, new MockHttpServletResponse());
			fail();
		} catch (ServletException e) {
			assertEquals("configAction [xpto] not found", e.getMessage());
		}
	}

	@Test
	public void filtroReconfiguraSoNaPrimeiraRequisicao() throws Exception {
		final int[] portlets = {0};
		// The subclass counts resetPortlet calls while still running the real reset.
		ConfigFilter filtro = new ConfigFilter() {
			public void resetPortlet(javax.servlet.FilterConfig config, ServletRequest request) throws ServletException {
				portlets[0]++;
				super.resetPortlet(config, request);
			}
		};
		MockFilterConfig config = new MockFilterConfig(contexto, "config");
		for (String[] p : initParams()) {
			config.addInitParameter(p[0], p[1]);
		}
		filtro.init(config);
		assertNotNull(BeanManager.getBeanImpl("SelPtlPortlet"));
		// Two requests pass through the filter and each must reach the chain, but the portlet
		// reset runs only for the first one.
		for (int i = 0; i < 2; i++) {
			MockFilterChain chain = new MockFilterChain();
			filtro.doFilter(new MockHttpServletRequest(contexto), new MockHttpServletResponse(), chain);
			assertNotNull(chain.getRequest());
		}
		assertEquals(1, portlets[0]);
	}

	@Test
	public void ptBrDeixaLocaleEConversoresComoOServlet() throws Exception {
		// Starting from the US locale with every converter removed means the assertions below can
		// only pass on what ConfigServlet_pt_br installs.
		Locale.setDefault(Locale.US);
		ConvertUtils.deregister();
		new ConfigServlet_pt_br().init(servletConfig());
		assertEquals(new Locale("pt", "BR"), Locale.getDefault());
		// Dates parse in day/month/year order, and a month/year value becomes the first day of
		// that month.
		assertEquals(java.sql.Date.valueOf("2026-12-25"), ConvertUtils.convert("25/12/2026", java.sql.Date.class));
		assertEquals(java.sql.Date.valueOf("2026-12-01"), ConvertUtils.convert("12/2026", java.sql.Date.class));
		assertTrue(ConvertUtils.lookup(java.math.BigDecimal.class) instanceof com.ralsafen.framework.struts.converters.BigDecimalConverter);
	}
}
