/*
 * Writes the user's locale as text (Locale.toString form, e.g. en_US), using the Struts locale
 * key. When no user locale is found, it writes LocaleUtils.getDefault() instead, and the tag body
 * is included.
 */
package com.ralsafen.framework.html.taglib;

import com.ralsafen.framework.util.LocaleUtils;

import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.Globals;
import org.apache.struts.taglib.TagUtils;

public class LocaleTag extends TagSupport 
{
	public LocaleTag() 
	{
		super();
	}


  @Override
  public int doStartTag() throws JspException 
  {
  	Locale userLocale = TagUtils.getInstance().getUserLocale(this.pageContext, Globals.LOCALE_KEY);
  	String localeVal = userLocale == null ? LocaleUtils.getDefault() : userLocale.toString();
	TagUtils.getInstance().write(this.pageContext, localeVal);

		return EVAL_BODY_INCLUDE;
  }


  @Override
  public int doEndTag() throws JspException 
  {
		return SKIP_BODY;
  }

  
  @Override
  public void release() 
  {
		super.release();
	}
}
