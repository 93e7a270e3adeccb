/*
 * Rewrites its evaluated body, replacing each newline with "<BR/>", and writes the result to the
 * enclosing writer.
 */
package com.ralsafen.framework.html.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.struts.taglib.TagUtils;

public class PreTag extends BodyTagSupport {

	
	public PreTag() {
		super();
	}

	/**
	 * Works as a pair with CONVERSIONTABLE: VALUETABLE[i] is replaced by CONVERSIONTABLE[i], and
	 * the loop stops at the shorter array.
	 */
	private static String [] VALUETABLE = {"\n"};

	private static String [] CONVERSIONTABLE = {"<BR/>"};

	@Override
	public int doAfterBody() throws JspException {
		String conteudo = bodyContent.getString();
		// Clearing the buffered body keeps the unconverted text from being written as well.
		bodyContent.clearBody();

		StringBuffer buffer = new StringBuffer(conteudo); 
		
		for(int i=0; i<CONVERSIONTABLE.length && i<VALUETABLE.length; i++) {
			int pos;
			// Each search restarts from the start of the buffer. This ends because "<BR/>"
			// contains no newline; for example, "a\nb" becomes "a<BR/>b".
			while((pos = buffer.indexOf(VALUETABLE[i])) >= 0) {
				buffer.replace(pos, pos+VALUETABLE[i].length(), CONVERSIONTABLE[i]);
			}
		}
		
		TagUtils.getInstance().writePrevious(this.pageContext, buffer.toString());

		return SKIP_BODY;
	}
	
	@Override
	public void release() {
		super.release();
	}
}
