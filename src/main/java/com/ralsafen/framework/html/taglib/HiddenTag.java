/*
 * Renders a Struts hidden input whose value can be formatted before output. doStartTag builds the
 * element id from an optional row index plus the property. It takes the value from the value
 * attribute or from the named bean. It then picks a pattern: the format attribute, then the
 * message at formatKey, then a message keyed by the value's class. The formatted text is handed to
 * the Struts parent before the parent writes the tag.
 */
package com.ralsafen.framework.html.taglib;

import com.ralsafen.framework.bean.BusinessBeanUtils;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.struts.Globals;
import org.apache.struts.taglib.TagUtils;

public class HiddenTag extends org.apache.struts.taglib.html.HiddenTag
{
	/**
	 * Prefix for the fallback pattern key: an Integer value with no format or formatKey needs a
	 * message at fmt.java.lang.Integer in the bundle.
	 */
	private static String PREFIX = "fmt.";
	/**
	 * Raw value from either setter; null means it is read from the bean at name and property.
	 */
	private java.lang.Object value = null;
	private String format = null;
	private String formatKey = null;
	private String bundle   = null;
	private String localeKey   = null;
	/**
	 * Pattern chosen by doStartTag and read by formatValue, so formatValue depends on doStartTag
	 * having set it first.
	 */
	private String fmt = null;

	
	/**
	 * Finds the nearest enclosing ReportSectionTag, then the ReportTag enclosing that section;
	 * returns null when either is absent. The loop body runs at most once, because
	 * findAncestorWithClass yields a ReportTag or null.
	 */
	protected ReportTag findLastReport() {
		Tag iterateTag = findAncestorWithClass(this, ReportSectionTag.class);
		while (iterateTag != null) {
			iterateTag = findAncestorWithClass(iterateTag, ReportTag.class);
			if (iterateTag instanceof ReportTag) break;
		}
		return (ReportTag) iterateTag;
	}

	
	/**
	 * Inside a report section, writes name[index]. using the report's current index; name orders
	 * at index 2 gives orders[2]., and a null name gives only [2]. Outside a report, the Struts
	 * behaviour is used.
	 */
	@Override
	protected void prepareIndex(StringBuffer handlers, String name) throws JspException
	{
		int index = 0;
		ReportTag iterateTag = findLastReport();

		if (iterateTag != null) {
			index = iterateTag.getIndex();
			if (name != null) handlers.append(name);
			handlers.append("[");
			handlers.append(index);
			handlers.append("]");
			if (name != null) handlers.append(".");			
		} else {
			super.prepareIndex(handlers, name);
		}		
	}

 
	protected Object lookup(PageContext pageContext, 
			String name,
			String property) throws JspException
	{
		return lookup(pageContext, name, property, null);
	}

	/**
	 * Tries the Struts lookup first and treats any exception as no result. On null, it reads the
	 * property through BusinessBeanUtils from the attribute found by name in any scope, ignoring
	 * scope; if no such attribute exists, it throws.
	 */
	protected Object lookup(PageContext pageContext, 
			String name,
			String property,
			String scope) throws JspException
	{
		Object result = null;
		try 
		{
			result = TagUtils.getInstance().lookup(pageContext, name, property, scope);
		}
		catch (Throwable ignored) {
			result = null;
		}

		if (result == null) {

			Object bean = null;
			bean = pageContext.findAttribute(name);

			if (bean == null) 
			{
				throw new JspException("N\u00e3o foi poss\u00ed\u00advel achar o atributo [" + name + "] em nenhum contexto");
			}				

			result = BusinessBeanUtils.getProperty(bean, property);

		}

		return result;
	}


	/**
	 * Accepts numbers, dates and other objects so doStartTag can format them; the parent only ever
	 * receives the formatted string.
	 */
	public void setValue(java.lang.Object value)
	{
		this.value = value;
	}


	@Override
	public void setValue(String value)
	{
		this.value = value;
	}


	public String getBundle()
	{
		return bundle;
	}


	public void setBundle(String bundle)
	{
		this.bundle = bundle;

	}


	public String getLocaleKey()
	{
		return localeKey;
	}


	public void setLocaleKey(String localeKey)
	{
		this.localeKey = localeKey;

	}


	public String getFormat()
	{
		return format;
	}

	
	public void setFormat(String format)
	{
		this.format = format;

	}


	public String getFormatKey()
	{
		return formatKey;
	}

	
	public void setFormatKey(String formatKey)
	{
		this.formatKey = formatKey;

	}

	
	@Override
	public int doStartTag() throws JspException
	{
		java.lang.Object value = null; 
		StringBuffer buffer = new StringBuffer();

		// The id is the indexed prefix plus the property, e.g. orders[2].amount, or just amount
		// when not indexed.
		if (indexed)
		{
			prepareIndex(buffer, name);
		}
		buffer.append(property);
		setStyleId(buffer.toString());

		if (this.value == null) {
			value = lookup(pageContext, name, property, null);
			
			// A missing bean value becomes an empty String, which needs no pattern.
			if (value == null) 
			{
				value = "";
			} 
		} else {
			value = this.value;
		}

		if (value != null) 
		{
			fmt = format;

			if (fmt == null && formatKey != null) 
			{
				fmt = TagUtils.getInstance().message(pageContext, bundle, localeKey, formatKey);
			}

			// Strings and Booleans need no pattern; any other type without one must have a PREFIX
			// plus class name message, or the tag fails.
			if (fmt == null && !(value instanceof String) && !(value instanceof java.lang.Boolean)) 
			{
				fmt = TagUtils.getInstance().message(pageContext, bundle, localeKey, PREFIX + value.getClass().getName());
				if (fmt == null) 
				{
					throw new JspException("Formato nao encontrado [" + PREFIX + value.getClass().getName() + "]");
				}
			}


			if (fmt != null)
			{
				super.setValue(formatValue(value));
			} 
			else
			{
				super.setValue(value.toString());
			} 
		}
		return  super.doStartTag();      
	}

	/**
	 * Numbers get a DecimalFormat, dates a SimpleDateFormat, and Strings and Booleans their
	 * toString; any other type throws. When there is no pattern, toString is returned.
	 */
	protected String formatValue( java.lang.Object    value)
	throws JspException
	{
		Format      format  = null;
		String      result  = null;

		Locale userLocale = TagUtils.getInstance().getUserLocale(pageContext, localeKey);
		// A pattern from the bundle is applied to dates with the user's locale, while one from the
		// format attribute uses the JVM default locale.
		boolean isFmtFromResource = this.format == null;
		String  formatString = fmt;
		
		// Identify the formatter to be used
		if( value instanceof String || value instanceof java.lang.Boolean ) {
			return value.toString();  // Request for a string, just give it to them.
		}
		if(value instanceof Number) {
			if (formatString != null) {
				try {
					// Pattern symbols are read in the default locale's form: where the decimal
					// separator is a comma, #.##0,00 formats 1234.5 as 1.234,50.
					format = NumberFormat.getNumberInstance();
					((DecimalFormat) format).applyLocalizedPattern(formatString);
				} catch (IllegalArgumentException  e) {
					JspException  ex =
						new JspException(messages.getMessage("write.format", formatString));
					// The error is stored in the page context before being thrown, so Struts error
					// handling can find it.
					TagUtils.getInstance().saveException(this.pageContext, ex);
					throw ex;
				}
			} 
		} else if( value instanceof java.util.Date ) {
			if (formatString != null) {
				if( isFmtFromResource )
					format = new SimpleDateFormat(formatString, userLocale);
				else
					format = new SimpleDateFormat(formatString);
			} 
		} else {
			throw new JspException("tipo nao encontrado " + value.getClass());
		}

		if( format != null ) {
			result = format.format(value);
		} else {
			result = value.toString();    
		}

		return result;
	}


	/**
	 * Resets per-use state so a pooled instance can be reused; bundle and localeKey go back to the
	 * Struts default keys rather than null.
	 */
	@Override
	public void release()
	{
		super.release();
		value   = null;
		format  = null;
		formatKey = null;
		fmt  = null;
		bundle   = Globals.MESSAGES_KEY;
		localeKey   = Globals.LOCALE_KEY;
	}
}
