<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %>
<%@ taglib uri="/WEB-INF/tld/ralsafen.tld" prefix="r" %>
<%-- Exemplo: campos de formulario, soltos e nas linhas de um relatorio --%>
<%
	HashMap item = new HashMap();
	item.put("valor", new java.math.BigDecimal("1234.5"));
	item.put("data", java.sql.Date.valueOf("2026-12-25"));
	item.put("nome", "Ana");
	item.put("cor", "azul");
	item.put("opcoes", new String[] {"a"});
	item.put("quantidade", new Integer(1234));
	HashMap endereco = new HashMap();
	endereco.put("rua", "Rua A");
	item.put("endereco", endereco);
	pageContext.setAttribute("item", item);
	ArrayList itens = new ArrayList();
	for (int i = 0; i < 2; i++) {
		HashMap linha = new HashMap();
		linha.put("x", "linha" + i);
		itens.add(linha);
	}
	pageContext.setAttribute("itens", itens);
%>
<r:text name="item" property="valor" format="#.##0,00" maskmethod="KEEP_MASK"/>
<r:text name="item" property="data"/>
<r:text name="item" property="quantidade"/>
<r:text name="item" property="endereco.rua" validation="validaRua"/>
<r:hidden name="item" property="nome"/>
<r:hidden name="item" property="quantidade"/>
<r:password name="item" property="nome"/>
<r:textarea name="item" property="nome"/>
<r:select name="item" property="cor"><option value="azul">azul</option></r:select>
<r:radio name="item" property="cor" value="azul"/>
<r:multibox name="item" property="opcoes" value="a"/>
<r:report id="list" name="itens"><r:reportSection>
<r:text name="list" property="x" indexed="true"/>
<r:hidden name="list" property="x" indexed="true"/>
</r:reportSection></r:report>
