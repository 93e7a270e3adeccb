package com.ralsafen.framework.example.struts;

import com.ralsafen.framework.portal.PortalAction;
import com.ralsafen.framework.util.ResourceBundleUtils;
import com.ralsafen.framework.wizard.WizardUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Exemplo: action de uma aplicacao que usa o framework
 */
public class ExemploAction extends PortalAction {

	public ActionForward doView(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) {
		req.setAttribute("mensagem", ResourceBundleUtils.getInstance().getBundleMessage("resources.mensagens", "exemplo.saudacao"));
		return mapping.findForward("ok");
	}

	public ActionForward doEdit(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) {
		return mapping.findForward("ok");
	}

	public ActionForward doHelp(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) {
		return mapping.findForward("ok");
	}

	/** Lista tantas linhas quanto o parametro linhas pede, limitadas por user.query.maxlines */
	public ActionForward doLista(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) {
		ExemploForm exemplo = (ExemploForm) form;
		exemplo.initialize();
		for (int i = 0; i < Integer.parseInt(req.getParameter("linhas")); i++) {
			exemplo.getResult().add(String.valueOf(i));
		}
		validateResultSize(form, req);
		return mapping.findForward("ok");
	}

	/** Navega pelo wizard "cadastro" a partir da pagina e da direcao pedidas */
	public ActionForward doWizard(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) {
		return WizardUtils.getInstance().findForward("cadastro", req.getParameter("pagina"), req.getParameter("direction"), form, mapping);
	}
}
