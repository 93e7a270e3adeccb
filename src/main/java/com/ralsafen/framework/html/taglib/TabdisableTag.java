/*
 * In state "2" it wraps its body in a hidden div with id "div_" + NOMEFRAME + "_disable", such as
 * "div_t1_disable" for tab "t1". In any other state the body is buffered and never written. It
 * depends on an enclosing tab tag having set NOMEFRAME.
 */
package com.ralsafen.framework.html.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.struts.taglib.TagUtils;

public class TabdisableTag extends BodyTagSupport {

	@Override
	public int doStartTag() throws JspException {

		if("2".equals(pageContext.getAttribute("com.ralsafen.framework.html.taglib.ESTADO"))){
			TagUtils.getInstance().write(pageContext, 
					 "    <div id='div_"+pageContext.getAttribute("com.ralsafen.framework.html.taglib.NOMEFRAME")+"_disable' style='display: none'>\n    ");
			return EVAL_BODY_INCLUDE;
		} else {
			return EVAL_BODY_BUFFERED;
		}
	}

	@Override
	public int doAfterBody() throws JspException {
		// The closing tag is written only in state "2", matching the div opened in doStartTag.
		if("2".equals(pageContext.getAttribute("com.ralsafen.framework.html.taglib.ESTADO"))){
			TagUtils.getInstance().write(
					pageContext,
					"    </div>\n");
		}
		return SKIP_BODY;
	}

	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}

	public void release() {
		super.release();
	}

}
