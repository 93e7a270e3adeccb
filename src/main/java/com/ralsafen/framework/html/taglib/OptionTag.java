/*
 * Renders a combobox or listbox for one form property and leaves the HTML to OptionBuilder or
 * ListboxBuilder. doEndTag computes an optional row prefix and resolves the selected value. It
 * then checks that each property in depends is present. Finally it chooses the builder call from
 * render and type: a bean list, a SQL query run under a profile, a HashMap, or a collection. When
 * a dependency fails, it prints an optional error message and an empty hidden input instead of the
 * list.
 */
package com.ralsafen.framework.html.taglib;

import com.ralsafen.framework.bean.BusinessBeanUtils;
import com.ralsafen.framework.html.ListboxBuilder;
import com.ralsafen.framework.html.OptionBuilder;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.Globals;
import org.apache.struts.taglib.TagUtils;
import org.apache.struts.taglib.logic.IterateTag;

public class OptionTag extends TagSupport 
{

	/**
	 * Values for the type attribute; doEndTag compares them ignoring case to choose the option
	 * source.
	 */
	public static final String BEAN = "bean";
	
	public static final String COLLECTION = "collection";
	
	public static final String DATABASE = "database";
	
	public static final String HASHMAP = "hashmap";

	/**
	 * Separator for the property names in depends, e.g. "state, city"; each name is trimmed before
	 * lookup.
	 */
	public static final String DELIMITATOR = ",";

	/**
	 * Values for dependmethod: NOTNULL, also used when dependmethod is unset, requires each
	 * dependency to be non-null; NOTEMPTY also rejects a zero-length String.
	 */
	public static final String NOTNULL = "notnull";
	
	public static final String NOTEMPTY = "notempty";
	
	/**
	 * Values for render; any other value renders neither control.
	 */
	public static final String COMBOBOX = "combobox";
	
	public static final String LISTBOX = "listbox";
	
	/**
	 * Source kind; doEndTag calls compareToIgnoreCase on it, so it must be set whenever render
	 * matches COMBOBOX or LISTBOX and dependencies pass.
	 */
	private String type = null;
	
	private String name = null;

	private String property = null;

	private String attributes = null;
	
	/**
	 * Selected value; when null, it is read from name and property, and a missing one becomes an
	 * empty string.
	 */
	private java.lang.Object value = null;
	
	private String key = null;
	
	private String description = null;
	
	/**
	 * Sources for type COLLECTION, BEAN and HASHMAP respectively; profile, sql, filter and
	 * filtervalues are used only for DATABASE.
	 */
	private java.util.Collection collection = null;
	
	private String profile = null;
	
	private String sql = null;
	
	private HashSet filter = null;
	
	private HashMap filtervalues = null;
	
	private ArrayList beanlist = null;

	private HashMap hashmap = null;

	private String depends = null;
	
	private String dependmethod = null;
	
	private String errormessage = null;

	private String errormessageKey = null;
	
	/**
	 * String flag passed unchanged to every builder call; release restores it to "true".
	 */
	private String hiddenavaible = "true";
	
	/**
	 * String flag; only the exact, case-sensitive value "true" adds the row prefix.
	 */
	private String indexed = "false";
	
	private String bundle   = null;
	
	private String localeKey = null;
	
	private String render = COMBOBOX;
	
	private String comboCompletion = "false";
		
	/**
	 * Listbox only: a case-insensitive "true" makes it multi-select.
	 */
	private String multiselected = null;

	/**
	 * Listbox only: parsed as a BigInteger, so a non-numeric value throws NumberFormatException,
	 * which doEndTag wraps in a JspException.
	 */
	private String maxlines = null;

	public String getMultiselected() {
		return multiselected;
	}

	public void setMultiselected(String s) {
		this.multiselected = s;
	}

	public String getMaxlines() {
		return maxlines;
	}

	public void setMaxlines(String s) {
		this.maxlines = s;
	}

	public String getRender() {
		return render;
	}

	public void setRender(String s) {
		this.render = s;
	}
	
	public OptionTag()
	{
		super();
		// Defaults name to the Struts form bean key, so without a name attribute the value comes
		// from the enclosing form's bean.
		name = org.apache.struts.taglib.html.Constants.BEAN_KEY;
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
	 * @return Returns the type.
	 */
	public String getType() {
		return type;
	}
	/**
	 * @param type The type to set.
	 */
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public void setValue(java.lang.Object value)
	{
		this.value = value;
	}

	public String getDepends() {
		return depends;
	}
	
	public void setDepends(String depends) {
		this.depends = depends;
	}

	public String getHiddenavaible() {
		return hiddenavaible;
	}
	
	public void setHiddenavaible(String hiddenavaible) {
		this.hiddenavaible = hiddenavaible;
	}
	
	public String getDependmethod() {
		return dependmethod;
	}

	public void setDependmethod(String dependmethod) {
		this.dependmethod = dependmethod;
	}

	public String getErrormessage() {
		return errormessage;
	}

	public void setErrormessage(String errormessage) {
		this.errormessage = errormessage;
	}

	public String geterrormessageKey() {
		return errormessageKey;
	}

	public void seterrormessageKey(String errormessageKey) {
		this.errormessageKey = errormessageKey;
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
	 * @return Returns the attributes.
	 */
	public String getAttributes() {
		return attributes;
	}
	/**
	 * @param attributes The attributes to set.
	 */
	public void setAttributes(String attributes) {
		this.attributes = attributes;
	}

	/**
	 * @return Returns the indexed.
	 */
	public String getIndexed() {
		return indexed;
	}
	/**
	 * @param indexed The indexed to set.
	 */
	public void setIndexed(String indexed) {
		this.indexed = indexed;
	}

	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}

	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	public Collection getCollection() {
		return collection;
	}
	public void setCollection(Collection collection) {
		this.collection = collection;
	}

	public String getProfile() {
		return profile;
	}
	public void setProfile(String profile) {
		this.profile = profile;
	}
	
	public String getSql() {
		return sql;
	}
	public void setSql(String sql) {
		this.sql = sql;
	}
		
	public HashSet getFilter() {
		return filter;
	}
	public void setFilter(HashSet filter) {
		this.filter = filter;
	}
	
	public HashMap getFiltervalues() {
		return filtervalues;
	}
	public void setFiltervalues(HashMap filtervalues) {
		this.filtervalues = filtervalues;
	}

	
	public void setBeanlist(ArrayList beanlist) {
		this.beanlist = beanlist;
	}
	public ArrayList getBeanlist() {
		return beanlist;
	}
	
	public void setHashmap(HashMap hashmap) {
		this.hashmap = hashmap;
	}
	public HashMap getHashmap() {
		return hashmap;
	}
	
	public String getComboCompletion() {
		return comboCompletion;
	}

	public void setComboCompletion(String comboCompletion) {
		this.comboCompletion = comboCompletion;
	}

	/**
	 * Procura o ReportTag acima da ReportSectionTag mais pr&oacute;xima.
	 *
	 * @return o ReportTag encontrado ou <code>null</code>.
	 */
	protected ReportTag findLastReport() {
		Tag iterateTag = findAncestorWithClass(this, ReportSectionTag.class);
		// Runs at most once, because findAncestorWithClass returns either a ReportTag or null.
		while (iterateTag != null) {
			iterateTag = findAncestorWithClass(iterateTag, ReportTag.class);
			if (iterateTag instanceof ReportTag) break;
		}
		return (ReportTag) iterateTag;
	}

	
	/**
	 * Writes name[index]. from the enclosing report's index or, outside a report, from the nearest
	 * Struts IterateTag. It needs one of the two, since with neither the getIndex call fails. A
	 * null name writes only [index].
	 */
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

			Tag tag = findAncestorWithClass(this, IterateTag.class);
			index = ((org.apache.struts.taglib.logic.IterateTag) tag).getIndex();
			if (name != null) handlers.append(name);
			handlers.append("[");
			handlers.append(index);
			handlers.append("]");
			if (name != null) handlers.append(".");			
		}

	}
	
	
	/**
	 * All output happens at the end tag, after any body has been processed.
	 */
	@Override
	public int doEndTag() throws JspException
	{
		java.lang.Object value = null; 
		boolean canBuild = true;
		String message = null;
		StringBuffer prefix = new StringBuffer();
		
		try 
		{
			if ("true".equals(indexed))
			{
				// With name items at index 3 and property code, the control is named
				// items[3].code.
				prepareIndex(prefix, name);

			}

			if (this.value != null) {
				value = this.value;
			} else {
				value = lookup(pageContext, name, property, null);
				if (value == null) 
				{
					value = "";
				} 
			}

			// Each dependency is read from the same bean, and checking stops at the first one that
			// fails.
			if (getDepends()!=null && getDepends().trim().length()>0) {

				StringTokenizer tokenlist = new StringTokenizer(getDepends().trim(), DELIMITATOR);

				while (tokenlist.hasMoreTokens() && canBuild==true) {

					String token = tokenlist.nextToken();

					if (getDependmethod()==null || getDependmethod().equalsIgnoreCase(NOTNULL)) {

						canBuild = lookup(pageContext, name, token.trim(), null)!=null;

					} else if (getDependmethod().equalsIgnoreCase(NOTEMPTY)) {

						// Fails on null or a zero-length String; non-String values count as
						// present. The property may be looked up up to three times.
						canBuild = (lookup(pageContext, name, token.trim(), null)!=null && !(lookup(pageContext, name, token.trim(), null) instanceof String && ((String)lookup(pageContext, name, token.trim(), null)).length()<=0));

					}

				}

				// The list is replaced by an empty hidden input of the same name, so the property
				// is still submitted. errormessage is printed as given; otherwise the message at
				// errormessageKey is printed if it resolves.
				if (canBuild==false) {
					message = errormessage;
	
					if (message!=null) {
						pageContext.getOut().print(message);
					} else {
						if (errormessageKey!=null) {
							message = TagUtils.getInstance().message(pageContext, bundle, localeKey, errormessageKey);
							if (message!=null) pageContext.getOut().print(message);
						}
					}

					pageContext.getOut().print("<input type=\"hidden\" name=\"" + prefix.toString() + property + "\" value=\"\"/>");

				}
			}

			// The type checks are separate ifs over distinct constants, so at most one builder
			// call runs; an unknown type prints nothing.
			if (canBuild && COMBOBOX.equals(render)) {
				if (getType().compareToIgnoreCase(BEAN)==0) {
					pageContext.getOut().print(OptionBuilder.getComboCol(prefix.toString() + property, beanlist, key, description, attributes, value, hiddenavaible, comboCompletion));
				}

				if (getType().compareToIgnoreCase(DATABASE)==0) {
					pageContext.getOut().print(OptionBuilder.getComboBD(prefix.toString() + property, profile, sql, filter, filtervalues, attributes, value, hiddenavaible, comboCompletion));
				}

				if (getType().compareToIgnoreCase(HASHMAP)==0) {
					pageContext.getOut().print(OptionBuilder.getComboCol(prefix.toString() + property, hashmap, attributes, value, hiddenavaible, comboCompletion));
				}
				
				if (getType().compareToIgnoreCase(COLLECTION)==0) {
					// With no key, the overload without key and description is used; with a key,
					// both are passed.
					if (key==null) {
						pageContext.getOut().print(OptionBuilder.getComboCol(prefix.toString() + property, collection, attributes, value, hiddenavaible, comboCompletion));
					} else {
						pageContext.getOut().print(OptionBuilder.getComboCol(prefix.toString() + property, collection, key, description, attributes, value, hiddenavaible, comboCompletion));
					}
				}
			} 

			if (canBuild && LISTBOX.equals(render)) {
				boolean bmultiselected = false;
				if (multiselected!=null && "true".equalsIgnoreCase(multiselected)) bmultiselected = true;
				BigInteger imaxlines = null;
				// Stays null when maxlines is unset; "10" becomes BigInteger 10.
				if (maxlines!=null) imaxlines = new BigInteger(maxlines);
				
				if (getType().compareToIgnoreCase(BEAN)==0) {
					pageContext.getOut().print(ListboxBuilder.getListboxCol(prefix.toString() + property, beanlist, key, description, attributes, value, hiddenavaible, bmultiselected, imaxlines));
				}

				if (getType().compareToIgnoreCase(DATABASE)==0) {
					pageContext.getOut().print(ListboxBuilder.getListboxBD(prefix.toString() + property, profile, sql, filter, filtervalues, attributes, value, hiddenavaible, bmultiselected, imaxlines));
				}

				if (getType().compareToIgnoreCase(HASHMAP)==0) {
					pageContext.getOut().print(ListboxBuilder.getListboxCol(prefix.toString() + property, hashmap, attributes, value, hiddenavaible, bmultiselected, imaxlines));
				}
				
				if (getType().compareToIgnoreCase(COLLECTION)==0) {
					if (key==null) {
						pageContext.getOut().print(ListboxBuilder.getListboxCol(prefix.toString() + property, collection, attributes, value, hiddenavaible, bmultiselected, imaxlines));
					} else {
						pageContext.getOut().print(ListboxBuilder.getListboxCol(prefix.toString() + property, collection, key, description, attributes, value, hiddenavaible, bmultiselected, imaxlines));
					}
				}
			} 
		}
		catch (JspException e)
		{
			throw e;
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			throw new JspException(e);
		}

		// The rest of the page is evaluated even when a dependency failed.
		return EVAL_PAGE;
	}

	
	/**
	 * Restores each attribute's default for reuse; name becomes null rather than the form bean key
	 * set by the constructor, and bundle and localeKey take the Struts default keys.
	 */
	@Override
	public void release()
	{
		super.release();
		type = null;
		name = null;
		property = null;
		attributes = null;
		value = null;
		key = null;
		description = null;
		collection = null;
		profile = null;
		sql = null;
		filter = null;
		filtervalues = null;
		beanlist = null;
		hashmap = null;
		depends = null;
		dependmethod = null;
		errormessage = null;
		errormessageKey = null;
		hiddenavaible = "true";
		indexed = "false";
		render = COMBOBOX;
		multiselected = null;
		maxlines = null;
		bundle = Globals.MESSAGES_KEY;
		localeKey = Globals.LOCALE_KEY;
	}

}
