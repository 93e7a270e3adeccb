/*
 * Accepts a row map only when each criteria entry equals the row's value under the upper-cased
 * key, stopping at the first mismatch; an empty criteria map accepts every row.
 */
package com.ralsafen.framework.cache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MapFilter extends BaseFilter {

	Map value = null;

	public MapFilter(Map value) {
		if (value == null) {
			throw new IllegalStateException("valor invalido");
		}
		this.value = value;
	}

	public boolean validate(HashMap hashmap) {
		boolean result = true;

		String key;
		for (Iterator iterator = value.keySet().iterator(); iterator.hasNext() && result;) {
			key = (String) iterator.next();
			result = result && value.get(key).equals(hashmap.get(key.toUpperCase()));
		}

		return result;
	}

}
