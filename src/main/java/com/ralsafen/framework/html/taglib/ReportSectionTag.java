package com.ralsafen.framework.html.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Secao de um relatorio (report): inclui o seu corpo; os campos dentro dela
 * recebem o indice da linha do ReportTag
 */
public class ReportSectionTag extends TagSupport {

	/**
	 * Always includes the body; fields inside take their row index from the enclosing ReportTag.
	 */
	public int doStartTag() throws JspException {
		return EVAL_BODY_INCLUDE;
	}
}
