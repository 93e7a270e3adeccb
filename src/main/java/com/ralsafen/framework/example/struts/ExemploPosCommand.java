/*
 * Post-processing chain command. It sets the request attribute pos to "executado" and returns
 * null, so it chooses no forward of its own.
 */
package com.ralsafen.framework.example.struts;

import com.ralsafen.framework.struts.action.ChainCommand;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Exemplo de pos-processamento: marca a requisicao
 */
public class ExemploPosCommand implements ChainCommand {

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) {
		req.setAttribute("pos", "executado");
		return null;
	}
}
