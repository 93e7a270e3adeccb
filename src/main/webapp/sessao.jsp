<%@ page contentType="text/plain" session="false" %><%!
	// Exemplo: a sessao criada aqui guarda uma marca que anota na aplicacao quando a sessao acaba
	public static class Marca implements javax.servlet.http.HttpSessionBindingListener, java.io.Serializable {
		public void valueBound(javax.servlet.http.HttpSessionBindingEvent e) {
		}
		public void valueUnbound(javax.servlet.http.HttpSessionBindingEvent e) {
			e.getSession().getServletContext().setAttribute("expirada." + e.getSession().getId(), Boolean.TRUE);
		}
	}
%><%
	if (request.getParameter("id") != null) {
		out.print(application.getAttribute("expirada." + request.getParameter("id")) != null);
	} else {
		javax.servlet.http.HttpSession sessao = request.getSession(true);
		sessao.setMaxInactiveInterval(Integer.parseInt(request.getParameter("max")));
		sessao.setAttribute("marca", new Marca());
		out.print(sessao.getId());
	}
%>
