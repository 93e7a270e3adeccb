/*
 * Converts a BigDecimal to int, truncating any fraction, and maps null to 0.
 */
package com.ralsafen.framework.util;

import java.math.BigDecimal;

public class UtilNumber {
	
	public static int bigDecimalToInt(BigDecimal num) {
		int ret = 0;
		if (num != null) {
			ret = num.intValue();
		}	
		
		return ret;
	}

}
