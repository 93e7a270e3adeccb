/*
 * Picks a class loader: the thread's context loader, else the system loader. For an object, it
 * tries that object's class loader first, then falls back the same way.
 */
package com.ralsafen.framework.security;

public class LoaderUtils {
	public static ClassLoader getDefaultLoader() {
		ClassLoader result = null;
		
		if (result == null) result = Thread.currentThread().getContextClassLoader();
		if (result == null) result = ClassLoader.getSystemClassLoader();
		
		return result;
	}
	
	public static ClassLoader getDefaultLoader(Object value) {
		ClassLoader result = null;
		
		if (result == null) result = value.getClass().getClassLoader();
		if (result == null) result = getDefaultLoader();
		
		return result;
	}
}
