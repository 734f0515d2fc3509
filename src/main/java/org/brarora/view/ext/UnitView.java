/*
 * Renders a table whose named td cells merge vertically over runs of equal values. display moves
 * the template's children into a holder, clears the model, builds a UnitController over the same
 * table, then appends one bound copy per row with each named td either removed or given its
 * rowspan.
 */
package org.brarora.view.ext;

import java.util.ArrayList;
import java.util.List;

import org.brarora.common.ez.EzCharacter;
import org.brarora.common.log.Log;
import org.brarora.data.DataObject;
import org.brarora.data.DataObjectTable;
import org.brarora.data.ml.Freedom;
import org.brarora.view.GenesisView;

/**
 * 同じ値が連続して表示されるとき、縦結合する
 *
 */
public class UnitView extends GenesisView {

	/**
	 * データオブジェクトツリーを引数に呼び出しを行う
	 * @param data
	 */
	public UnitView(Freedom data) {
		super(data);
	}


	public String getViewName() {
		return "for";
	}


	/**
	 * 縦結合するデータ作成
	 * @param table 表示テーブル
	 */
	public void display(DataObjectTable table) {
		start();// 時間計算開始

		// テンプレートデータ
		Freedom template = getModel();

		// 現在モデルからコピー着
		Freedom column = new Freedom("column");
		for(int i = 0;i < template.size();i ++){
			column.addChild(template.get(i).deepCopy());
		}

		//コピーがとれたのでモデル
		template.removeChildren();

		column.select("td");
		List unitNames = new ArrayList();
		// Only td elements with a non-blank name become units, in template order, which sets the
		// outer-to-inner order UnitController checks.
		for (int i = 0; i < column.resultSize(); i++) {
			Freedom td = column.getResult(i);
			String name = td.get("name");
			if (!(EzCharacter.isBlank(name))) {
				unitNames.add(name);
			}
		}

		//結合可能リストを作成し取得
		UnitController units = new UnitController(unitNames, table);

		Log.out(units);

		//テーブルデータをぐるぐる
		for (int i = 0; i < table.size(); i++) {

			DataObject data = table.get(i);

			Freedom copy = column.deepCopy();// 1行分コピー

			for(int j = 0;j < unitNames.size();j ++){
				String unitName = (String)unitNames.get(j);
				// One nextCount call per unit per row matches the one entry setUnit queues per
				// row; "0" means a cell above already spans this row.
				String rowspan = units.nextCount(unitName);

				//"0"固定のところは消す
				if("0".equals(rowspan)){
					copy.delete("td", "name", unitName);
				}
				//結合設定があるところは設定する
				else{
					Freedom td = copy.select("td", "name", unitName);
					td.set("rowspan", rowspan);
				}
			}

			copy.setBindValue(data);// データ埋め込み
			setIf(data,copy);

			for(int j = 0;j < copy.size();j ++){
				template.addChild(copy.get(j));
			}
		}
		log();
	}

}
