/*
 * Tests a text against a regular expression in Perl 5 syntax, case-insensitively and in multiline
 * mode, through one lazily created shared instance.
 */
package com.ralsafen.framework.regexp;

import gnu.regexp.RE;
import gnu.regexp.REException;
import gnu.regexp.REMatchEnumeration;
import gnu.regexp.RESyntax;

public class RegexpUtils {
	private RegexpUtils() {}
	protected static RegexpUtils instance = null;
	
	public static synchronized RegexpUtils getInstance() {
		if (instance == null) instance = new RegexpUtils();
		return instance;
	}
	
	/**
	 * Compiles the pattern again on each call, so a bad pattern throws REException here. Returns
	 * true when the pattern is found anywhere in value, even if it does not span the whole text.
	 */
	public boolean match(String value, String pattern) throws REException {
		boolean result = false;
		RESyntax res = new RESyntax(RESyntax.RE_SYNTAX_PERL5).setLineSeparator("\n");
        RE reg = new RE(pattern, RE.REG_ICASE + RE.REG_MULTILINE, res);		
        REMatchEnumeration en = reg.getMatchEnumeration(value);
        if (en.hasMoreMatches()) {
    		result = true;
        }
        return result;
	}
}
