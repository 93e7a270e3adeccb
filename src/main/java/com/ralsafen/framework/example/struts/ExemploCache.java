package com.ralsafen.framework.example.struts;

import com.ralsafen.framework.cache.BaseCache;

/**
 * Exemplo: cache dos itens (descritor selitem) que a tag write usa para
 * trocar o codigo pela descricao
 */
public class ExemploCache {

	/**
	 * Built once for the class and shared by every request.
	 */
	private static BaseCache cache = new BaseCache(new String[] {"codigo"}, ";", "selitem", "crp");

	public static Object get(Object codigo) {
		// The code is turned into a string, so 10 and "10" find the same entry. A null code looks
		// up "null".
		return cache.get("" + codigo, "descricao");
	}
}
