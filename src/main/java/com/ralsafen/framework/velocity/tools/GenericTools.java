/*
 * Offers string padding helpers to templates. fill methods add a fixed number of copies, pad
 * methods reach an exact width and cut the text when it is longer, and the number pads first turn
 * a decimal into a scaled integer with no decimal point, then pad it to intSize + decSize
 * characters.
 */
package com.ralsafen.framework.velocity.tools;

import java.math.BigDecimal;

public class GenericTools{
	/**
	 * Concatenates addStr occur times; an occur of zero or less yields "".
	 */
	private String genStr(String addStr, int occur){
		String result = "";
		for(int i = 1; i <= occur; i++){
			result += addStr;
		}
		return result;
	}

	public String fillLeft(String target, String addStr, int occur){
		String add;
		if(target == null){
			target = "";
		}
		add = genStr(addStr, occur);
		return add + target;
	}

	public String fillRight(String target, String addStr, int occur){
		String add;
		if(target == null){
			target = "";
		}
		add = genStr(addStr, occur);
		return target + add;
	}

	/**
	 * Counts how many characters are missing to reach size; the result is negative when target is
	 * already longer.
	 */
	private int getCharTo(String target, int size){
		int occur;
		if(target == null){
			occur = size;
		}
		else{
			occur = size - target.length();
		}

		return occur;
	}

	/**
	 * Example: "palavra" (7 chars) with size 10 gives occur 3 and "***palavra"; with size 5 occur
	 * is -2 and the result is "palav", so even the left pad cuts from the right end.
	 */
	public String lPad(String target, String c, int size){
		String result;
		String add;
		
		if(target == null){
			target = "";
		}
		
		int occur = getCharTo(target, size);

		if(occur < 0){
			result = target.substring(0, target.length() + occur);
		}
		else{
			add = genStr(String.valueOf(c), occur);
			result = add + target;
		}

		return result;
	}

	public String rPad(String target, String c, int size){
		String result;
		String add;
		
		if(target == null){
			target = "";
		}		

		int occur = getCharTo(target, size);

		if(occur < 0){
			result = target.substring(0, target.length() + occur);
		}
		else{
			add = genStr(String.valueOf(c), occur);
			result = target + add;
		}

		return result;
	}

	/**
	 * Scales the number by 10^decSize and rounds. Example 300.123456 with decSize 3: intPart 300
	 * becomes 300000, decPart 0.123456 rounds to 123, result 300123. Because Math.round can round
	 * up, decPart may be negative: 2.7 with decSize 1 gives 30 + (-3) = 27.
	 */
	private long getFormatedNumber(double number, int decSize){
		long result;
		long intPart;
		long lDecPart;
		double decPart;

		intPart = Math.round(number);
		decPart = number - Math.round(number);
		if(decSize > 0){
			intPart = intPart * Math.round(Math.pow(10, decSize));
			lDecPart = Math.round(decPart * Math.pow(10, decSize));
			result = intPart + lDecPart;
		}
		else{
			result = intPart;
		}

		return result;
	}

	public String rPadNumber(BigDecimal number, String c, int intSize,
			int decSize){
		String result;

		if(number == null){
			number = BigDecimal.valueOf(0);
		}

		long numTrunc = getFormatedNumber(number.doubleValue(), decSize);

		result = rPad(String.valueOf(numTrunc), c, intSize + decSize);

		return result;
	}

	/**
	 * Example: 300 with "0", intSize 13, decSize 2 scales to 30000 and pads to 15 characters,
	 * "000000000030000".
	 */
	public String lPadNumber(BigDecimal number, String c, int intSize,
			int decSize){
		String result;

		if(number == null){
			number = BigDecimal.valueOf(0);
		}

		long numTrunc = getFormatedNumber(number.doubleValue(), decSize);

		result = lPad(String.valueOf(numTrunc), c, intSize + decSize);

		return result;
	}

	/**
	 * Prints sample results of each helper to standard output.
	 */
	public static void main(String[] args){
		GenericTools vt = new GenericTools();
		String test = "palavra";

		System.out.println("fillLeft      => " + vt.fillLeft(test, "*", 5));
		System.out.println("fillRight     => " + vt.fillRight(test, "*", 5));
		System.out.println("completeRight => " + vt.rPad(test, "*", 10));
		System.out.println("completeRight => " + vt.rPad(test, "*", 5));
		System.out.println("completeLeft  => " + vt.lPad(null, "*", 5));
		System.out.println("lPadNumber    => "
				+ vt.lPadNumber(new BigDecimal(300.0), "0", 13, 0));
		System.out.println("lPadNumber    => "
				+ vt.lPadNumber(new BigDecimal(300.0), "0", 13, 2));
		System.out.println("lPadNumber    => "
				+ vt.lPadNumber(new BigDecimal(300.123456), "0", 13, 3));
	}
}
