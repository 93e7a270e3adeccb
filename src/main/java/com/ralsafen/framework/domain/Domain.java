package com.ralsafen.framework.domain;

import java.util.HashMap;

/**
 * Um dominio e a definicao reutilizavel de uma tag: a classe da tag e os seus
 * parametros, lidos do XML de dominios pelo <code>DomainManager</code>
 * 
 */
public class Domain {

	/**
	 * Valor de param-concat em que o argumento da tag substitui o parametro
	 */
	public static final String CONCAT_UPDATE = "update";

	private String pattern = null;

	private String tagClass = null;

	/**
	 * nome do parametro -> String[] {valor, concat}
	 */
	private HashMap properties = new HashMap();

	public Domain() {
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public String getTagClass() {
		return tagClass;
	}

	public void setTagClass(String tagClass) {
		this.tagClass = tagClass;
	}

	/**
	 * Returns the map itself, so changes made through it change this domain.
	 */
	public HashMap getProperties() {
		return properties;
	}

	/**
	 * Replaces the map as given. A null here makes getProperties return null.
	 */
	public void setProperties(HashMap properties) {
		this.properties = properties;
	}
}
