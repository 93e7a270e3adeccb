/*
 * Handles every call on a proxied Calculadora: it prints a marker, and for diminui it prints
 * timestamps around the call to the wrapped instance.
 */
package com.ralsafen.framework.example;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class CalculadoraProxy implements InvocationHandler {

	private Calculadora instance;

	public CalculadoraProxy(Calculadora instance) {
		this.instance = instance;
	}

	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		Object result = null;

		System.out.println("Proxy");
		if ( method.getName().equals("diminui") ) {
			System.out.println("Tempo iNICIO [" + System.currentTimeMillis() +"]");
			// Arguments arrive boxed as Object, so each is turned into text and parsed back to
			// int, and the int result is boxed again.
			result = new Integer (instance.diminui(Integer.parseInt("" + args[0]), Integer.parseInt("" + args[1])));
			System.out.println("Tempo Fim [" + System.currentTimeMillis() +"]");
		}
		else if ( method.getName().equals("adiciona") ) {

		}

		return result;
	}

}
