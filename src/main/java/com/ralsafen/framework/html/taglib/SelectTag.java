/*
 * Extends the Struts select tag so the rendered element gets an HTML id equal to its property,
 * prefixed by the index expression when indexed.
 */
package com.ralsafen.framework.html.taglib;

import javax.servlet.jsp.JspException;

public class SelectTag extends org.apache.struts.taglib.html.SelectTag {

	
	public SelectTag() {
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
