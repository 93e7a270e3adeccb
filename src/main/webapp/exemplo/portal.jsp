<%@ page contentType="text/html; charset=UTF-8" import="java.lang.reflect.*,com.nabhinc.portal.core.UserConfig" %>
<%@ taglib uri="/WEB-INF/tld/ralsafen.tld" prefix="r" %>
<%-- Exemplo: as tags do portlet; o request traz o que o portal poria nele --%>
<%
	UserConfig app = new UserConfig();
	app.tabs = new String[] {"inicio", "noticias"};
	app.tabLabels = new String[] {"Inicio", "Noticias"};
	request.setAttribute("com.nabhinc.portal.core.app_config", app);
	request.setAttribute("com.nabhinc.portal.core.page_index", new Integer(1));
	request.setAttribute("com.nabhinc.portal.core.app_name", "ralsafen");
	// o portlet, o seu request e a sua sessao, como o container os daria
	Object portlet = Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] {javax.portlet.PortletConfig.class, javax.portlet.RenderRequest.class, javax.portlet.PortletSession.class},
			new InvocationHandler() {
				public Object invoke(Object proxy, Method method, Object[] args) {
					if ("getPortletName".equals(method.getName())) return "Noticias";
					if ("getAttribute".equals(method.getName()))
						return "<menu><role id='geral'><description>Geral</description><function id='noticias'><description>Ultimas noticias</description></function></role></menu>";
					return proxy;
				}
			});
	request.setAttribute("javax.portlet.config", portlet);
	request.setAttribute("javax.portlet.request", portlet);
%>
<p>tema=<r:themeDir/></p>
<p>nome=<r:portletName/></p>
<p>caminho=<r:portletPath/></p>
