<%@ page contentType="text/html; charset=UTF-8" %>
<%-- Pagina de erro dos portlets (DefaultPortlet): a excecao vem no atributo exception --%>
<p class="erro">Erro: <%= request.getAttribute("exception") instanceof Throwable ? ((Throwable) request.getAttribute("exception")).getMessage() : "" %></p>
