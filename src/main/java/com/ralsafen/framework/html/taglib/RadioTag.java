/*
 * Extends the Struts radio tag so each radio gets an HTML id equal to its property, prefixed by
 * the index expression when indexed, before the standard rendering runs.
 */
package com.ralsafen.framework.html.taglib;

import javax.servlet.jsp.JspException;

public class RadioTag extends org.apache.struts.taglib.html.RadioTag {

	
	public RadioTag() {
		super();
	}

	public int doStartTag() throws JspException {
		StringBuffer buffer = new StringBuffer();
		if (indexed) {
			prepareIndex(buffer, name);
		}
		buffer.append(property);
		
		this.setStyleId(buffer.toString());
	
		return super.doStartTag();
	}

}
