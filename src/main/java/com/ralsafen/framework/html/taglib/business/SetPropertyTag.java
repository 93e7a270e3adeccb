package com.ralsafen.framework.html.taglib.business;

import com.ralsafen.framework.bean.BusinessBeanUtils;
import com.ralsafen.framework.exception.BusinessException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Seta uma Propriedade
 * 
 * <Code>
 * <business:setProperty property="nome"value="value" />
 * <code>
 * OR
 * <business:setProperty property="nome">
 * 	value
 * </business:setProperty>
 * <code>
 * value => Object
 * 
 */
public class SetPropertyTag extends BodyTagSupport {

    private String property = null;
	private Object value = null;

	String contents = null;

	/**
	 * Keeps the body text for doEndTag and clears the buffer, so the body is not written to the
	 * page.
	 */
	public int doAfterBody() throws JspException {

		 contents = bodyContent.getString();
		 bodyContent.clearBody();
		 return SKIP_BODY;
	}

    /**
     * Exactly one source is required: the body, set as a String, or the value attribute, set as
     * the Object given. Both or neither throw BusinessException. An enclosing tag must have put
     * SCHEMA in page scope.
     */
    public int doEndTag() 
        throws JspException {

    	Object schema = null;
    	// o corpo vale so para este uso da tag (a instancia e reaproveitada)
    	String contents = this.contents;
    	this.contents = null;
    	schema = pageContext.getAttribute("com.ralsafen.framework.html.taglib.business.SCHEMA");
    	
    	if (schema == null)
    		throw new BusinessException("Schema not found");
    	
    	if (contents != null && value != null)
    		throw new BusinessException("only one value or body content required");
    	
    	if (contents == null && value == null)
    		throw new BusinessException("Value required");
    	
    	if (contents != null)
    		BusinessBeanUtils.setProperty(schema, property, contents);
    	else 
    		BusinessBeanUtils.setProperty(schema, property, value);
    		
        return (EVAL_PAGE);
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
	 * @return Returns the value.
	 */
	public Object getValue() {
		return value;
	}
	/**
	 * @param value The value to set.
	 */
	public void setValue(Object value) {
		this.value = value;
	}
	
	
	public void release() {
		super.release();
		this.value = null;
		this.property = null;
		// Clears the body as well, so text from an earlier use cannot be taken as this use's
		// value.
		this.contents = null;
	}

}
