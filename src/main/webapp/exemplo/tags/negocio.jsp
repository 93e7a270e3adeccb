<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %>
<%@ taglib uri="/WEB-INF/tld/ralsafen-business.tld" prefix="b" %>
<%-- Exemplo: o bean de administracao executado pelas tags de negocio --%>
<b:bean name="BeanManager" id="schema" scope="request">
	<b:setProperty property="comando">LSTVAL</b:setProperty>
	<b:addGroup property="validations"><b:setProperty property="nome">Manual</b:setProperty></b:addGroup>
	<b:execute/>
	<p>comando=<b:getProperty property="comando"/></p>
	<b:useGroup property="validations" id="validacoes" scope="request"/>
</b:bean>
<%
	for (Iterator i = ((Collection) request.getAttribute("validacoes")).iterator(); i.hasNext();) {
		out.print("<p>validacao=" + org.apache.commons.beanutils.PropertyUtils.getProperty(i.next(), "nome") + "</p>");
	}
%>
<p>escopo=<%= request.getAttribute("schema") != null %></p>
