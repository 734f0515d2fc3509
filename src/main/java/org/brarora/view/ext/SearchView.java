/*
 * Builds a search result screen by filling a copy of the template row for each record through
 * substitute. Each "column" node in that row is then rewritten by its type attribute into a
 * select, a text input, or a cell of radio or checkbox HTML. Field names get the row index
 * appended, so each row carries distinct names. The template row is removed at the end.
 */
package org.brarora.view.ext;

import org.brarora.common.ez.EzCharacter;
import org.brarora.data.DataObject;
import org.brarora.data.DataObjectTable;
import org.brarora.data.impl.DataObjectImpl;
import org.brarora.data.ml.Freedom;

/**
 * 検索結果画面です。
 * display(DataObjectTable)で解析を開始しています。
 * 
 */
public class SearchView extends TableView {

	/**
	 * コンストラクタ
	 * @param document
	 */
	public SearchView(Freedom document) {
		super(document);
	}
	
	public String getViewName() {
		return "search";
	}

	/**
	 * テーブルsql結果を解析します。
	 * @param table
	 */
	public void display(DataObjectTable table) {

		// テンプレートのコピー
		start();

		// An empty result still yields one row, filled from an empty record.
		if (table.size() == 0) table.add(new DataObjectImpl());
		
		for (int i = 0; i < table.size(); i++) {

			DataObject data = table.get(i);
			
			// 1件分のData
			Freedom tr = getTr(0);
			// count is 0-based, the same index used as the field-name suffix below.
			data.set("count", String.valueOf(i));
			
			// tdの大まかな分岐を実行
			substitute(tr, data);
			
			// tdの個別の処理を実行
			Freedom column = tr.select("column");
			// The loop walks the results of the "column" select through resultSize and getResult.
			for (int j = 0; j < tr.resultSize(); j++) {
				
				column = tr.getResult(j);
				
				String type = column.get("type");

				String value = "";
				
				if ("select".equals(type)) {

					column.setNodeName("select");

					String name = column.get("name");
					// Row suffix example: name "qty" in row 2 becomes "qty2"; a missing name
					// becomes "null2" through String.valueOf.
					String key = new StringBuffer(String.valueOf(name)).append(i).toString();
					column.set("name", key);
					
					for (int k = 0; k < column.size(); k++) {

						Freedom option = column.get(k);

						String optionValue = option.get("value");
						if (optionValue == null || optionValue.length() == 0) {
							continue;
						}
						// An option is selected when the record holds the value name+optionValue,
						// e.g. "kindA" for name "kind" and option "A". Only the first match is
						// marked, and options with empty values are skipped.
						if (data.containsValue( new StringBuffer(String.valueOf(name)).append(optionValue).toString())) {
							option.set("selected", "true");
							break;
						}
					}
					
				} else if ("text".equals(type)) {

					column.setNodeName("input");

					String name = column.get("name");
					String key = new StringBuffer(String.valueOf(name)).append(i).toString();
					column.set("name", key);
					
					value = data.get(name);
					if (value != null) {
					    // The record value is escaped with escapeTag before it goes into the value
					    // attribute.
					    column.set("value", EzCharacter.escapeTag(value));
					}
					
				} else {

					if ("radio".equals(type) || "checkbox".equals(type)) {

						String defaultValue = column.get("default");

						for (int k = 0; k < column.size(); k++) {
						    
							Freedom radio = column.get(k);
							
							String name = radio.get("name");
							String key = new StringBuffer(String.valueOf(name)).append(i).toString();
							radio.set("name", key);

							String radioValue = radio.get("value");
							
							// A box is checked when the record holds its value, or otherwise when
							// its value equals the column's default.
							if (data.containsValue(radioValue)) {
								radio.set("checked", "true");
							} else if(radioValue.equals(defaultValue)) {
								radio.set("checked", "true");
							}

							String prefix = radio.get("prefix");
							String suffix = radio.get("suffix");

							// Only a child with a prefix or a suffix adds its HTML to the cell.
							// The prefix wins when both are set, and a child with neither
							// contributes nothing.
							if (prefix != null) {
								value = new StringBuffer(value).append(prefix).append(radio.toHtml()).toString();
							} else if (suffix != null) {
								value = new StringBuffer(value).append(radio.toHtml()).append(suffix).toString();
							}
							
						}
					}

	                // Reached only for types other than select and text; an empty result becomes a
	                // non-breaking space.
	                if ("".equals(value)) {
	                      value = "&nbsp;";
	                }

	                column.setEigenValue(value);
				}
				
			}

			// 1件分trを追加
			addTr(tr);
			
		}

		// テンプレートのtrを削除
		removeTr(0);

		log();
	}
}
