/*
 * Renders a DataObjectTable into the "spreadsheet" template and wraps its table in a scrolling div
 * sized by the template's width and height attributes. Row index 1 of the table serves as the row
 * template. It is copied once per record, or replaced by a message row when there are no records,
 * and is removed either way.
 */
package org.brarora.view.ext;

import org.brarora.common.ez.EzCharacter;
import org.brarora.data.DataObject;
import org.brarora.data.DataObjectTable;
import org.brarora.data.ml.Freedom;

/**
 * テーブルデータを表示します。
 * 
 */
public class ScrollTableView extends TableView {

	public ScrollTableView(Freedom document) {
		super(document);
	}

	public void display(DataObjectTable table) {

		//スタートノードのコピー
		start();

		setDataObjectTable(table);

		// テンプレート
		Freedom template = getTemplate("spreadsheet");

		String height = template.get("height");
		String width = template.get("width");

		Freedom div = template.newChild("div");
		div.set("style", new StringBuffer("width:").append(width).append("; height:").append(height).append("; overflow:auto;border:").toString());

		Freedom scroll = template.selectOne("table");
		div.addChild(scroll);
		// Index 0 is taken to be the table's original place, so after this only the div, now
		// holding the table, remains.
		template.removeChild(0);

		// With no records, header cells that carry a colspan are cut to 1. A single message cell
		// then spans thSize columns, the cell count of the first row.
		if (table.size() == 0) {

			Freedom firstTr = scroll.getFirstChild();
			int thSize = firstTr.size();
			for (int j = 0; j < thSize; j++) {

				Freedom firstTd = firstTr.get(j);

				String colspan = firstTd.get("colspan");
				if (!EzCharacter.isBlank(colspan)) {
					firstTd.set("colspan", "1");
				}
			}

			Freedom tr = scroll.newChild("tr");

			// 背景⾊
			String bgColor = getAttribute("message_bgcolor");
			if (!EzCharacter.isBlank(bgColor)) {
			      tr.set("bgcolor" , bgColor);
			}

			Freedom td = tr.newChild("td");
			td.set("colspan", thSize);

			Freedom font = td.newChild("font");
			font.set("size", "2");
			font.set("color", "#990033");

			String message = getAttribute("message");

			font.setNodeValue(message);

			// 表示行が0の場合、$を残さないために$をとりあえず削除
			scroll.removeChild(1);

			return;
		}

		Freedom tr = scroll.get(1);

		// index=1 のtrを行のテンプレートとしてコピー
		for (int i = 0; i < table.size(); i++) {

		    Freedom trNode = tr.deepCopy();
			DataObject data = table.get(i);
			// row_count is 1-based: the first record gets "1".
			data.set("row_count", new StringBuffer().append(i + 1).toString());

			// 偶数奇数を取得し、色を指定。
			setLineColor(i, trNode);

			// テーブルのコンテンツ部分作成
			setTableContents(data, trNode);

			scroll.addChild(trNode);
		}

		//$をテンプレートに残さないため削除
		scroll.removeChild(1);

		log();
	}
}
