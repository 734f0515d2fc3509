/*
 * Collects script lines into numbered bodies. next must be called before the first append, because
 * append writes to the last body and fails when there is none.
 */
package org.brarora.data.ml;

import java.util.ArrayList;
import java.util.List;

import org.brarora.data.DataObject;

/**
 * テンプレートから取り出したスクリプトの行。スクリプトごとに本体を分けて持ちます。
 */
public class Script {

	private List _bodies = new ArrayList();

	/**
	 * 次のスクリプトの本体を始めます。
	 */
	public void next() {
		_bodies.add(new StringBuffer());
	}

	public void append(String line) {
		((StringBuffer) _bodies.get(_bodies.size() - 1)).append(line).append(DataObject.LS);
	}

	/**
	 * index 番目のスクリプトの本体。無い時は空文字
	 */
	public String get(int index) {
		return index < _bodies.size() ? _bodies.get(index).toString() : "";
	}
}
