/*
 * Writes a bean property into the page with extra value handling. doStartTag looks the value up
 * (falling back to a declared getter), may convert it through a static get(Object) on a configured
 * class, and chooses a pattern that it keeps in the fmt field. formatValue then reads that field,
 * so it depends on doStartTag having run first. Strings are shaped by a character mask, numbers by
 * DecimalFormat and dates by SimpleDateFormat; other types are rejected.
 */
package com.ralsafen.framework.html.taglib;

import com.ralsafen.framework.exception.BusinessException;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.jsp.JspException;

import org.apache.struts.taglib.TagUtils;

/**
 * implementacao de  Tag Write
 * <br>
 * Possibilidade de 
 * 
 * <ul>
 *   <li> Formatar Data com <code>SimpleDateFormat</code>
 *   <li> Formatar Numero com <code>DecimalFormat</code>
 *   <li> Formatar String com Mask formatStringValue
 * </ul>
 * <br>
 * Sem Forma de Formatar um java.util.GregorianCalendar 
 *   
 */
public class WriteTag extends org.apache.struts.taglib.bean.WriteTag {
	
	/**
	 * Message-key prefix for per-type default patterns; an Integer value looks up
	 * "fmt.java.lang.Integer".
	 */
	private static String PREFIX = "fmt."; 
	
	/**
	 * Class whose get(Object) converts the looked-up value before formatting; when null, that step
	 * is skipped.
	 */
	private Class cache = null;
	private String cacheStr = null;
	
	/**
	 * Loads the class when the attribute is set, so an unknown name fails with BusinessException
	 * before the tag runs.
	 */
	public void setCache(String cache) {
        try {
        	this.cacheStr = cache;
			this.cache = Class.forName(cache);
		} catch (ClassNotFoundException e) {
			throw new BusinessException("classe [" + cache + "] nao implementada");
		}
    }

    public void setCache(Class cache) {
        this.cache = cache;
    }
    
    public String getCache() {
    	return this.cacheStr;
    }
    
    /**
     * Pattern chosen in doStartTag and read by formatValue; it stays null for Boolean values.
     */
    private String fmt = null;
    public int doStartTag() throws JspException {
        if (ignore && (TagUtils.getInstance().lookup(pageContext, name, scope) == null)) {
            return SKIP_BODY;
        }

        Object value = null;
        
        try {
            value = TagUtils.getInstance().lookup(pageContext, name, property, scope);
        } catch (Throwable e) {
        	Object bean = TagUtils.getInstance().lookup(pageContext, name, scope);
        	Class[] classes = new Class[]{};
        	Method setMethod = null;
        	try {
        		// If the Struts lookup throws, the getter is called directly: property "nome"
        		// becomes getNome(). getDeclaredMethod sees only methods declared on the bean's
        		// own class, and any failure here surfaces as a JspException.
        		setMethod = bean.getClass().getDeclaredMethod("get" + property.substring(0,1).toUpperCase() + property.substring(1), classes);
        		if (setMethod == null)
        			throw e;
        		value = setMethod.invoke(bean, new Object[]{});
        	} catch (Throwable e2) {
        		throw new JspException(e2);
        	}
        	
        	
        }
        
        if (cache != null && value != null) {
            try {
            	Class[] classes = new Class[]{Object.class};
            	// Invoked with the Class object as target, which works for a static get(Object); a
            	// BusinessException from the conversion passes through unchanged, and anything
            	// else is wrapped.
            	Method setMethod = cache.getDeclaredMethod("get", classes);
            	if (setMethod == null) {
            		throw new NoSuchMethodException("Getter does not exist");
            	}
            	Object[] ob = new Object[]{value};
            	value = setMethod.invoke(cache, ob);
            	
			} catch (BusinessException e) {
				throw e;
			} catch (Exception e) {
				throw new JspException("No Getter to Cache ", e);
			}
		}
        if ( value != null && ! (value instanceof Boolean) ) {

        	// Precedence is the format attribute, then the bundle message under formatKey, then
        	// the "fmt." plus class-name default; with none found the tag fails rather than
        	// printing the raw value.
        	fmt =  getFormat();
        	if (fmt == null && getFormatKey() != null)
        		fmt = TagUtils.getInstance().message(pageContext, bundle, localeKey, getFormatKey());
        	
        	if (fmt == null)
        		fmt = TagUtils.getInstance().message(pageContext, bundle, localeKey, PREFIX + value.getClass().getName());
        	
        	if (fmt == null)
        		throw new JspException("Formato nao encontrado [" + PREFIX + value.getClass().getName() + "]");
        	
        }

        if (value == null) {
            return SKIP_BODY;
        } else {
        	String output = this.formatValue(value);
            if (filter) {

                TagUtils.getInstance().write(pageContext, TagUtils.getInstance().filter(output));

            } else {
                TagUtils.getInstance().write(pageContext, output);
            }
        }

        return SKIP_BODY;

    }
    
    /**
     * Walks the mask, filling each placeholder from the next value character and copying other
     * mask characters literally. '0', 'D', 'M', 'Y', 'd', 'y' and 'm' pad with '0' once the value
     * runs out, while '#', 'a', 'A', 'X' and 'x' pad with a space. Extra value characters are
     * dropped, and an empty value yields "". Example: "12052020" with "00/00/0000" gives
     * "12/05/2020".
     */
    protected String formatStringValue(String valueToFormat,
			String formatString) throws JspException {
		StringBuffer result = new StringBuffer();
		char c;
		if (valueToFormat.length() != 0) {
			int j = 0;
			for (int i = 0; i < formatString.length(); i++) {
				c = formatString.charAt(i);
				switch (c) {
				case '0':
				case 'D':
				case 'M':
				case 'Y':
				case 'd':
				case 'y':
				case 'm':
					if(j < valueToFormat.length()) 
						result.append(valueToFormat.charAt(j));
					else
						result.append('0');
					j++;
					break;
				case '#':
				case 'a':
				case 'A':
				case 'X':
				case 'x':
					if (j < valueToFormat.length())
						result.append(valueToFormat.charAt(j));
					else
						result.append(' ');
					j++;
					break;				
				default:
					result.append(c);
				}
			}
		}
		return (result.toString());
	}
    
    protected String formatValue(Object valueToFormat) throws JspException {

    	java.text.Format format = null;
    	String result = null;
    	
    	Object value = valueToFormat;

    	java.util.Locale locale = 
    			TagUtils.getInstance().getUserLocale(pageContext, localeKey);
    	
    	// Dates use the user's locale only when the pattern came from resources; a format
    	// attribute is applied with the default locale.
    	boolean formatStrFromResources = getFormat() == null;
    	String formatString = fmt;
     // Format a non-String value according to the specified format
        if (value instanceof String) {
        	if((formatString == null) || "".equals(formatString))
        		return (String)value;
        	return formatStringValue((String)value, formatString);
        	
        }else if(value instanceof Boolean) {
        	return value.toString();
        } else if (value instanceof Number) {
	    	if (formatString != null) {
		        // Create DecimalFormat instance
		        try {
		          // The number format is built for the JVM default locale and reads the pattern
		          // with its localized symbols; a rejected pattern is saved as the page exception
		          // before being thrown.
		          format = NumberFormat.getNumberInstance();
		          ((DecimalFormat)format).applyLocalizedPattern(formatString);
		        } catch (IllegalArgumentException ex) {
		          JspException e = new JspException(
		                  messages.getMessage("write.format", formatString));
		          TagUtils.getInstance().saveException(pageContext, e);
		          throw e;
		        }
	    	}
        } else if (value instanceof Date) {
	    	   if (formatString != null) {
	    		   if (formatStrFromResources) {
	    			   format = new SimpleDateFormat(formatString, locale);
	    		   } else {
	    			   format = new SimpleDateFormat(formatString);
	    		   }
	    	   }
        } else {
        	throw new JspException("tipo nao encontrado " + value.getClass());
        }
        
	        // Pass the argument as a value to the formatter
        if (format != null) {
	        result = format.format(value);
        } else {
        	return value.toString();
        }
	    return result;    	
    }    
    
    public void release() {
    	super.release();
    	cache = null;
    	fmt = null;
    }
}
