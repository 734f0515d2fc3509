/*
 * Groups request parameters into rows by the trailing key that lastCharacter returns for each
 * name, and skips names whose key does not parse as an int. Rows are added in the TreeMap order of
 * the key strings. Names that arrive with empty values are remembered so that toMessage can build
 * a prompt from the labels given through addName.
 */
package org.brarora.view;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

import org.brarora.common.ez.EzCharacter;
import org.brarora.common.log.Log;
import org.brarora.data.DataObject;
import org.brarora.data.impl.DataObjectImpl;
import org.brarora.data.impl.DataObjectTableImpl;

/**
 *  HttpServletRequest のデータを保持する DataObjectTable
 */
public class RequestTable extends DataObjectTableImpl {

	/**
	 * Request を解析し DataObjectTable を生成する
	 */
	public RequestTable(HttpServletRequest request) {
		// Defaults isSearch to true.
		this(request, true);
	}

	public RequestTable(HttpServletRequest request, boolean isSearch) {
		super();
		Enumeration names = request.getParameterNames();
		
		// 最後の数値をキーとして、マップに保持
		Map map = new TreeMap();
		
		while (names.hasMoreElements()) {

			String name = (String) names.nextElement();
			String value = request.getParameter(name);
			
			String last = EzCharacter.lastCharacter(name);

			try {
				Integer.parseInt(last);
			} catch (NumberFormatException nfe) {
				continue;
			}
			
			if (isSearch) {
				name = EzCharacter.getCharacter(name, 1);
			}
			// The name and its row key are recorded and _isMessage is set, while the empty value
			// is still stored in the row.
			if ("".equals(value)) {
				_names.put(name, last);
				_isMessage = true;
			}
			
			DataObject data = (DataObject)map.get(last);
			if (data == null) {
				data = new DataObjectImpl();
				data.set(name, value);
				map.put(last, data);
			}
			else {
				data.set(name, value);				
			}
		}
		Log.debug(map);
		Iterator it = map.values().iterator();
		while (it.hasNext()) {
			add((DataObject)it.next());
		}
	}

	/**
	 * Field initializers run right after super(), so this map already exists when the constructor
	 * body uses it.
	 */
	private Map _names = new LinkedHashMap();

	private List _keys = new ArrayList();

	private boolean _isMessage = false;

	/**
	 * Accepts only names already recorded as empty, replacing the row key with the given text.
	 * Calling it twice for one name adds that name to _keys twice.
	 */
	public void addName(String name, String value) {
		String data = (String) _names.get(name);
		if (data == null) {
			return;
		}
		_names.put(name, value);
		_keys.add(name);
	}

	public boolean isMessage() {
		return _isMessage;
	}

	/**
	 * Joins the accepted texts in addName order with 、 and appends the fixed prompt. The result is
	 * empty when isMessage is false or no name was accepted.
	 */
	public String toMessage() {

		if (!isMessage()) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < _keys.size(); i++) {
			String key = (String) _keys.get(i);
			String value = (String) _names.get(key);
			if (i == 0) {
				sb.append(value);
			}
			else {
				sb.append("、").append(value);
			}
		}
		if (sb.length() != 0) {
			sb.append("を入力してください。");
		}
		return sb.toString();
	}
	
	
}
