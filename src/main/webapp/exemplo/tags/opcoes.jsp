<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %>
<%@ taglib uri="/WEB-INF/tld/ralsafen.tld" prefix="r" %>
<%-- Exemplo: listas de opcoes de uma colecao, de beans, de um mapa e do banco --%>
<%
	HashMap item = new HashMap();
	item.put("cor", "B2");
	pageContext.setAttribute("item", item);
	HashMap mapa = new HashMap();
	mapa.put("B2", "Branco");
	pageContext.setAttribute("cores", Arrays.asList(new Object[][] {{"A1", "Azul"}, {"B2", "Branco"}}));
	pageContext.setAttribute("mapa", mapa);
	ArrayList lista = new ArrayList();
	org.apache.commons.beanutils.BasicDynaClass classe = new org.apache.commons.beanutils.BasicDynaClass("item", null, new org.apache.commons.beanutils.DynaProperty[] {
			new org.apache.commons.beanutils.DynaProperty("codigo", String.class), new org.apache.commons.beanutils.DynaProperty("descricao", String.class)});
	org.apache.commons.beanutils.DynaBean bean = classe.newInstance();
	bean.set("codigo", "B2");
	bean.set("descricao", "Branco");
	lista.add(bean);
	pageContext.setAttribute("lista", lista);
%>
<r:option type="collection" name="item" property="cor" collection="${cores}"/>
<r:option type="bean" name="item" property="cor" beanlist="${lista}" key="codigo" description="descricao"/>
<r:option type="hashmap" name="item" property="cor" hashmap="${mapa}"/>
<r:option type="database" name="item" property="cor" profile="crp" sql="selitem"/>
<r:option type="hashmap" name="item" property="cor" hashmap="${mapa}" hiddenavaible="true" render="combobox" attributes="readonly"/>
