package com.ralsafen.framework.transform;

import java.io.Reader;

/**
	Esta interface eh utilizada para representar uma classe
	que ira criar um objeto apartir de um Reader
*/
public interface ObjectBuilder
{
	/**
	 * Builds one object from the reader; any failure is thrown to the caller.
	 */
	public Object build (Reader reader) throws Exception;
}
