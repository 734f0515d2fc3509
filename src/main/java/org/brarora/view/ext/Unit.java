/*
 * Holds a name and a list of count strings, returned in insertion order by nextCount. Once every
 * count has been returned, nextCount gives an empty string.
 */
package org.brarora.view.ext;

import java.util.ArrayList;
import java.util.List;

 public class Unit {
	 public Unit(String name) {
		 _name = name;
	 }
	 private int _thisCount = 0;
	 private String _name;
	 private List _rows = new ArrayList();
	 public void addCount(String count) {
		 _rows.add(count);
	 }
	 public String nextCount() {
		 String thisCount = "";
		 if (_thisCount < _rows.size() ) {
			 thisCount = (String)_rows.get(_thisCount);
			 _thisCount++;
		 }
		 return thisCount;
	 }
	 public String toString() {
		 return new StringBuffer("name : ").append(_name).append(" ").append("rows=").append(_rows).toString();
	 }
 }
