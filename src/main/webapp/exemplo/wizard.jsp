<%@ taglib uri="/WEB-INF/tld/ralsafen.tld" prefix="r" %>
<%-- Exemplo: uma pagina do wizard "cadastro" --%>
<p>pagina=${param.pagina}</p>
<r:wizardForm action="/exemplo">
</r:wizardForm>
