/*
 * Implements diminui as a minus b minus one, so 10 and 2 give 7.
 */
package com.ralsafen.framework.example;

public class CalculadoraImpl implements Calculadora {

	public int diminui(int a, int b){
		return a - b - 1;
	}
}
