/*
 * Emits a script that highlights the form fields named in a session list of required fields. The
 * list is read and then removed from the session, so each list affects only one render. Select
 * elements get bold coloured text, and other elements get a 2px coloured border.
 */
package com.ralsafen.framework.html.taglib;

import java.util.ArrayList;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.taglib.TagUtils;

public class RequiredFieldHighlightTag extends TagSupport {

	/**
	 * Highlight colour from the tag attribute. When null it is set to "red" on first use and stays
	 * that way until setColor is called again.
	 */
	private String color = null;

	
	
	@Override
	public int doStartTag() throws JspException {
		
		TagUtils.getInstance().write(this.pageContext, this.highlightFields(this.pageContext.getSession()));
		
		return EVAL_BODY_INCLUDE;
	}
	
	@Override
	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}

	@Override
	public void release() {
		super.release();
	}	
	
	public String highlightFields(HttpSession session) throws JspException {
		String javascript = "";
		try {
			ArrayList<String> requiredFields = (ArrayList<String>) session
					                             .getAttribute("com.ralsafen.framework.struts.validator.REQUIRED_FIELDS");
			// Removed right after reading so a later page does not highlight the same fields
			// again.
			session
			.removeAttribute("com.ralsafen.framework.struts.validator.REQUIRED_FIELDS");
			
			
			// An absent or empty list yields an empty string, so the tag writes nothing.
			if (requiredFields != null && requiredFields.size() > 0) {
				this.color = this.color == null ? "red" : this.color;
				javascript += "<script language='JavaScript'>\n";
				javascript += "function destacarRequired(campoRequired) {\n";
				javascript += "	if (document.getElementById(campoRequired).type.indexOf('select') != -1) {\n";
				javascript += "		document.getElementById(campoRequired).style.fontWeight  = 'bold';\n";
				javascript += "		document.getElementById(campoRequired).style.color  = '"+ this.color + "';\n";
				javascript += "	} else {\n";
				javascript += "		document.getElementById(campoRequired).style.borderColor ='" + this.color +  "';\n";
				javascript += "		document.getElementById(campoRequired).style.borderWidth = '2px';\n";
				javascript += "	}\n";
				javascript += "}\n";

				// Each entry must be the id of an element on the page, because destacarRequired
				// looks it up with getElementById. For example, "nome" produces
				// destacarRequired('nome');.
				for (String campo : requiredFields) {
					javascript += "destacarRequired('" + campo + "');\n";
				}

				javascript += "</script>";
			}

			return javascript;
		} catch (Throwable t) {
			// Any failure, including a session value that is not an ArrayList, is rethrown wrapped
			// in a JspException.
			throw new JspException(t);
		}
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}	
}
