<%@ page contentType="text/html; charset=UTF-8" import="java.util.Iterator,org.apache.struts.action.ActionMessage,org.apache.struts.action.ActionMessages" %>
<%-- Exemplo: pagina da action /exemplo --%>
<p>mensagem=${mensagem}</p>
<p>pos=${pos}</p>
<p>data=${exemploForm.data} ${exemploForm.data.class.name}</p>
<p>valor=${exemploForm.valor} ${exemploForm.valor.class.name}</p>
<%
	ActionMessages erros = (ActionMessages) request.getAttribute(org.apache.struts.Globals.ERROR_KEY);
	for (Iterator i = erros == null ? null : erros.get(); i != null && i.hasNext();) {
		out.print("<p>erro=" + ((ActionMessage) i.next()).getValues()[0] + "</p>");
	}
%>
