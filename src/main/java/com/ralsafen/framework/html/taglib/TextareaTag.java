/*
 * Gives the Struts textarea an id made of the indexed-name prefix plus the property, so that
 * script can find it with getElementById.
 */
package com.ralsafen.framework.html.taglib;

import javax.servlet.jsp.JspException;

/**
 * Mostra um campo texto area
 * 
 */
public class TextareaTag extends org.apache.struts.taglib.html.TextareaTag {

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	public int doStartTag() throws JspException {

		StringBuffer handlers = new StringBuffer();

		if (indexed)
			prepareIndex(handlers, name);

		handlers.append(property);
		this.setStyleId(handlers.toString());
		return super.doStartTag();
	}

}
