/*
 * Receives a cross-context call through request attributes. It copies the caller's session map
 * into this context's session, includes or forwards to the given URL, and then overwrites the same
 * map with every attribute of the local session. Because the map object is the one that came in
 * the request, the calling context sees the local session's attributes through it once this
 * servlet returns. doGet and doPost both go through processRequest.
 */
package com.ralsafen.framework.crosscontext;

import com.ralsafen.framework.log4j.Logger;
import com.ralsafen.framework.log4j.LoggerManager;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Lado local da ponte entre contextos (/local): recebe a sessao do contexto de
 * origem (bridge.SESSION), inclui ou encaminha para a URL (bridge.URL,
 * bridge.METHOD) e devolve no mapa os atributos da sua sessao
 */
public class LocalServlet extends HttpServlet {

	/**
	 * Reads the URL, dispatch method and session map that the calling context placed in request
	 * attributes under the bridge keys.
	 */
	protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		Logger log = LoggerManager.getLogger("com.ralsafen.framework");
		log.trace(">> LocalServlet.processRequest");
		String url = (String) request.getAttribute("com.ralsafen.framework.portal.bridge.URL");
		String method = (String) request.getAttribute("com.ralsafen.framework.portal.bridge.METHOD");
		Map sessao = (Map) request.getAttribute("com.ralsafen.framework.portal.bridge.SESSION");
		log.trace("Contexto de origem [" + request.getAttribute("com.ralsafen.framework.portal.bridge.ORIGINAL_CONTEXT") + "], URL [" + url + "]");

		// Creates the local session if needed, then copies each entry of the caller's map into it,
		// replacing any attribute with the same name.
		HttpSession session = request.getSession(true);
		for (Iterator iterator = sessao.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			session.setAttribute((String) entry.getKey(), entry.getValue());
		}

		// The method "forward" forwards. Any other value, including null, includes.
		RequestDispatcher dispatcher = getServletContext().getRequestDispatcher(url);
		if ("forward".equals(method)) {
			dispatcher.forward(request, response);
		} else {
			dispatcher.include(request, response);
		}

		// The map is cleared and refilled only after dispatching, so it returns the local
		// session's state, including attributes set by the target page.
		sessao.clear();
		for (Enumeration nomes = session.getAttributeNames(); nomes.hasMoreElements();) {
			String nome = (String) nomes.nextElement();
			sessao.put(nome, session.getAttribute(nome));
		}
		log.trace("<< LocalServlet.processRequest");
	}

	/**
	 * GET and POST are handled the same way.
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		processRequest(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		processRequest(request, response);
	}
}
