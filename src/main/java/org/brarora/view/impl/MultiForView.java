package org.brarora.view.impl;

import org.brarora.common.calc.FourBasic;
import org.brarora.data.DataObject;
import org.brarora.data.DataObjectTable;
import org.brarora.data.impl.DataObjectTableImpl;
import org.brarora.data.ml.Freedom;
import org.brarora.view.HtmlException;
import org.brarora.view.View;

/**
 * 複数列データ表示用Viewクラス
 * テンプレートは
 * <for loop=2 etc="");">
 * <column type="display">
 * </column>
 *  <column type="display">
 * </column>
 *      </for>
 *
 */
public class MultiForView extends ForView {

	public MultiForView(Freedom data) {
		super(data);
	}

	/**
	 * Viewが持つDataObjectTableをもとに、Viewが持つモデルの複数データ表示を行う
	 * このとき使われるのは、テンプレート　xmlタグの中で　ds="loop=n" の指定のあるもの
	 * @param table
	 */
	public void display(DataObjectTable table) throws HtmlException{

		start(); //時間計算

		Freedom model  = getModel();
		Freedom parent = model.getParent();

		Freedom forNode = getForChild(model);

		//データ件数
		int count = table.size();

		//ループ回数取得
		int loop = FourBasic.parseInt(forNode.get("loop"));

		//テンプレートを生成する数
		int rows = table.size() / loop;

		// 端数があれば1行追加
		if (count % loop != 0) rows++;

		int index = 0;

		//普通のForViewのモデルを削除
		// The text after </for> stays in the parent and prints after the copies appended below.
		parent.removeObject(model);

		// Runs count / loop times, rounded up: 5 rows with loop 2 give 3 copies, the last holding
		// one row. loop must be above 0, or the division throws.
		for (int i = 0; i < rows; i++) {
			//モデルコピー
			Freedom copy = model.deepCopy();

			Freedom loops = getForChild(copy);
			// Each copy gets its own ForView over the for node inside that copy, filled with at
			// most loop rows.
			View loopsView = new ForView(loops);

			//ループする分のテーブルを形成
			DataObjectTable boxes = new DataObjectTableImpl();
			for (int j = 0; j < loop; j++) {
				if (index <= count - 1) {
					DataObject data = table.get(index);
					boxes.add(data);
					index++;
				}
			}
			//ループ
			loopsView.display(boxes);
			// Copies are appended to the parent, after the original model was removed, so they
			// carry no text of their own after them.
			parent.addChild(copy);
		}
		log();

		//リセット
		_table = new DataObjectTableImpl();
	}

	// 先頭の子要素をたどって、最初に見つかった for ノードを返す
	private Freedom getForChild(Freedom model) {
		for (int i = 0; i < model.size(); i++) {

			Freedom childFor = model.get(i);
			String nodeName = childFor.getNodeName();
			// A for node in a later sibling is never found.
			if ("for".equals(nodeName))
				return childFor;
			else
				return getForChild(childFor);
		}
		return null;
	}
}
