/*
 * Sets up a business bean and its parameter bean, both taken from BeanManager by name, as the BEAN
 * and SCHEMA page attributes for the tag body, where the other business tags read them. The
 * previous values are saved first and restored in doEndTag, so bean tags can nest.
 */
package com.ralsafen.framework.html.taglib.business;

import com.ralsafen.framework.bean.BaseBean;
import com.ralsafen.framework.bean.BaseParameterBean;
import com.ralsafen.framework.bean.BeanManager;
import com.ralsafen.framework.exception.BusinessException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.struts.taglib.TagUtils;

/**
 * Cria um BEAN_ID
 * 
 * <code>
 * <business:bean id="biss01070" name="biss01070"/>
 * </Code>
 *
 */
public class BeanTag extends BodyTagSupport {

	private Object bean = null;	
	private Object schema = null;

	
	private String id = null;
	private String name = null;
	private String scope = "request";
	
	
	public int doStartTag() throws JspException {
    	
    	BaseBean bean;
		bean = BeanManager.getBeanInstance(name);
    	BaseParameterBean schema;
		schema = BeanManager.getBeanParameterInstance(name);

		// Saving must come before the two setAttribute calls below; otherwise doEndTag would
		// restore this tag's own bean instead of the outer one.
		this.bean = pageContext.getAttribute("com.ralsafen.framework.html.taglib.business.BEAN");
		this.schema = pageContext.getAttribute("com.ralsafen.framework.html.taglib.business.SCHEMA");

    	pageContext.setAttribute("com.ralsafen.framework.html.taglib.business.BEAN", bean);
    	pageContext.setAttribute("com.ralsafen.framework.html.taglib.business.SCHEMA", schema);
    	
    	// id and scope go together. Because scope defaults to "request", leaving out id throws
    	// unless scope is null. With both set, the parameter bean is also stored under id, for
    	// example id="biss01070" in request scope.
    	if (scope != null && id != null) {
        	int escopo = TagUtils.getInstance().getScope(scope);
    		
        	pageContext.setAttribute(id, schema, escopo);
    	} else if (scope != null || id != null) {
    		throw new BusinessException("scope and id required");
    		
    	}
    	
    	
        return (EVAL_BODY_INCLUDE);
    }

    public int doEndTag() 
        throws JspException {

    	// Removing instead of setting null clears the attribute when there was no outer bean tag.
    	if (this.bean == null) 
    		pageContext.removeAttribute("com.ralsafen.framework.html.taglib.business.BEAN");
    	else
    		pageContext.setAttribute("com.ralsafen.framework.html.taglib.business.BEAN", this.bean);

    	if (this.schema == null) 
    		pageContext.removeAttribute("com.ralsafen.framework.html.taglib.business.SCHEMA");
    	else
    		pageContext.setAttribute("com.ralsafen.framework.html.taglib.business.SCHEMA", this.schema);
    	
    	return EVAL_PAGE;

    }

    
	/**
	 * @return Returns the id.
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param id The id to set.
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return Returns the scope.
	 */
	public String getScope() {
		return scope;
	}
	/**
	 * @param scope The scope to set.
	 */
	public void setScope(String scope) {
		this.scope = scope;
	}
	
    public void release() {
    	super.release();
    	this.id = null;
    	this.name = null;
    	// Restores the default scope so a reused instance behaves like a new one.
    	this.scope = "request";
    	

    	this.bean = null;	
    	this.schema = null;

    	
    }

}
