package com.ralsafen.framework.struts.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 *Interface que deve ser implementada pelas classes que serão utilizadas como
 * pré/pós-processamento do Action Servlet
 *
 */
public interface ChainCommand {

	/**
	 * Método de execução que executa uma implementação que ficará encapsulada
	 * dentro da classe ActionServlet
	 * @param mapping Mapeamento do ActionServlet
	 * @param form Formulário da informação postada
	 * @param req Objeto requisição
	 * @param res Objeto resposta
	 * @return ActionForward para desviar o fluxo, ou null para continuar a corrente
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req,
			HttpServletResponse res);
}
