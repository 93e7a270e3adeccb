<%-- Exemplo: destino do pre-processamento que desvia a action --%>
<p>bloqueado pos=${pos}</p>
