/*
 * Holds View objects twice over: in a list kept in insertion order, for size and index access, and
 * in a map for lookup by template key. Each add writes to both. ViewFactory builds the key from
 * the full path followed by the encoding in parentheses.
 */
package org.brarora.view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.brarora.common.format.DisplayFormatter;
import org.brarora.data.DataObject;

/**
 * 所有するViewオブジェクトをキャッシングするクラス
 *
 */
public class ViewCache {

	/**
	 *
	 * @param view View
	 */
	public void add(View view) {
		_views.add(view);
		// All keyless adds share one fixed map key, so get(String) finds only the latest of them,
		// while the list keeps every one.
		_viewMaps.put("", view);
	}

	/**
	 *
	 * @param template String
	 * @param view View
	 */
	public void add(String template, View view) {
		// If the same template is added twice, the list holds both views but the map returns only
		// the later one.
		_views.add(view);
		_viewMaps.put(template, view);
	}

	/**
	 *
	 * @return int
	 */
	public int size() {
		return _views.size();
	}

	/**
	 *
	 * @param index int
	 * @return View
	 */
	public View get(int index) {
		return (View)_views.get(index);
	}

	/**
	 * template名はパスと文字コード名を繋げたもの<br>
	 * @param template String
	 * @return View
	 */
	public View get(String template) {
		return (View)_viewMaps.get(template);
	}

	/**
	 * 所有するviewを全てクリア<br>
	 *
	 */
	public void removeAll() {
		_views = new ArrayList();
		_viewMaps = new HashMap();
	}

	/**
	 * {@link Object#toString()}
	 *
	 * @return java.lang.String
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Each view gets a numbered dashed header, and the view's own toString supplies the body.
		for(int i = 0; i < size(); i++) {
			View view = get(i);
			 sb.append("" + DisplayFormatter.getHorizon("-") + DataObject.LS);
			 sb.append("ビュー情報 No." + i + DataObject.LS);
			 sb.append(DisplayFormatter.getHorizon("-") + DataObject.LS);
			 sb.append(view);
			 sb.append(DataObject.LS);
		}
		return sb.toString();
	}

	/**
	 * cache
	 */
	private List _views;

	/**
	 * キーによる検索用のマップ
	 * 
	 */
	private Map _viewMaps;

	public ViewCache() {
		_views = new ArrayList();
		_viewMaps = new HashMap();
	}
}
