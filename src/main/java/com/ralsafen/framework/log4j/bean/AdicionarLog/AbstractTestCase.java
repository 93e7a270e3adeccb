package com.ralsafen.framework.log4j.bean.AdicionarLog;

import junit.framework.TestCase;

/**
 * Base dos testes JUnit do bean AdicionarLog
 */
public abstract class AbstractTestCase extends TestCase {

	/**
	 * JUnit runs the test method with this name.
	 */
	public AbstractTestCase(String testName) {
		super(testName);
	}
}
