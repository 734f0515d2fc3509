/*
 * Builds column-aligned text from rows of two column pairs held in four parallel lists. toString
 * runs execute, which takes the widest forth value of each column in bytes, pads each forth to
 * that width plus one, prefixes _tabCount tabs and joins rows with CRLF, then cuts the buffer
 * back. The ESCAPE and ONLY_ONE markers make a pair print its forth unpadded and without a back
 * value.
 */
package org.brarora.common.format;

import java.util.ArrayList;
import java.util.List;

import org.brarora.common.ez.EzProperty;

public class DisplayFormatter {
	
	public DisplayFormatter() {
		this(0);
	}
	
	public DisplayFormatter(int tabCount) {
		_tabCount = tabCount;
	}
	
	/**
	 * Every add appends to all four lists, so they stay the same length and index i across them
	 * forms one row; the first pair is column one, the second column two.
	 */
	private List _forthList1 = new ArrayList();
	private List _backList1 = new ArrayList(); 
	
	private List _forthList2 = new ArrayList();
	private List _backList2 = new ArrayList(); 

	private int _tabCount;

	private StringBuffer _sb = new StringBuffer();
	
	private static final String TAB_SPACE = "\t";
	
	private static final String DIVIDE_TYPE = "\r\n";
	
	private static int DEFAULT_SIZE = 50;
	
	/**
	 * Marker back values; only ESCAPE also keeps its forth value out of the column width.
	 */
	private static final String ESCAPE = "escape";
	private static final String ONLY_ONE = "onlyOne";
	
	public void add(Object forth) {
		
		_forthList1.add(forth);
		_backList1.add(ONLY_ONE);
		
		_forthList2.add("");
		_backList2.add(ESCAPE);
	}
	
	public void add(Object forth, Object back) {
		
		_forthList1.add(forth);
		_backList1.add(back);
		
		_forthList2.add("");
		_backList2.add(ESCAPE);
	}
	
	/**
	 * Column one's back is set empty, not a marker, so forth is still padded to the column width.
	 */
	public void add(Object forth, Object middle, Object back) {

		_forthList1.add(forth);
		_backList1.add("");
		
		_forthList2.add(middle);
		_backList2.add(back);
	}
	
	public void add(Object forth, Object middle1, Object middle2, Object back) {

		_forthList1.add(forth);
		_backList1.add(middle1);
		
		_forthList2.add(middle2);
		_backList2.add(back);
		
	}
	
	public void debug(Object obj) {
	}
	
	private void execute() {

		int max1 = getSpaceCount(_forthList1,_backList1);
		// The extra one keeps at least one space between the widest value and its back text.
		max1++;
		
		
		int max2 = getSpaceCount(_forthList2,_backList2);
		max2++;
		
		debug("max1 : " + max1);
		debug("max2 : " + max2);
		
		for (int i=0;i<_forthList1.size();i++) {
			
			Object forth1 = _forthList1.get(i);
			Object back1 = _backList1.get(i);
			debug("---------------------------------------------");
			debug("forth1 : "+forth1);
			debug("back 1 : "+back1);
			
			if (_forthList2.size() == 0) {
				
				String value = format(max1,forth1,back1);
				// The last row gets no line break, so the text ends without one.
				if (i != (_forthList1.size() -1)) { //最後でない場合
					append(value);
				} else {
					append (value, "");
				}
				
			} else {
				
				Object forth2 = _forthList2.get(i);
				Object back2 = _backList2.get(i);
				debug("forth2 : "+forth2);
				debug("back 2 : "+back2);
				
				String value1 = format(max1,forth1,back1);
				String value2 = format(max2,forth2,back2);
				
				debug("value1 : "+value1);
				debug("value2 : "+value2);
				debug("---------------------------------------------");
				
				String value = value1 + value2;
				
				if (i != (_forthList1.size() -1)) { //最後でない場合
					append(value);
				} else {
					append (value, "");
				}
			}
		}
	}
	
	public static String format(int size,Object value) {
		
		if (value == null) {
			value = "";
		}
		
		StringBuffer bf = new StringBuffer();
		bf.append(value);
		
		// Width counts bytes in the platform default encoding, so a multi-byte character takes
		// several columns; "ab" at size 5 gives "ab" plus three spaces, and a longer value gets no
		// padding.
		byte[] bytes = value.toString().getBytes();
		int length = size - bytes.length;
		
		for (int j=0;j<length;j++) {
			
			bf.append(" ");
		}
		
		return bf.toString();
	}
	
	public static String format(int size, Object forth, Object back) {
		
		StringBuffer bf = new StringBuffer();
		
		if (ESCAPE.equals(back) || ONLY_ONE.equals(back)){
			size = 0;
			back = "";
		} 
		
		bf.append(format(size,forth) + back);
		
		return bf.toString();
	}
	
	public static String format(Object value) {
		
		return format(DEFAULT_SIZE,value);
	}
	
	public static String format(Object forth, Object back) {
		
		return format(DEFAULT_SIZE,forth,back);
	}
	
	public void append(Object value) {
		
		append(value,DIVIDE_TYPE);
	}
	
	public void append(Object value, String ls) {
		
		String tab = "";
		for (int i=0;i<_tabCount;i++) {
			tab += TAB_SPACE;
		}
		
		_sb.append(tab + value + ls);
	}
	
	public int getSpaceCount(List forthList, List backList) {
		
		int max=0;
		for (int i=0;i<forthList.size();i++) {
			debug("max : "+max);
			Object value = forthList.get(i);
			Object value2 = backList.get(i);
			
			if (ESCAPE.equals(value2)) {
				
			} else {
				if (value != null) {
					byte[] size = value.toString().getBytes();
					if (max < size.length) {
						max = size.length;
					}
				}
			}
		}
		return max;
	}
	
	public String toString() {
		
		int length = _sb.length();
		execute();
		String text = _sb.toString();
		// Cuts the buffer back to its length before execute, so rows are rebuilt on each call and
		// text added earlier through append stays at the front.
		_sb.setLength(length);
		return text;
	}
	
	public static String getHorizon(String type) {
		return getHorizon(type,EzProperty.LS);
	}
	
	public static String getHorizon(String type, String ls) {
		
		StringBuffer sb = new StringBuffer();
		for (int i=0;i<80;i++) {
			sb.append(type);
		}
		return sb.toString() + ls;
	}
}
