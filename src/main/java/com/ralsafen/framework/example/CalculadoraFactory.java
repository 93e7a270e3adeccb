/*
 * Builds Calculadora objects by loading the class named in CALCULADORA_IMPL through reflection. It
 * can also wrap that object in a dynamic proxy that routes each call to CalculadoraProxy. The
 * factory is a lazily created singleton, and main runs one subtraction through the proxied path.
 */
package com.ralsafen.framework.example;

import java.lang.reflect.Proxy;

public class CalculadoraFactory {

	private String CALCULADORA_IMPL = "com.ralsafen.framework.example.Modifiers";

	public Calculadora newCalculadora()  throws Throwable {
		Class classe = Class.forName(CALCULADORA_IMPL);
		return (Calculadora) classe.newInstance();
	}

	public Calculadora newCalculadoraWithProxy()  throws Throwable{
		return (Calculadora) Proxy.newProxyInstance(
				getClass().getClassLoader(),
                new Class[] { Calculadora.class },
                new CalculadoraProxy(this.newCalculadora()));
	}


	private static CalculadoraFactory instance = null;
	public static synchronized CalculadoraFactory getInstance() {
		if (instance == null) {
			instance = new CalculadoraFactory();
		}
		return instance;
	}

	private CalculadoraFactory() {
	}
	public static void main (String[] arg) {
		try {
			Calculadora calc = CalculadoraFactory.getInstance().newCalculadoraWithProxy();
			int a = 10;
			int b = 2;
			// Modifiers is the class loaded, so 10 and 2 print 8.
			System.out.println("Diminui [" + a + "] ["+b+"] = [" + calc.diminui(a, b) + "]");

		}
		catch (Throwable e) {
			e.printStackTrace();
		}

	}
}
