package com.ralsafen.framework.html.taglib.business;

import com.ralsafen.framework.bean.BusinessBeanUtils;
import com.ralsafen.framework.exception.BusinessException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.struts.taglib.TagUtils;

/**
 * 
 * Coloca um grupo do Objeto no contexto da pagina
 *

 <code>
 <business:useGroup	id="bob" property="bob0101" scope="request"/>
 </code>
 
 * ou
 <code>
 <business:useGroup	id="bob" property="bob0101"/>
 </code>
 */
public class UseGroupTag extends BodyTagSupport {

	private String property = null;
	private String id = null;
	private String scope = "request";
	
	/**
	 * Puts the group named by property of the current schema under id in the given scope. The body
	 * is never evaluated.
	 */
	public int doStartTag() throws JspException {
		Object schema = null;
		schema = pageContext.getAttribute("com.ralsafen.framework.html.taglib.business.SCHEMA");
		
		if (schema == null)
			throw new BusinessException("Schema not found");
		
		// Same rule as business:bean: id and scope both or neither. With the "request" default, a
		// missing id throws.
		if (scope != null && id != null) {
			int escopo = TagUtils.getInstance().getScope(scope);
			
			pageContext.setAttribute(id, 
					BusinessBeanUtils.getGroup(schema,property), escopo);		
		} else if (scope != null || id != null) {
			throw new BusinessException("scope and id required");
		}
		return (SKIP_BODY);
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
    	this.property = null;
    	this.scope = "request";
    }

}
