/*
 * Runs the process of the enclosing bean tag: it gives the BEAN attribute its SCHEMA parameters
 * and calls execute, so properties set earlier in the page are its input. Outside a bean tag it
 * throws, and any body is skipped.
 */
package com.ralsafen.framework.html.taglib.business;

import com.ralsafen.framework.bean.BaseBean;
import com.ralsafen.framework.bean.BaseParameterBean;
import com.ralsafen.framework.exception.BusinessException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Executa o Processo de BEAN_ID
 * 
 * <Code>
 * <business:execute />
 * </Code>
 */
public class ExecuteTag extends BodyTagSupport {
    public int doStartTag() throws JspException {
    	
    	BaseBean bean = (BaseBean) pageContext.getAttribute("com.ralsafen.framework.html.taglib.business.BEAN");
    	BaseParameterBean schema = (BaseParameterBean) pageContext.getAttribute("com.ralsafen.framework.html.taglib.business.SCHEMA");
    	if (bean != null && schema != null) {
    		bean.setBaseParameter(schema);
    		bean.execute();
    	} else
    		throw new BusinessException("Tag nao utilizada dentro de uma tag de business");
    	
        return (SKIP_BODY);
    }

    public int doEndTag() 
        throws JspException {
    	return (EVAL_PAGE);
    }
}
