/*
 * Class loader contract whose ClassEncoder can be read and replaced.
 */
package com.ralsafen.framework.security;

public interface EncoderClassLoader {
	public void setEncoder(ClassEncoder encoder);
	public ClassEncoder getEncoder();
	public Class loadClass(String name) throws ClassNotFoundException;
}
