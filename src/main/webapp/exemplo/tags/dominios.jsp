<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.ralsafen.framework.util.LocaleUtils" %>
<%@ taglib uri="/WEB-INF/tld/ralsafen.tld" prefix="r" %>
<%-- Exemplo: dominios (o locale do usuario vem do parametro locale, como o portal faria) --%>
<%
	HashMap item = new HashMap();
	item.put("valor", new java.math.BigDecimal("1234.5"));
	item.put("cor", "B2");
	item.put("tipo", request.getParameter("tipo"));
	pageContext.setAttribute("item", item);
	long thread = Thread.currentThread().getId();
	LocaleUtils.getInstance().setThreadIdUser(thread, "exemplo");
	LocaleUtils.getInstance().setCurrentLocale("exemplo", request.getParameter("locale") != null ? request.getParameter("locale") : LocaleUtils.getDefault());
	try {
%>
<p>dominio=<r:domain pattern="${param.padrao}" arg0name="styleClass" arg0value=" grande" arg1name="format" arg1value="#.##0,0"/></p>
<p>switch=<r:domainSwitch name="item" property="tipo" value0="cor" domain0="cores" domain9="valor"/></p>
<p>padrao=<r:domainSwitch name="item" property="tipo" domain0="valor" value1="cor" domain1="cores"/></p>
<%
	} finally {
		LocaleUtils.getInstance().dropThreadIdUser("exemplo");
	}
%>
