/*
 * Runs a JavaScript snippet with Rhino in a fresh top-level scope that can import Java classes.
 * The caller's parameters and one result object are first bound there as script variables. The
 * script's return value is discarded.
 */
package com.ralsafen.framework.rhino;

import java.util.Iterator;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ImporterTopLevel;

public class RhinoUtils {
	protected static RhinoUtils instance = null;
	
	private RhinoUtils() {}
	
	public static synchronized RhinoUtils getInstance() {
		if (instance == null) {
			instance = new RhinoUtils();
		}
		return instance;
	}
	
	public void evaluate(String script, Map paramValues, Object result) throws Exception {
		this.evaluate(script, paramValues, result, null);
	}
	
	public void evaluate(String script, Map paramValues, Object result, String resultname) throws Exception {
	    Context cx = Context.enter();
	    ImporterTopLevel level = new ImporterTopLevel(cx);
	    
	    // The result object is bound as "result" unless a name is given. It is bound last, so it
	    // overrides a parameter with the same key.
	    if (resultname == null) resultname = "result";
	    if (paramValues != null) {
	    	Iterator iterator = paramValues.keySet().iterator();
	    	while (iterator.hasNext()) {
	    		// Keys are turned into strings so they can serve as variable names.
	    		String key = "" + iterator.next();
	    		level.put(key, level, paramValues.get(key));
	    	}
	    }
	    level.put(resultname, level, result);
		cx.evaluateString(level, script, "<cmd>", 1, null);
	}

	/**
	 * Timing loop: runs a trivial script 50000 times, prints a batch counter (0 to 499) every 100
	 * runs, and ends by printing the total milliseconds.
	 */
	public static void main(String[] args) {
		try {
			long inicio = System.currentTimeMillis();
			for (int i=0; i<50000; i++) {
				getInstance().evaluate("i = 0; i = i + 1;", null, null);
				if (i%100 == 0) {
					System.out.println("Lote ["+(i/100)+"]");
				}
			}
			long fim = System.currentTimeMillis();
			System.out.println("Tempo ["+(fim - inicio)+"]");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
