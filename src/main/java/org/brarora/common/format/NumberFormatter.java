/*
 * Static helpers that left-pad numbers with zeros and show an integer string in units of ten
 * thousand yen.
 */
package org.brarora.common.format;

public class NumberFormatter {
	
	public static String formatZero(int value, int size) {
		
		String s = String.valueOf(value);
		
		return formatZero(s,size);
	}
	
	public static String formatZero(String value, int size) {
		
		if (value == null) {
			
			return "";
		}
		
		int length = value.length();
		for (int i=0;i<size-length;i++) {
			value = "0"+value;
		}
		
		return value;
	}
	
	public static String formatManEn(String value) {
		
		int iValue;
		
		try {
		
			iValue = Integer.parseInt(value);
			
		} catch (NumberFormatException nfe) {
			return value;
		}
		
		// Integer division truncates, so "25000" gives "2万円"; text that does not parse comes back
		// unchanged.
		return (iValue/10000) + "万円";
	}
}
