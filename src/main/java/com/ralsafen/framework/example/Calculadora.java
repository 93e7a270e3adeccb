/*
 * Declares one subtraction operation, implemented by Modifiers and CalculadoraImpl.
 */
package com.ralsafen.framework.example;

public interface Calculadora {

	public abstract int diminui(int a, int b);
}
