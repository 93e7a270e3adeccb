<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %>
<%@ taglib uri="/WEB-INF/tld/ralsafen.tld" prefix="r" %>
<%-- Exemplo: tags de exibicao --%>
<%!
	public static class Usuario {
		public boolean pode(String regra) {
			return "ver".equals(regra);
		}
	}
%>
<%
	HashMap item = new HashMap();
	item.put("documento", "12345678901");
	item.put("cor", "A1");
	item.put("quantidade", new Integer(1234));
	pageContext.setAttribute("item", item);
	pageContext.setAttribute("usuario", new Usuario());
	ArrayList obrigatorios = new ArrayList();
	obrigatorios.add("nome");
	session.setAttribute("com.ralsafen.framework.struts.validator.REQUIRED_FIELDS", obrigatorios);
%>
<p>mascara=<r:write name="item" property="documento" format="000.000.000-00"/></p>
<p>numero=<r:write name="item" property="quantidade" format="#.##0"/></p>
<p>cache=<r:write name="item" property="cor" cache="com.ralsafen.framework.example.struts.ExemploCache" format="XXXX"/></p>
<p>erro=<r:writeError errorKey="CRP-99001"/></p>
<r:pre>linha 1
linha 2</r:pre>
<p>locale=<r:locale/></p>
<r:script language="JavaScript" src="js/exemplo.js"/>
<r:security id="usuario" method="pode" rule="ver"><p>visivel</p></r:security>
<r:security id="usuario" method="pode" rule="apagar"><p>escondido</p></r:security>
<r:requiredFieldHighlight color="blue"/>
