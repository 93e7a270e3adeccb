/*
 * Extends DefaultFilter so that, of the rows it accepts, only the first with each primary-key
 * combination passes, and later rows with the same key are rejected.
 */
package com.ralsafen.framework.cache;

import java.util.HashMap;
import java.util.HashSet;

public class DistinctDefaultFilter extends DefaultFilter {
	
	String ArrayPK[] = null;
	
	HashSet mapPK = new HashSet();
	
	public DistinctDefaultFilter(String name, Object value, String PK[]) {
		super(name, value);
		 if (PK == null || PK.length == 0) {
	            throw new IllegalArgumentException("Criterio de chave vazia");
	        }
		ArrayPK = PK;
	}

	public boolean validate(HashMap hashmap) {
		String PKStr = null;
		
		boolean result = super.validate(hashmap);
		
		if (result) {
	        for(int i=0; i<ArrayPK.length; i++) {
	        	// Key columns are read upper-cased and joined with ';', so id=5 and lang=pt give
	        	// "5;pt". A missing column throws NullPointerException.
	        	String PKKey = ArrayPK[i].toUpperCase();
	        	if (PKStr==null) {
	        		PKStr = ( hashmap.get(PKKey)).toString();
	        	} else {
	            	PKStr = PKStr +';'+ (hashmap.get(ArrayPK[i].toString().toUpperCase())).toString();
	            }
	            
	        }

			if (PKStr != null) {
				result = !mapPK.contains(PKStr);
				if (result) {
					mapPK.add(PKStr);
				}
			}
		}
		return result;
	}

}
