package org.brarora.data;

/**
 * DataObject の行の一覧
 */
public interface DataObjectTable {

	int size();

	DataObject get(int index);

	void add(DataObject data);

	/**
	 * オブジェクトを名前ごとにまとめて保持します。
	 */
	void addStore(String name, DataObject obj);

	/**
	 * いずれかの行が key の値を持つ時 true
	 */
	boolean containsKey(String key);

	/**
	 * 一覧自身の名前
	 */
	String getEigenName();

	/**
	 * 一覧の選択値
	 */
	String getEigenValue();
}
