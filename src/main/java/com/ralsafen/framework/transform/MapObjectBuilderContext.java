/*
 * Keeps one return value and a HashMap of named values, giving scripts run during a build a shared
 * place to store and read results.
 */
package com.ralsafen.framework.transform;

import java.util.HashMap;

public class MapObjectBuilderContext implements ObjectBuilderContext
{
	HashMap map;

	Object returnValue = null;

	public MapObjectBuilderContext ()
	{
		map = new HashMap ();
	}

	public Object getReturnValue()
	{
		return returnValue;
	}

	public void setReturnValue(Object value)
	{
		returnValue = value;
	}

	public Object returnValueByName(String name)
	{
		return map.get(name);
	}

	public void putValueByName(String name, Object value)
	{
		map.put (name, value);
	}
}
