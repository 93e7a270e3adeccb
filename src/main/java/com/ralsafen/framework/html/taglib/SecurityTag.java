/*
 * Shows its body only when a permission check on an object found in any scope passes. It looks up
 * the object stored under id, then calls the method named by method, which takes one String,
 * passing rule through reflection. The body is included when the result converts to true.
 */
package com.ralsafen.framework.html.taglib;

import com.ralsafen.framework.exception.BusinessException;

import java.lang.reflect.Method;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.struts.taglib.TagUtils;

public class SecurityTag extends BodyTagSupport {

	public SecurityTag() {
		super();
	}

	private String method = "hasRule";
	
	private String id = "com.ralsafen.framework.html.taglib.SECURITY";
	
	private String rule = null;
	
    public void setMethod(String method) {
        this.method = method;
    }
    
    public String getMethod() {
        return this.method;
    }
	
    public void setId(String id) {
        this.id = id;
    }
    
    public String getId() {
        return this.id;
    }

	public void setRule(String rule) {
		this.rule = rule;
	}

	public String getRule() {
		return this.rule;
	}

	@Override
	public int doStartTag() throws JspException {

		// rule is required: a missing rule, a missing object or a failed reflective call each
		// throw BusinessException.
		if (this.rule == null) {
			throw new BusinessException("Rule not Found");
		}

		Object user = TagUtils.getInstance().lookup(this.pageContext,this.id, null);
		if (user == null) {
			throw new BusinessException("Id not found");
		}

		Object result = null;
		try {
			Class[] parameterClass = { String.class };
			Method method = user.getClass().getMethod(this.method, parameterClass);
			Object[] args = { this.rule };
			result = method.invoke(user, args);
		} catch (Throwable t) {
			// Any failure of the lookup or the call, including an exception thrown by the method
			// itself, is reported as "Method not found".
			throw new BusinessException("Method not found");
		}

		if (result == null) {
			return SKIP_BODY;
		} else {
			// The result is converted from its string form through ConvertUtils, so a Boolean true
			// or the string "true" both include the body. A null result skips the body.
			Boolean bResult =
				(Boolean) ConvertUtils.convert(result + "", Boolean.class);
			if (bResult.booleanValue()) {
				return EVAL_BODY_INCLUDE;
			} else {
				return SKIP_BODY;
			}
		}

	}
	
    public void release() {
        super.release();
        // Only rule is reset; method and id keep any values set on this instance.
        this.rule = null;
    }

}
