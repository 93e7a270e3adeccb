package com.ralsafen.framework.util;

import java.util.Properties;

/**
 * Properties cujos valores expandem as expressoes ${...} atraves do Eval
 * 
 */
public class EvalProperties extends Properties {

	public EvalProperties() {
		super();
	}

	public String getProperty(String key) {
		String valor = super.getProperty(key);
		if (valor == null) {
			return null;
		}
		// Expands on every read, so stored values keep their ${...} text.
		return (String) Eval.getInstance().evaluate(valor);
	}

	/**
	 * Valores nulos sao ignorados
	 */
	public synchronized Object put(Object key, Object value) {
		if (value == null) {
			return null;
		}
		// A null value is dropped and any previous value stays, instead of Hashtable throwing.
		return super.put(key, value);
	}

	/**
	 * Junta as propriedades informadas a estas
	 */
	public EvalProperties join(Properties props) {
		putAll(props);
		return this;
	}
}
