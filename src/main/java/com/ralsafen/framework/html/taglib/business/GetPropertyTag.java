/*
 * Writes one property of the current SCHEMA page attribute into the page.
 */
package com.ralsafen.framework.html.taglib.business;

import com.ralsafen.framework.bean.BusinessBeanUtils;
import com.ralsafen.framework.exception.BusinessException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.struts.taglib.TagUtils;

/**
 * Le o Valor de uma propriedadde 
 * <code>
 * <business:getProperty	property="value01"/>
 * </code>
 *
 */

public class GetPropertyTag extends BodyTagSupport {

    private String property = null;

	private Object value = null;

    public int doStartTag() throws JspException {
    	
        return (EVAL_BODY_INCLUDE);
    }

    /**
     * Reading in doEndTag means the body, included first, has already run and been written before
     * the value. A null value writes nothing; other values are written through string
     * concatenation, so Integer 5 appears as "5".
     */
    public int doEndTag() 
        throws JspException {

    	Object schema = null;
    	schema = pageContext.getAttribute("com.ralsafen.framework.html.taglib.business.SCHEMA");
    	
    	if (schema == null)
    		throw new BusinessException("Schema not found");
    	
    	Object value = BusinessBeanUtils.getProperty(schema, this.property);
    	if (value != null) 
        	TagUtils.getInstance().write(pageContext, "" + value);

        return EVAL_PAGE;
    }
    
	/**
	 * @return Returns the property.
	 */
	public String getProperty() {
		return property;
	}
	/**
	 * @param property The property to set.
	 */
	public void setProperty(String property) {
		this.property = property;
	}
	
	
    public void release() {
    	super.release();
    	this.property = null;
    }
}
