<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/ralsafen.tld" prefix="r" %>
<%-- Exemplo: abas --%>
<r:tabset name="abas" defaulttab="um" position="bottom">
	<r:tab name="um" src="um.html"><r:tabenable>Um</r:tabenable><r:tabdisable>Um</r:tabdisable></r:tab>
	<r:tab name="dois" src="dois.html"><r:tabenable>Dois</r:tabenable><r:tabdisable>Dois</r:tabdisable></r:tab>
</r:tabset>
<r:tabset2 name="abas2" defaulttab="tres">
	<r:tab2 name="tres" src="tres.html"><r:tabenable>Tres</r:tabenable><r:tabdisable2>Tres</r:tabdisable2></r:tab2>
</r:tabset2>
