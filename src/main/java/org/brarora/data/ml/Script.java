package org.brarora.data.ml;

import org.brarora.data.DataObject;

/**
 * テンプレートから取り出したスクリプトの行
 */
public class Script {

	private StringBuffer _lines = new StringBuffer();

	public void append(String line) {
		_lines.append(line).append(DataObject.LS);
	}

	public String toString() {
		return _lines.toString();
	}
}
