/*
 * Repeats a template fragment once per data row. add binds one row at a time onto a fresh copy of
 * the model and appends it to the model's parent, while the display methods move the model's
 * children into a holder, clear the model and append a bound copy for each row of a list or table.
 * Rows can be striped through the odd, even and target attributes.
 */
package org.brarora.view.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.brarora.common.ez.EzCharacter;
import org.brarora.data.DataObject;
import org.brarora.data.DataObjectTable;
import org.brarora.data.impl.DataObjectImpl;
import org.brarora.data.impl.DataObjectTableImpl;
import org.brarora.data.ml.Freedom;
import org.brarora.view.GenesisView;
import org.brarora.view.HtmlException;

/**
 * 複数データ表示用Viewクラス
 * ds="for"つきのxmlをテンプレートとする。
 *
 *
 */
public class ForView extends GenesisView {

	public ForView(Freedom data) {
		super(data);
	}

	/**
	 * Rows that display() renders; MultiForView replaces it with a new table after rendering.
	 */
	public DataObjectTable _table = new DataObjectTableImpl();

	/**
	 * Lets add detach the model from its parent only on the first call.
	 */
	public boolean _isFirst = true;

	public String getViewName() {
		return "for";
	}

	/**
	 * 1行分Viewデータ追加
	 * @param data
	 */
	public void add(DataObject data) {
		Freedom model = getModel();
		Freedom parent = model.getParent();

		// 最初だけ <for>ノードを削除して、マスタデータを作る
		if (_isFirst) {
			parent.removeChild(model);
			_isFirst = false;
		}

		// Each row starts from a fresh copy of the model, which stays unbound and was detached from
		// its parent on the first call.
		Freedom source = model.deepCopy(); // 元データ
		// Only the copy's for node is bound, with "for" in the escape list, and appended to the
		// parent.
		Freedom copy = source.selectOne("for");
		List escape = new ArrayList();
		escape.add("for");
		copy.setBindValue(data, escape, true);

		DataObjectTableImpl tags = new DataObjectTableImpl();
		parseNode(data, copy, tags);

		// checkボックスなどの選択状態反映
		setCheckedValue(data, tags);

		//if属性の処理
		setIf(data, copy);

		parent.addChild(copy);
		_thisNode = copy;
	}
	public void display() throws HtmlException{
		display(_table);
	}

	/**
	 * Viewが持つDataObjectTableをもとに、Viewが持つモデルの複数データ表示を行う
	 * とりあえず、テーブルにテンプレートに含む colname属性名にかぶってるキーがあれば、
	 * テーブルをオープンするのがレギュレーション
	 * @param table
	 */
	public void display(List table) throws HtmlException{

		start(); //時間計算

		//テンプレートデータ
		Freedom model = getModel();

		//現在モデルからコピーとる
		Freedom column = new Freedom("line");
		// The holder keeps deep copies, so the template survives model.removeChildren() and is
		// reused for every row.
		for(int i = 0;i < model.size();i ++){
			column.addChild(model.get(i).deepCopy());
		}

		//コピーがとれたのでモデル
		model.removeChildren();

		String odd = getAttribute("odd");
		String even = getAttribute("even");

		String target = getAttribute("target");
		int index = 0;

		//テーブルデータをぐるぐる
		for (int i = 0; i < table.size(); i++) {

			Map map = (Map)table.get(i);
			DataObject data = new DataObjectImpl(map);

			//行フォロー
			if (!EzCharacter.isBlank(target)) {
				String lineColor = data.get(target);
				if(EzCharacter.isBlank(lineColor)) {
					// A row's own non-blank target value wins; otherwise rows alternate starting
					// with even, so rows 0, 1, 2 get even, odd, even.
					if (index % 2 == 0) {
						lineColor = even;
					} else {
						lineColor = odd;
					}
				}
				data.set(target, lineColor);
			}
			index++;

			//コピーして、データをセット
			setCopy(model, column, data);
		}
		log();
	}

	public void display(DataObjectTable table) throws HtmlException{

		start(); //時間計算

		//テンプレートデータ
		Freedom model = getModel();

		//現在モデルからコピーとる
		Freedom column = new Freedom("column");

		for(int i = 0;i < model.size();i ++){
			column.addChild(model.get(i).deepCopy());
		}
		//コピーがとれたのでモデル
		model.removeChildren();

		String odd = getAttribute("odd");
		String even = getAttribute("even");

		String target = getAttribute("target");

		//行フォロー
		String sIndex = getAttribute("index");

		//テーブルデータをぐるぐる
		for (int i = 0; i < table.size(); i++) {
			DataObject data = table.get(i);

			//行フォロー
			if (!EzCharacter.isBlank(target)) {
				String lineColor = data.get(target);
				if(EzCharacter.isBlank(lineColor)) {
					if (i % 2 == 0) {
						lineColor = even;
					} else {
						lineColor = odd;
					}
				}
				data.set(target, lineColor);
			}

			// Stores the zero-based row number under the key named by the index attribute.
			data.set(sIndex, i);

			//コピーして、データをセット
			setCopy(model, column, data);
		}
		log();
	}


	/**
	 * Binding comes first; tags starts empty and is passed to parseNode before setCheckedValue
	 * reads it, and the if handling runs before the row copy joins the model.
	 */
	private void setCopy(Freedom model, Freedom column, DataObject data) {
		Freedom copy = column.deepCopy();	//1行分コピー
		copy.setBindValue(data);			//データ埋め込み
		DataObjectTableImpl tags = new DataObjectTableImpl();
		parseNode(data, copy, tags);
		// checkボックスなどの選択状態反映
		setCheckedValue(data, tags);
		//if属性の処理
		setIf(data, copy);
		model.addChild(copy);
	}

}
