package com.ralsafen.framework.example.struts;

import com.ralsafen.framework.portal.Globals;
import com.ralsafen.framework.struts.action.ChainCommand;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Exemplo de pre-processamento: faz o papel do portal (usuario e locale na
 * sessao) e desvia para "bloqueado" quando pedem
 */
public class ExemploPreCommand implements ChainCommand {

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) {
		// Checked first, so a blocked request gets no user or locale in the session.
		if (req.getParameter("bloquear") != null) {
			return mapping.findForward("bloqueado");
		}
		req.getSession().setAttribute(Globals.PORTAL_USER_NAME_KEY, "exemplo");
		// The locale parameter is stored as sent, with no check. Without the parameter it defaults
		// to "pt_BR".
		req.getSession().setAttribute(Globals.PORTAL_USER_LOCALE_KEY, req.getParameter("locale") != null ? req.getParameter("locale") : "pt_BR");
		return null;
	}
}
