/*
 * Renders a Struts text input whose value is formatted from its original type, followed by script
 * that applies a client-side mask or a blur validation. doStartTag takes the value from the tag
 * attribute or from a bean lookup and reads size and maxlength from bundle keys. It then resolves
 * a format from the format attribute, the formatKey message or a "fmt." key built from the value's
 * class name, and formats the value through formatValue. The resolved format stays in fmt for
 * doEndTag, which rebuilds the same element id used as styleId and writes a maskEdit2 call, or
 * only an onblur validator when there is no format. Indexing follows an enclosing ReportTag when
 * there is one.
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

/**
 * Mostra uma textbox formatada
 */
public class TextTag extends org.apache.struts.taglib.html.TextTag {

	/**
	 * Prefix for bundle keys that name a format for each value class, e.g. "fmt.java.util.Date".
	 */
	private static String PREFIX = "fmt.";

	/**
	 * Prefix for bundle keys that give the input method for each value class; such a key is
	 * required whenever a format is in use and no inputmethod attribute was set.
	 */
	private static String PREFIX_INPUT = "input.fmt.";

	/**
	 * Field value set by the tag attribute; when it is null, doStartTag reads the value from the
	 * bean instead.
	 */
	private Object value = null;

	public String format = null;

	public String formatKey = null;

	private String bundle = null;

	private String localeKey = null;

	public String errormessage = null;

	public String errormessageKey = null;

	public String validation = null;

	public String inputmethod = null;

	/** inputmethod veio do bundle (nao do atributo): vale so para este uso da tag */
	private boolean inputmethodDerivado = false;

	public String maskmethod = null;

	public String sizeKey = null;

	public String maxlengthKey = null;

	/**
	 * Format resolved in doStartTag and read later by formatValue and doEndTag; null means no mask
	 * script is written.
	 */
	private String fmt = null;

	private String truncate = null;

	/**
	 * Localiza o ReportTag que contem a secao de relatorio na qual esta tag
	 * se encontra
	 */
	protected ReportTag findLastReport() {
		Tag result;

		// Starts at the nearest ReportSectionTag and climbs to the ReportTag above it; without a
		// section the result is null and the Struts indexing is used.
		result = findAncestorWithClass(this, ReportSectionTag.class);
		while (result != null) {
			result = findAncestorWithClass(result, ReportTag.class);
			if (result instanceof ReportTag) {
				break;
			}
		}
		return (ReportTag) result;
	}

	/**
	 * Sobrescrito para suportar o indice dos ReportTags
	 */
	protected void prepareIndex(StringBuffer handlers, String name)
			throws JspException {

		int index = 0;
		// Inside a report, name "lista" at index 2 gives "lista[2].", so the property becomes e.g.
		// "lista[2].valor"; with a null name only "[2]" is written.
		ReportTag iterateTag = findLastReport();
		if (iterateTag != null) {
			index = iterateTag.getIndex();
			if (name == null)
				;
			else
				handlers.append(name);
			handlers.append("[");
			handlers.append(index);
			handlers.append("]");
			if (name != null)
				handlers.append(".");
		} else {
			super.prepareIndex(handlers, name);
		}
	}

	/**
	 * Set the value shown in the field, keeping its original type.
	 */
	public void setValue(Object value) {
		this.value = value;
	}
	
	/**
	 * The String overload stores into the same field, so a string attribute is also kept as it is.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	public String getBundle() {
		return bundle;
	}

	public void setBundle(String bundle) {
		this.bundle = bundle;
	}

	public String getLocaleKey() {
		return localeKey;
	}

	public void setLocaleKey(String localeKey) {
		this.localeKey = localeKey;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getFormatKey() {
		return formatKey;
	}

	public void setFormatKey(String formatKey) {
		this.formatKey = formatKey;
	}

	public String getErrormessage() {
		return errormessage;
	}

	public void setErrormessage(String errormessage) {
		this.errormessage = errormessage;
	}

	public String getErrormessageKey() {
		return errormessageKey;
	}

	public void setErrormessageKey(String errormessageKey) {
		this.errormessageKey = errormessageKey;
	}

	public String getValidation() {
		return validation;
	}

	public void setValidation(String validation) {
		this.validation = validation;
	}

	public String getInputmethod() {
		return inputmethod;
	}

	public void setInputmethod(String inputmethod) {
		this.inputmethod = inputmethod;
	}

	public String getMaskmethod() {
		return maskmethod;
	}

	public void setMaskmethod(String maskmethod) {
		this.maskmethod = maskmethod;
	}

	public String getSizeKey() {
		return sizeKey;
	}

	public void setSizeKey(String sizeKey) {
		this.sizeKey = sizeKey;
	}

	public String getMaxlengthKey() {
		return maxlengthKey;
	}

	public void setMaxlengthKey(String maxlengthKey) {
		this.maxlengthKey = maxlengthKey;
	}

	public String getTruncate() {
		return truncate;
	}

	public void setTruncate(String truncate) {
		this.truncate = truncate;
	}

	/**
	 * Recupera a informacao do bean, nao importando se o mesmo esta em var,
	 * form, request, etc
	 * 
	 * @see org.apache.struts.taglib.TagUtils
	 */
	protected Object lookup(PageContext pageContext, String name,
			String property) throws JspException {
		return lookup(pageContext, name, property, null);
	}
	
	/**
	 * funcao sobreposta para localizar dados em colecoes (hash...)
	 */
	protected Object lookup(PageContext pageContext, String name,
			String property, String scope) throws JspException {
		Object result = null;

		try {
			// Any failure from the Struts lookup, not only a missing bean, falls through to the
			// search below.
			result = TagUtils.getInstance().lookup(pageContext, name, property, scope);	
		} catch (Throwable e) {
			result = null;
		}
		
		// E possivel que o valor nao tenha sido encontrado pois o mesmo nao
		// foi alocado corretamente, ou o mesmo não seja um mapa
		if (result == null) {
			// findAttribute searches the page, request, session and application scopes in turn;
			// the property is then read from the found object through
			// BusinessBeanUtils.getProperty.
			Object _tmp = pageContext.findAttribute(name);
			if (_tmp == null) {
				throw new JspException("O atributo [" + name
						+ "] não foi localizado em nenhum contexto");
			} else {
				result = BusinessBeanUtils.getProperty(_tmp, property);
			}
		}
		return result;
	}

	public int doStartTag() throws JspException {

		StringBuffer handlers = new StringBuffer();

		if (indexed)
			prepareIndex(handlers, name);

		handlers.append(property);
		// The id is the index prefix plus the property; doEndTag rebuilds the same string so that
		// getElementById in the emitted script finds this input.
		this.setStyleId(handlers.toString());

		String sizestr = null;
		String maxlengthstr = null;
		// Size and maxlength are taken from bundle messages only when the key is set; a missing
		// message leaves the attribute unchanged.
		if (sizeKey != null) {
			sizestr = TagUtils.getInstance().message(pageContext, bundle,
					localeKey, sizeKey);
			if (sizestr != null)
				this.setSize(sizestr);
		}

		if (maxlengthKey != null) {
			maxlengthstr = TagUtils.getInstance().message(pageContext, bundle,
					localeKey, maxlengthKey);
			if (maxlengthstr != null)
				this.setMaxlength(maxlengthstr);
		}
		
		// Pega o valor com o tipo original do dado
		Object value = null;
		
		if (this.value == null) {
			// lookup throws when the bean name is in no scope; a null property value becomes an
			// empty string, which skips the per-class format lookup below.
			value = lookup(pageContext, name, property);			
			if (value == null) {
				value = "";
			}
		} else {
			value = this.value;			
		}

		if (value != null) {

			// Check to see if a format or format key was given
			fmt = format;
			// Precedence is the explicit format, then the formatKey message, then the per-class
			// key below.
			if (fmt == null && formatKey != null) {
				fmt = TagUtils.getInstance().message(pageContext, bundle,
						localeKey, formatKey);
			}

			// Strings and booleans need no format; any other type must
			// have a format registered by its class name
			if ((fmt == null) && !(value instanceof String) && !(value instanceof Boolean)){
				// Check the associated formatter, if any
				fmt = TagUtils.getInstance().message(pageContext, bundle,
						localeKey, PREFIX+value.getClass().getName());
				if (fmt == null) {
					throw new JspException("Formato nao encontrado [" + PREFIX + value.getClass().getName() + "]");
				}
			}

			if (fmt != null) {
				// Verifica se ha um metodo associado
				if (inputmethod == null) {
					// Flagged so that doEndTag clears this bundle-derived value; otherwise a
					// reused handler would keep it for a later use with another value type.
					inputmethodDerivado = true;
					inputmethod = TagUtils.getInstance().message(
							pageContext, bundle, localeKey, PREFIX_INPUT + value.getClass().getName());
					if (inputmethod == null)
						throw new JspException("Direcao nao informada [" + PREFIX_INPUT + value.getClass().getName() + "]");
				}
				// A Boolean, or any type other than String, Number and Date, that reaches this
				// call with a format is rejected by formatValue.
				super.setValue(formatValue(value));
			} else {
				super.setValue(value.toString());
			}
		}

		return super.doStartTag();
	}

	public int doEndTag() throws JspException {

		String message = null;
		StringBuffer handlers = new StringBuffer();

		if (indexed)
			prepareIndex(handlers, name);

		// An explicit errormessage takes precedence over errormessageKey.
		message = errormessage;
		if (message == null && errormessageKey != null) {
			message = TagUtils.getInstance().message(pageContext, bundle,
					localeKey, errormessageKey);
		}

		// Se existir uma fmt sera inserido
		if (fmt != null) {

			// Apply the mask to the field through maskEdit2, passing the
			// format, input and mask methods, validation and message
			TagUtils.getInstance().write(pageContext,
					"<script language=\"javascript\">");
			// Surround the callback with a try-catch pair.
			TagUtils.getInstance().write(pageContext, "try{");
			// The arguments are the element, the quoted format, inputmethod and maskmethod as raw
			// script expressions, validation or null, the quoted message or null, and truncate,
			// which defaults to true.
			TagUtils
					.getInstance()
					.write(
							pageContext,
							"maskEdit2 ("
									+ "document.getElementById('"
									+ handlers.toString()
									+ property
									+ "')"
									+ ","
									+ "'"
									+ fmt
									+ "'"
									+ ","
									+ inputmethod
									+ ","
									+ maskmethod
									+ ","
									+ (validation == null ? "null" : validation)
									+ ","
									+ (message == null ? "null" : "'" + message
											+ "'")
									+ ","
									+ (truncate == null ? "true" : truncate)
									+ ");");
			TagUtils.getInstance().write(pageContext, "} catch (e) { ");
			TagUtils.getInstance().write(pageContext, "alert (e.description);");
			TagUtils.getInstance().write(pageContext, "}");
			TagUtils.getInstance().write(pageContext, "</script>");
		} else {
			// Validation may exist without a format; in this case no
			// mask is added, only the onblur validation
			if (validation != null) {
				TagUtils.getInstance().write(pageContext,
						"<script language='javascript'>");
				// The function name comes from the property with non-word characters turned into
				// underscores, e.g. "item.valor" gives item_valor_onblur.
				TagUtils.getInstance().write(pageContext,
						"function " + property.replaceAll("\\W", "_") + "_onblur () {");
				TagUtils.getInstance().write(pageContext,
						"var result = " + validation + "(this.value);");
				TagUtils.getInstance().write(pageContext,
						"if (!result) { alert (\"" + message + "\");}");
				TagUtils.getInstance().write(pageContext, "return result;");
				TagUtils.getInstance().write(pageContext, "}");
				TagUtils.getInstance().write(pageContext,
						"var comp = document.getElementById('"
								+ handlers.toString() + property + "');");
				TagUtils.getInstance().write(pageContext,
						"comp.onblur = " + property.replaceAll("\\W", "_") + "_onblur;");
				TagUtils.getInstance().write(pageContext, "</script>");
			}
		}

		// Only an inputmethod taken from the bundle is cleared; one set by attribute is kept.
		if (inputmethodDerivado) {
			inputmethod = null;
			inputmethodDerivado = false;
		}
		return super.doEndTag();
	}

	protected String formatValue(Object valueToFormat) throws JspException {
		Format format = null;
		String result = null;
		Object value = valueToFormat;

		// Figure out which Locale we are going to utilize
		Locale locale = TagUtils.getInstance().getUserLocale(pageContext,
				localeKey);

		// Dates use the user locale only when the pattern came from resources; an explicit format
		// attribute uses the default locale.
		boolean formatStrFromResources = this.format == null;

		String formatString = fmt;
		if (value instanceof String) {
			return (String) value;
		} else if (value instanceof Number) {
			if (formatString != null) {
				try {
					// The pattern symbols are read in the locale of the default number instance,
					// not in the user locale above.
					format = NumberFormat.getNumberInstance();
					((DecimalFormat) format).applyLocalizedPattern(formatString);
				} catch (IllegalArgumentException ex) {
					JspException e = new JspException(messages.getMessage(
							"write.format", formatString));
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
			throw new JspException("tipo nao encontrado "
					+ value.getClass());
		}

		if (format != null) {
			// A shorter result is padded to the pattern length using the pattern's own characters:
			// '#', 'X', 'A', 'x' and 'a' become spaces, '0', 'D', 'M', 'Y', 'd', 'm' and 'y'
			// become zeros, and anything else is copied.
			result = format.format(value);
			
			// Complete the String up to the length of the mask
			if (result.length() < formatString.length()) {

				// Verifica se e possivel complementar a esquerda
				if ("LEFT_INPUT".equalsIgnoreCase(inputmethod)) { 
					
					int nContador = 0;
					for(nContador=result.length(); nContador < formatString.length(); nContador++) {
						char nValor = formatString.charAt(nContador);
						switch(nValor) {
							case '#':
							case 'X':
							case 'A':
							case 'x':
							case 'a':
								result = result + " "; 
								break;
							case '0':
							case 'D':
							case 'M':
							case 'Y':
							case 'd':
							case 'm':
							case 'y':
								result = result + "0";
								break;
							default:
								result = result + formatString.charAt(nContador);						
						}
					}
				} else {
					// Example: 7 with pattern "##0" formats as "7", a difference of 2; index 1 and
					// then index 0 are '#', so the result is "  7". With LEFT_INPUT, indices 1 and
					// 2 are appended instead, giving "7 0".
					int nDiferenca = formatString.length() - result.length(); 
					for(int nContador=nDiferenca-1; nContador >= 0; nContador--) {
						char nValor = formatString.charAt(nContador);
						switch(nValor) {
							case '#':
							case 'X':
							case 'A':
							case 'x':
							case 'a':
								result = " " + result; 
								break;
							case '0':
							case 'D':
							case 'M':
							case 'Y':
							case 'd':
							case 'm':
							case 'y':
								result = "0" + result;
								break;
							default:
								result = formatString.charAt(nContador) + result;						
						}
					}
				}

			}
			return result;
		} else {
			// A Number or Date without a pattern falls back to toString.
			return value.toString();
		}

	}

	/**
	 * Release all allocated resources.
	 */
	public void release() {

		super.release();

		value = null;

		format = null;

		formatKey = null;

		// Release restores the Struts default bundle and locale keys and the "KEEP_MASK" mask
		// method rather than null.
		bundle = Globals.MESSAGES_KEY;

		localeKey = Globals.LOCALE_KEY;

		errormessage = null;

		errormessageKey = null;

		validation = null;

		inputmethod = null;

		maskmethod = "KEEP_MASK";

		fmt = null;

	}

}
