/*
 * Opens a nested group in the current schema for the tag body. doStartTag saves the SCHEMA page
 * attribute, then creates a group under property and adds it to that schema. It publishes the
 * group as SCHEMA so inner business tags work on it, and doEndTag puts the saved schema back.
 */
package com.ralsafen.framework.html.taglib.business;

import com.ralsafen.framework.bean.BusinessBeanUtils;
import com.ralsafen.framework.exception.BusinessException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Cria um Grupo e entrega reto para o Proximo nivel
 * <br>
 * <code>
 * <business:addGroup	property="bob"
 * > 
 * </code>
 * 
 */


public class AddGroupTag extends BodyTagSupport {

    private Object schema = null;
    private String property = null;
    
    public int doStartTag() throws JspException {

    	schema = pageContext.getAttribute("com.ralsafen.framework.html.taglib.business.SCHEMA");
    	// Without an enclosing tag that set SCHEMA, the group cannot be created.
    	if (schema == null)
    		throw new BusinessException("schema must be not null");
    	Object subSchema = BusinessBeanUtils.createGroup(schema, property, null, null);
    	BusinessBeanUtils.addGroup(schema, property, subSchema);
    	// Swapped only after the group is attached, so the schema field still holds the parent for
    	// doEndTag to restore.
    	pageContext.setAttribute("com.ralsafen.framework.html.taglib.business.SCHEMA", subSchema);
        return (EVAL_BODY_INCLUDE);
    }

    public int doEndTag() 
        throws JspException {

    	if (this.schema == null) 
    		pageContext.removeAttribute("com.ralsafen.framework.html.taglib.business.SCHEMA");
    	else
    		pageContext.setAttribute("com.ralsafen.framework.html.taglib.business.SCHEMA", this.schema);
    	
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
    	this.schema = null;
    }

}
