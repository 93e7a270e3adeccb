/*
 * Prints a fixed greeting to standard output.
 */
package com.ralsafen.framework.example;

public class HelloWorld {
	public static void main (String[] arg) {

		System.out.println("Hello World");
	}
}
