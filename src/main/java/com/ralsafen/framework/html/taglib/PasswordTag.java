/*
 * Gives the Struts password input an id equal to its property, with the row index path prepended
 * when indexed, e.g. users[0].password.
 */
package com.ralsafen.framework.html.taglib;

import javax.servlet.jsp.JspException;

public class PasswordTag extends org.apache.struts.taglib.html.PasswordTag

{

	public PasswordTag()
	{
		super();
	}

	@Override
	public int doStartTag() throws JspException
	{
		StringBuffer buffer = new StringBuffer();

		if (indexed)
		{
			prepareIndex(buffer, name);
		}
		buffer.append(property);
		setStyleId(buffer.toString());

		return super.doStartTag();
	}

}
