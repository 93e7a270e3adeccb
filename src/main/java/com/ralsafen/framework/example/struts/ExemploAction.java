/*
 * Sample Struts action built on PortalAction. Each doX method reads request parameters, fills the
 * ExemploForm or request/session attributes, and picks a forward. The forward is either a named
 * mapping ("ok") or a path built from a parameter after checking it against a fixed list.
 */
package com.ralsafen.framework.example.struts;

import com.ralsafen.framework.portal.PortalAction;
import com.ralsafen.framework.util.ResourceBundleUtils;
import com.ralsafen.framework.wizard.WizardUtils;

import java.util.Arrays;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Exemplo: action de uma aplicacao que usa o framework
 */
public class ExemploAction extends PortalAction {

	/**
	 * Puts the greeting from the resources.mensagens bundle into the request under "mensagem" for
	 * the page.
	 */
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
		// The linhas parameter is parsed on every iteration. With linhas=3, the result gets "0",
		// "1" and "2".
		for (int i = 0; i < Integer.parseInt(req.getParameter("linhas")); i++) {
			exemplo.getResult().add(String.valueOf(i));
		}
		// The filled result is passed to validateResultSize, inherited from PortalAction.
		validateResultSize(form, req);
		return mapping.findForward("ok");
	}

	/** Relatorio dos itens pedidos (codigo:nome,...) no formato pedido: pdf, html, xls ou csv */
	public ActionForward doRelatorio(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) {
		ExemploForm exemplo = (ExemploForm) form;
		// When itens is absent, the result stays null and the report gets no rows.
		exemplo.setResult(null);
		if (req.getParameter("itens") != null) {
			exemplo.initialize();
			// For itens="1:a,2:b", the result gets two maps: {codigo=1, nome=a} and {codigo=2,
			// nome=b}.
			String[] itens = req.getParameter("itens").split(",");
			for (int i = 0; i < itens.length; i++) {
				String[] item = itens[i].split(":");
				HashMap linha = new HashMap();
				linha.put("codigo", item[0]);
				linha.put("nome", item[1]);
				exemplo.getResult().add(linha);
			}
		}
		// The format is checked only after the rows are built. A null or unlisted value throws
		// IllegalArgumentException.
		if (!Arrays.asList("pdf", "html", "xls", "csv").contains(req.getParameter("formato"))) {
			throw new IllegalArgumentException("Formato [" + req.getParameter("formato") + "] invalido");
		}
		// For formato=pdf, the forward path is /relatorio/exemploForm.pdf.
		return new ActionForward("/relatorio/exemploForm." + req.getParameter("formato"));
	}

	/**
	 * Grafico "linhas" no servlet pedido no parametro grafico (jfreechart ou jetchart): os valores
	 * (1,2,3) vao no request; as series (a:1;2|b:3;4) vao na sessao
	 */
	public ActionForward doGrafico(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) {
		// The pipe is escaped because split takes a regex. For series="a:1;2|b:3;4", the session
		// map gets a→[1,2] and b→[3,4].
		if (req.getParameter("series") != null) {
			HashMap series = new HashMap();
			String[] lista = req.getParameter("series").split("\\|");
			for (int i = 0; i < lista.length; i++) {
				String[] serie = lista[i].split(":");
				series.put(serie[0], Arrays.asList(serie[1].split(";")));
			}
			req.getSession().setAttribute("linhas", series);
		} else {
			// Without series, the comma-separated valores go to the request rather than the
			// session. For valores="1,2,3" the list is [1,2,3].
			req.setAttribute("linhas", Arrays.asList(req.getParameter("valores").split(",")));
		}
		if (!Arrays.asList("jfreechart", "jetchart").contains(req.getParameter("grafico"))) {
			throw new IllegalArgumentException("Grafico [" + req.getParameter("grafico") + "] invalido");
		}
		// For grafico=jfreechart, the forward path is /jfreechart/linhas.gif.
		return new ActionForward("/" + req.getParameter("grafico") + "/linhas.gif");
	}

	/** Navega pelo wizard "cadastro" a partir da pagina e da direcao pedidas */
	public ActionForward doWizard(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) {
		// Wizard navigation is left to WizardUtils, which is given the page and direction
		// parameters together with the form and mapping.
		return WizardUtils.getInstance().findForward("cadastro", req.getParameter("pagina"), req.getParameter("direction"), form, mapping);
	}
}
