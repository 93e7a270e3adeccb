/*
 * Contract for a build's shared state: a single return value plus values stored by name.
 */
package com.ralsafen.framework.transform;

public interface ObjectBuilderContext
{
	public Object getReturnValue();
	public void setReturnValue(Object value);
	public Object returnValueByName(String name);
	public void putValueByName(String name, Object value);
}
