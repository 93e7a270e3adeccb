/*
 * Writes HTML script elements whose paths are resolved against the web application's context path.
 * When jspKeys is set, it first writes an extra script element whose URL carries the current
 * locale as its id parameter. That locale comes from a per-thread value, the portal user
 * configuration read by reflection, the browser, or a default. The main script element is opened
 * in doStartTag, encloses the tag body, and is closed in doEndTag.
 */
package com.ralsafen.framework.html.taglib;

import com.ralsafen.framework.util.LocaleUtils;

import java.lang.reflect.Field;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.struts.taglib.TagUtils;

public class ScriptTag extends BodyTagSupport {

	private String language = null;

	private String src = null;
	
	private String type = null;


	/**
	 * Path under the context root of a script loaded with "?id=" plus the locale. For example,
	 * "keys.jsp" under context "/app" becomes "/app/keys.jsp?id=en_US".
	 */
	private String jspKeys = null;
	
	public String getLanguage() {
		return language;
	}

	public void setLanguage(final String lang) {
		this.language = lang;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(final String source) {
		this.src = source;
	}
	
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

	public String getJspKeys() {
		return jspKeys;
	}

	public void setJspKeys(String jspKeys) {
		this.jspKeys = jspKeys;
	}

	@Override
	public int doStartTag() throws JspException {
		HttpServletRequest request = (HttpServletRequest) this.pageContext
				.getRequest();
		
		String path = null;
		// When the page is being included, the include context path attribute is used; otherwise
		// the request's own context path is used.
		if (path == null && request.getAttribute("javax.servlet.include.servlet_path") != null) {
			path = request.getAttribute("javax.servlet.include.context_path") + "";
		}
		if (path == null && request.getContextPath() != null) {
			path = request.getContextPath();
		}
		
		
		if (jspKeys != null) {
			TagUtils.getInstance().write(
					this.pageContext, 
					"<script language='JavaScript' src='"
					+ path
					+ "/"
					+ jspKeys
					+ "?id="
					+ this.getLocale(request)
					+"'></script>\n");
		}

		// The opening tag always gets a language attribute, while type and src are added only when
		// set.
		TagUtils.getInstance().write(this.pageContext, "<script language=\"" + this.language + "\" ");
		
		if (this.type != null) {
			TagUtils.getInstance().write(this.pageContext, "type=\"" + this.type + "\" ");
		}
		
		if (this.src != null) {
			// src is relative to the context root: context "/app" and src "js/a.js" give
			// src="/app/js/a.js". This call also writes the closing '>' of the start tag.
			TagUtils.getInstance().write(this.pageContext, "src=\"" + path + "/" + this.src + "\">");
		} else {
			TagUtils.getInstance().write(this.pageContext, ">");
		}
		return EVAL_BODY_INCLUDE;
	}
	
	@Override
	public int doEndTag() throws JspException {
		// Closes the element opened in doStartTag, after the body has been written.
		TagUtils.getInstance().write(this.pageContext, "</script>");
		
		return EVAL_PAGE;
	}

	@Override
	public void release() {
		super.release();
	}

	/**
	 * Resolves the locale text. It starts from the LocaleUtils value for the current thread id.
	 * With no logged-in user, that is replaced by the browser locale when the locale type is
	 * "browser", otherwise by the default without a user config or by the config's currentLocale.
	 * A blank result then falls back the same way, and finally to LocaleUtils.getDefault().
	 * Reflection errors are printed, and the value resolved so far is returned.
	 */
	private String getLocale(HttpServletRequest request) {
		long threadId = Thread.currentThread().getId();
		String sLocale = LocaleUtils.getInstance().getCurrentLocaleByThreadId(
				threadId);
		try {
			String userID = null;
			String userConfigLocale = null;
			Object userConfig = request.getSession().getAttribute("com.nabhinc.portal.core.user_config");
			
			if (userConfig != null) {
				// Reads the public fields userID and currentLocale by reflection. A missing field
				// throws NoSuchFieldException, which is caught below.
				Field campo = userConfig.getClass().getField("userID");
				userID = "" + campo.get(userConfig);
				
				campo = userConfig.getClass().getField("currentLocale");
				userConfigLocale = "" + campo.get(userConfig);
			}
				
			// Concatenating with "" above turns a null userID into "null", which is treated here
			// as no user. With locale type "browser" and an en-US browser, the result is "en_US".
			if (userConfig == null || userID == null
					|| "".equals(userID.trim()) || "null".equals(userID.trim())) {
				if ("browser"
						.equalsIgnoreCase(LocaleUtils.getLocaleType())) 
				{
					sLocale = request.getLocale().toString();
				} 
				else 
				{
					if (userConfig == null) 
					{
							sLocale = LocaleUtils.getDefault();
					} 
					else 
					{
							sLocale = userConfigLocale;
					}
				}
			}
			
			// This second pass covers a logged-in user whose thread locale came back null or
			// blank.
			if (sLocale == null || "".equals(sLocale.trim())) {
				if ("browser"
						.equalsIgnoreCase(LocaleUtils.getLocaleType())) {
					sLocale = request.getLocale().toString();
				} else {
					if (userConfig != null) {
						sLocale = userConfigLocale;
					} else {
						sLocale = LocaleUtils.getDefault();
					}
				}
			}
			if (sLocale == null || "".equals(sLocale.trim())) {
				sLocale = LocaleUtils.getDefault();
			}
		} catch (SecurityException e) 
		{
			e.printStackTrace();
		} catch (IllegalArgumentException e) 
		{
			e.printStackTrace();
		} catch (NoSuchFieldException e) 
		{
			e.printStackTrace();
		} catch (IllegalAccessException e) 
		{
			e.printStackTrace();
		}
		return sLocale;
	}

}
