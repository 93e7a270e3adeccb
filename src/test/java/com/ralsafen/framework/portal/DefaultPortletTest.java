/*
 * Drives DefaultPortlet through init and render against Spring's portlet mocks. It then checks
 * which URL the response includes and which request and session attributes are left behind. The
 * render helper builds a fresh portlet on each call, so only the mocks carry anything from one
 * step to the next. The cases cover a Struts include in the same context, a hand-off to the
 * cross-context bridge when struts-context is set, and refusals for a missing URL and for a past
 * expiration date.
 */
package com.ralsafen.framework.portal;

import static org.junit.Assert.*;

import javax.portlet.PortletException;

import org.junit.Test;
import org.springframework.mock.web.portlet.MockPortletConfig;
import org.springframework.mock.web.portlet.MockRenderRequest;
import org.springframework.mock.web.portlet.MockRenderResponse;

/** O DefaultPortlet com o container representado pelos mocks de portlet do Spring. */
public class DefaultPortletTest {

	static MockRenderResponse render(MockPortletConfig config, MockRenderRequest request) throws Exception {
		// Registers a bundle for the request's own locale that holds javax.portlet.title, so a
		// title lookup during render finds a value.
		config.setResourceBundle(request.getLocale(), new java.util.ListResourceBundle() {
			protected Object[][] getContents() {
				return new Object[][] {{"javax.portlet.title", "exemplo"}};
			}
		});
		DefaultPortlet portlet = new DefaultPortlet();
		portlet.init(config);
		MockRenderResponse response = new MockRenderResponse();
		portlet.render(request, response);
		return response;
	}

	@Test
	public void incluiAUrlDoStrutsComOTargetAction() throws Exception {
		MockPortletConfig config = new MockPortletConfig("exemplo");
		config.addInitParameter("struts-url", "/exemplo.do");
		MockRenderRequest request = new MockRenderRequest();
		request.setParameter("targetAction", "doLista");
		assertEquals("/exemplo.do", render(config, request).getIncludedUrl());
		assertEquals("doLista", request.getAttribute("targetAction"));
		// The portlet keeps its config in the application-scoped portlet session under
		// DefaultPortlet.CONFIG, and it must be the same instance that was passed to init.
		assertSame(config, request.getPortletSession().getAttribute(DefaultPortlet.CONFIG, javax.portlet.PortletSession.APPLICATION_SCOPE));
	}

	@Test
	public void comContextoPassaPelaPonte() throws Exception {
		MockPortletConfig config = new MockPortletConfig("exemplo");
		config.addInitParameter("struts-url", "/exemplo.do");
		config.addInitParameter("struts-context", "/outro");
		MockRenderRequest request = new MockRenderRequest();
		assertEquals("/crosscontext", render(config, request).getIncludedUrl());
		assertEquals("/outro", request.getAttribute("com.ralsafen.framework.portal.bridge.CONTEXT"));
		assertEquals("/exemplo.do", request.getAttribute("com.ralsafen.framework.portal.bridge.URL"));
		// No targetAction parameter was set on this request, so doView is the value the portlet
		// fills in by default.
		assertEquals("doView", request.getAttribute("targetAction"));
	}

	@Test
	public void semUrlOuExpiradoRecusa() throws Exception {
		MockRenderRequest request = new MockRenderRequest();
		assertEquals("/pages/frm_erro.jsp", render(new MockPortletConfig("sem"), request).getIncludedUrl());
		assertEquals("The Struts URL is not defined", ((Throwable) request.getAttribute("exception")).getMessage());

		MockPortletConfig expirado = new MockPortletConfig("expirado");
		expirado.addInitParameter("struts-url", "/exemplo.do");
		// The date is one second before now, in epoch milliseconds, so the portlet is already past
		// its validity; the exception may come from init or from render, since the helper runs
		// both.
		expirado.addInitParameter("expiration-date", String.valueOf(System.currentTimeMillis() - 1000));
		try {
			render(expirado, new MockRenderRequest());
			fail();
		} catch (PortletException e) {
			assertEquals("Validade deste portlet expirada", e.getMessage());
		}
	}
}
