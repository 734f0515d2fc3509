/*
 * Keeps DataObject rows in a list, plus a separate store that groups objects under names, each
 * name with its own list in insertion order. The eigen name and value are plain fields and stay
 * null until set.
 */
package org.brarora.data.impl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.brarora.data.DataObject;
import org.brarora.data.DataObjectTable;

/**
 * DataObject の行を保持する一覧
 */
public class DataObjectTableImpl implements DataObjectTable {

	private List _rows = new ArrayList();
	private Map _stores = new LinkedHashMap();
	private String _eigenName;
	private String _eigenValue;

	public int size() {
		return _rows.size();
	}

	public DataObject get(int index) {
		return (DataObject) _rows.get(index);
	}

	public void add(DataObject data) {
		_rows.add(data);
	}

	public void addStore(String name, DataObject obj) {
		// The first object stored under a name creates that name's list. Later objects are
		// appended to it, and duplicates are kept.
		List list = (List) _stores.get(name);
		if (list == null) {
			list = new ArrayList();
			_stores.put(name, list);
		}
		list.add(obj);
	}

	/**
	 * addStore で名前ごとにまとめたリストのマップ
	 */
	public Map getMap() {
		// Returns the live map, so changes made through it change this table.
		return _stores;
	}

	public boolean containsKey(String key) {
		for (int i = 0; i < size(); i++) {
			if (get(i).containsValueKey(key)) return true;
		}
		return false;
	}

	public String getEigenName() {
		return _eigenName;
	}

	public void setEigenName(String eigenName) {
		_eigenName = eigenName;
	}

	public String getEigenValue() {
		return _eigenValue;
	}

	public void setEigenValue(String eigenValue) {
		_eigenValue = eigenValue;
	}
}
