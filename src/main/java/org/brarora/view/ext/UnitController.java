/*
 * Computes vertical merge spans: for each named unit it finds runs of equal consecutive values and
 * queues one entry per row, the run length on a run's first row and "0" on each row the run
 * covers. The constructor fills the queues in one pass over the table; nextCount hands the entries
 * back per unit.
 */
package org.brarora.view.ext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.brarora.common.calc.FourBasic;
import org.brarora.data.DataObject;
import org.brarora.data.DataObjectTable;

/**
 * 同じ値が連続して表示されるとき、縦結合する制御
 */
public class UnitController {


	/**
	 * 縦結合すべきユニット名のリストと、表示データを渡し
	 * クラス個別の縦結合設定をします。
	 * @param unitNames　ユニット名リスト
	 * @param table　表示データ
	 */
	public UnitController(List unitNames, DataObjectTable table) {
		Map beforeCounts = new HashMap();  //重複件数
		Map beforeValues = new HashMap();

		for (int i = 0; i < table.size(); i++) {
			DataObject data = table.get(i);  // データ取得
			DataObject beforeData = null;

			if (i != 0) {  // 1件目のときは、前のデータが無い
				beforeData = table.get(i - 1);  //前のデータ
			}

			DataObject nextData = null;

			if (i != table.size() - 1) {  //最後の1件はnextDataがない

				nextData = table.get(i + 1);  //次のデータ
			}

			// ユニットごとに表示データを取得
			for (int j = 0; j < unitNames.size(); j++) {
				String unitName = (String) unitNames.get(j);
				// A null value counts as an empty one, so every row queues one entry.
				String thisValue = Objects.toString(data.get(unitName), "");  //今のデータ値
				String beforeValue = (String) beforeValues.get(unitName);  //前の値
				String beforeCount = (String) beforeCounts.get(unitName);  //前の重複件数
				int thisCount = (FourBasic.parseInt(beforeCount) + 1);  //今の重複件数

				if (thisValue.equals(beforeValue)) {  //前の値と同じ
					//階層判定する 1つ上のユニットが上と同じか
					if (j != 0) {
						// For a lower unit, a change in the unit just above ends the run even when
						// this value repeats, so a merge never crosses an outer group's boundary.
						String beforeUnitName = (String) unitNames.get(j - 1);  //1つ上のユニット
						String previousUnitValue = data.get(beforeUnitName);  //1つ上の値
						String beforeUnitValue = "";

						if (beforeData != null) {  //beforeDataがある
							beforeUnitValue = beforeData.get(beforeUnitName);  //上の値を取得
						}

						if (!Objects.equals(beforeUnitValue, previousUnitValue)) {  //上の階層値と異なる

							setUnit(unitName, (thisCount - 1));      //前の分をrowspan
							thisCount = 1;                            // 1に戻す

						}
					}

					beforeCounts.put(unitName, String.valueOf(thisCount)); //1足して保存
				} else {  //前と異なる値

					if (i != 0) {  // 1件目のとき、rowspanをつくらない

						beforeCounts.put(unitName, "1");  //新たに1件目から
						// Closes the run that ended on the previous row: if the stored count was
						// 2, thisCount is 3, so setUnit(unitName, 2) queues "2","0" and counting
						// restarts at 1 for this row.
						setUnit(unitName, (thisCount - 1));      //前の分をrowspan
						thisCount = 1;                            // 1に戻す

					} else {      					//1件目のとき

						beforeCounts.put(unitName, String.valueOf(thisCount)); //数だけ保存しておく

					}
				}

				if (i == table.size() -1) {     // 最後の一件は、savemap処理をする。

					// The last row flushes the run still open, so with a non-empty table every
					// listed unit gets a Unit.
					setUnit(unitName, thisCount);  //同じでもsaveする

				}

				beforeValues.put(unitName, thisValue); // 前の値に保存(ここまできたらどちらにしても表示する)
			}
		}
	}


	public String nextCount(String key){
		Unit unit = (Unit)_units.get(key);
		if(unit == null){
			return null;
		}
		return unit.nextCount();
	}

	/**
	 * Queues thisCount, then thisCount - 1 zeros for the rows the run spans, creating the unit's
	 * Unit on first use.
	 */
	private void setUnit(String unitName, int thisCount) {

		//前にユニットがあれば使う
		Unit unit = (Unit)_units.get(unitName);
		if(unit == null){
			unit = new Unit(unitName);
			_units.put(unitName, unit);
		}
		unit.addCount(String.valueOf(thisCount));
		for(int i = 0;i < thisCount - 1;i ++){
			unit.addCount("0");
		}
	}

	private Map _units = new HashMap();
	public String toString(){
		return _units.toString();
	}
}
