/*
 * Overrides soma to add two to the sum. main prints fatorial of 3, which never calls soma, so it
 * gives 6.
 */
package com.ralsafen.framework.example;

public class InheritedModifiers extends Modifiers {
	@Override
	protected int soma (int a, int b) {
		int c = super.soma (a, b);
		return c + 2;
	}
	public static void main (String[] args) {
		int i = 3;
		Modifiers instance = new InheritedModifiers();
		System.out.println("fatorial [" + i + "] = [" + instance.fatorial(i)+ "]");

	}

}
