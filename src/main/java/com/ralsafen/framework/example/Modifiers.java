/*
 * Implements Calculadora with plain subtraction and adds a protected sum and a recursive
 * factorial; main shows factorial rejecting a negative input.
 */
package com.ralsafen.framework.example;

public class Modifiers  implements Calculadora {

	public static final int ZERO = 0;
	public static final int UM = 1;

	public int diminui (int a, int b){
		return a - b;
	}

	protected int soma (int a, int b) {
		return a + b;
	}

	public int fatorial (int a) throws IllegalArgumentException {
		if(a < 0) {
			throw new IllegalArgumentException();
		}
		// Recursion stops at 0 or 1, so 4 gives 4*3*2*1 = 24; inputs above 12 exceed int range and
		// wrap.
		if ( a == ZERO || a == UM) {
			return 1;
		}
		return a * fatorial(a-1);
	}
	public static void main (String[] args) {
		int i = -1;
		try {
			Modifiers instance = new Modifiers();
			System.out.println("fatorial [" + i + "] = [" + instance.fatorial(i)+ "]");
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

	}

}
