<%@ page contentType="text/html; charset=UTF-8" %>
<%-- Exemplo: pagina chamada pela ponte entre contextos (/crosscontext); prepara=1 so prepara a sessao --%>
<%
	if (request.getParameter("prepara") != null) {
		session.setAttribute("lido", "valor de antes");
		session.setAttribute("removido", "sai");
	} else if (request.getAttribute("com.ralsafen.framework.portal.bridge.URL") != null) {
		out.print("<p>lido=" + session.getAttribute("lido") + "</p>");
		session.setAttribute("novo", "valor novo");
		session.removeAttribute("removido");
	}
%>
<p>sessao=<%= session.getAttribute("lido") %>,<%= session.getAttribute("novo") %>,<%= session.getAttribute("removido") %></p>
