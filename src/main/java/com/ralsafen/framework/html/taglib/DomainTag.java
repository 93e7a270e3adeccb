/*
 * Looks up a Domain by pattern and creates its tag class by reflection. It sets the domain's
 * parameter values on that tag as defaults, then applies up to ten argument name/value pairs, each
 * replacing or being appended to the matching parameter. It then runs the inner tag's start and
 * end methods inside this tag's doStartTag and always releases it afterwards. This tag itself
 * never evaluates its body.
 */
package com.ralsafen.framework.html.taglib;

import com.ralsafen.framework.domain.Domain;
import com.ralsafen.framework.domain.DomainManager;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Tag de um dominio: cria a tag do dominio de nome <code>pattern</code> (do
 * XML de dominios, conforme o locale do usuario), passa a ela os parametros do
 * dominio e os argumentos argN (argNname = argNvalue), e a executa. Um
 * argumento com o nome de um parametro o substitui quando o concat do parametro
 * e Domain.CONCAT_UPDATE e e juntado a ele nos outros casos.
 */
public class DomainTag extends TagSupport {

	/**
	 * Name of the domain passed to DomainManager.getDomain.
	 */
	private String pattern = null;

	/**
	 * Ten name/value slots. A slot is used only when its name is set, and its value goes to the
	 * tag property with that name.
	 */
	private String arg0name = null;
	private Object arg0value = null;
	private String arg1name = null;
	private Object arg1value = null;
	private String arg2name = null;
	private Object arg2value = null;
	private String arg3name = null;
	private Object arg3value = null;
	private String arg4name = null;
	private Object arg4value = null;
	private String arg5name = null;
	private Object arg5value = null;
	private String arg6name = null;
	private Object arg6value = null;
	private String arg7name = null;
	private Object arg7value = null;
	private String arg8name = null;
	private Object arg8value = null;
	private String arg9name = null;
	private Object arg9value = null;

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public void setArg0name(String arg0name) {
		this.arg0name = arg0name;
	}

	public void setArg0value(Object arg0value) {
		this.arg0value = arg0value;
	}

	public void setArg1name(String arg1name) {
		this.arg1name = arg1name;
	}

	public void setArg1value(Object arg1value) {
		this.arg1value = arg1value;
	}

	public void setArg2name(String arg2name) {
		this.arg2name = arg2name;
	}

	public void setArg2value(Object arg2value) {
		this.arg2value = arg2value;
	}

	public void setArg3name(String arg3name) {
		this.arg3name = arg3name;
	}

	public void setArg3value(Object arg3value) {
		this.arg3value = arg3value;
	}

	public void setArg4name(String arg4name) {
		this.arg4name = arg4name;
	}

	public void setArg4value(Object arg4value) {
		this.arg4value = arg4value;
	}

	public void setArg5name(String arg5name) {
		this.arg5name = arg5name;
	}

	public void setArg5value(Object arg5value) {
		this.arg5value = arg5value;
	}

	public void setArg6name(String arg6name) {
		this.arg6name = arg6name;
	}

	public void setArg6value(Object arg6value) {
		this.arg6value = arg6value;
	}

	public void setArg7name(String arg7name) {
		this.arg7name = arg7name;
	}

	public void setArg7value(Object arg7value) {
		this.arg7value = arg7value;
	}

	public void setArg8name(String arg8name) {
		this.arg8name = arg8name;
	}

	public void setArg8value(Object arg8value) {
		this.arg8value = arg8value;
	}

	public void setArg9name(String arg9name) {
		this.arg9name = arg9name;
	}

	public void setArg9value(Object arg9value) {
		this.arg9value = arg9value;
	}

	/**
	 * Properties are applied in two passes: first the domain defaults, then the arguments, so an
	 * argument always wins over the default it names.
	 */
	public int doStartTag() throws JspException {
		Domain domain = null;
		Tag tag = null;
		try {
			domain = DomainManager.getInstance().getDomain(pattern);
			// The class needs a public no-argument constructor. Any failure here is wrapped in a
			// JspException by the catch below.
			tag = (Tag) Class.forName(domain.getTagClass()).newInstance();
			tag.setPageContext(pageContext);
			tag.setParent(getParent());

			// Each map value is a String[] {value, concat}. Only the value is used as the default.
			Map parametros = domain.getProperties();
			for (Iterator iterator = parametros.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				BeanUtils.setProperty(tag, (String) entry.getKey(), ((String[]) entry.getValue())[0]);
			}

			// The two arrays are paired by index, so arg3name goes with arg3value. Slots with a
			// null name are skipped even when a value is set.
			String[] nomes = {arg0name, arg1name, arg2name, arg3name, arg4name, arg5name, arg6name, arg7name, arg8name, arg9name};
			Object[] valores = {arg0value, arg1value, arg2value, arg3value, arg4value, arg5value, arg6value, arg7value, arg8value, arg9value};
			for (int i = 0; i < nomes.length; i++) {
				if (nomes[i] == null) {
					continue;
				}
				String[] parametro = (String[]) parametros.get(nomes[i]);
				// With a parameter size={"10","x"} and the argument size=5, the property becomes
				// "105". If the concat were "update", it would become 5. A name that is not a
				// domain parameter is set to its value as is.
				if (parametro == null || Domain.CONCAT_UPDATE.equals(parametro[1])) {
					BeanUtils.setProperty(tag, nomes[i], valores[i]);
				} else {
					BeanUtils.setProperty(tag, nomes[i], parametro[0] + valores[i]);
				}
			}

			// The inner tag's return codes are ignored, so its body is never evaluated.
			tag.doStartTag();
			tag.doEndTag();
		} catch (JspException e) {
			throw e;
		} catch (Throwable e) {
			throw new JspException(e.getMessage(), e);
		} finally {
			// The inner tag is released even when setup or execution fails.
			if (tag != null) {
				tag.release();
			}
		}
		return SKIP_BODY;
	}

	/**
	 * Clears the pattern and all argument slots so a pooled instance does not carry arguments into
	 * its next use.
	 */
	public void release() {
		super.release();
		pattern = null;
		arg0name = null;
		arg0value = null;
		arg1name = null;
		arg1value = null;
		arg2name = null;
		arg2value = null;
		arg3name = null;
		arg3value = null;
		arg4name = null;
		arg4value = null;
		arg5name = null;
		arg5value = null;
		arg6name = null;
		arg6value = null;
		arg7name = null;
		arg7value = null;
		arg8name = null;
		arg8value = null;
		arg9name = null;
		arg9value = null;
	}
}
