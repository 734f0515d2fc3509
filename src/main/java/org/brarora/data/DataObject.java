package org.brarora.data;

import java.util.List;

import org.brarora.common.ez.EzProperty;

/**
 * キーと文字列の値、名前付きのオブジェクトを保持するデータオブジェクト
 */
public interface DataObject {

	/** 改行文字 */
	String LS = EzProperty.LS;

	String get(String key);

	void set(String key, String value);

	void set(String key, int value);

	void set(String key, boolean value);

	/**
	 * other が key で持つ値を key に設定します。
	 */
	void set(String key, DataObject other);

	/**
	 * other の値をすべて設定します。
	 */
	void set(DataObject other);

	void remove(String key);

	/**
	 * 値のキーを設定順に返します。値が無い時は空の配列です。
	 */
	String[] getValueKeys();

	boolean containsValueKey(String key);

	/**
	 * いずれかの値が value と等しい時 true
	 */
	boolean containsValue(String value);

	void setObject(String name, Object obj);

	Object getObject(String name);

	List getObjects();

	Object getObject(int index);

	int objectSize();

	/**
	 * true の時、添字による取得を最後から行います。
	 */
	void setReverse(boolean isReverse);
}
