/*
 * DataObject backed by two insertion-ordered maps, one for string values and one for named
 * objects. Keys and objects come back in first-insertion order, and overwriting a key keeps its
 * place. The reverse flag affects only index-based object lookup.
 */
package org.brarora.data.impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.brarora.data.DataObject;

/**
 * 値とオブジェクトを設定順に保持する DataObject
 */
public class DataObjectImpl implements DataObject {

	private Map _values = new LinkedHashMap();
	private Map _objects = new LinkedHashMap();
	private boolean _isReverse = false;

	public DataObjectImpl() {
	}

	/**
	 * String の値は値として、それ以外(String[] など)はオブジェクトとして保持します。
	 */
	public DataObjectImpl(Map map) {
		Iterator it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			// Keys go through String.valueOf, so a null key is stored as "null". Values that are
			// not a String, including null, go to the object map.
			String key = String.valueOf(entry.getKey());
			if (entry.getValue() instanceof String) {
				set(key, (String) entry.getValue());
			} else {
				setObject(key, entry.getValue());
			}
		}
	}

	public static String[] getKeys(Map map) {
		return (String[]) map.keySet().toArray(new String[map.size()]);
	}

	public String get(String key) {
		return (String) _values.get(key);
	}

	public void set(String key, String value) {
		_values.put(key, value);
	}

	public void set(String key, int value) {
		set(key, String.valueOf(value));
	}

	public void set(String key, boolean value) {
		set(key, String.valueOf(value));
	}

	/**
	 * Copies only the same key. The key is set even when other has no value for it, to whatever
	 * other.get returns.
	 */
	public void set(String key, DataObject other) {
		set(key, other.get(key));
	}

	public void set(DataObject other) {
		String[] keys = other.getValueKeys();
		for (int i = 0; i < keys.length; i++) {
			set(keys[i], other.get(keys[i]));
		}
	}

	public void remove(String key) {
		_values.remove(key);
	}

	public String[] getValueKeys() {
		return getKeys(_values);
	}

	public boolean containsValueKey(String key) {
		return _values.containsKey(key);
	}

	public boolean containsValue(String value) {
		return _values.containsValue(value);
	}

	public void setObject(String name, Object obj) {
		_objects.put(name, obj);
	}

	public Object getObject(String name) {
		return _objects.get(name);
	}

	public List getObjects() {
		return new ArrayList(_objects.values());
	}

	public Object getObject(int index) {
		// Builds a fresh list from the object map on every call, then maps the index through
		// toIndex.
		return getObjects().get(toIndex(index, objectSize()));
	}

	public int objectSize() {
		return _objects.size();
	}

	public void setReverse(boolean isReverse) {
		_isReverse = isReverse;
	}

	/**
	 * 逆順の指定に従った添字
	 */
	protected int toIndex(int index, int size) {
		// With reverse on and size 3, index 0 maps to 2 and index 2 maps to 0.
		return _isReverse ? size - 1 - index : index;
	}
}
