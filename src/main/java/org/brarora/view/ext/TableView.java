/*
 * Builds a table by cloning the template table's second child row once per data row, filling each
 * clone, appending it and finally removing the template row. Each clone gets a 1-based row_count,
 * a color chosen by row parity, row-level substitution, then per-column rendering keyed on the
 * column type. Checkbox columns check membership in the DataObjectTable stored by display. An
 * empty table instead gets one message row in place of the template row.
 */
package org.brarora.view.ext;

import java.util.List;

import org.brarora.common.ez.EzCharacter;
import org.brarora.data.DataObject;
import org.brarora.data.DataObjectTable;
import org.brarora.data.ml.Freedom;

/**
 * <p>テンプレートを基に一覧表を自動生成するクラスです。</p>
 */
public class TableView extends SheetView {
	/**
	 * Set by display before any row is filled. setTableContents reads it to decide which
	 * checkboxes are checked.
	 */
	private DataObjectTable _params;
	public TableView(Freedom data) {
		super(data);
		String reverse = getAttribute("reverse");
		if("true".equals(reverse)) _isReverse = true;
	}

    protected boolean _isReverse = false;
	protected void setDataObjectTable(DataObjectTable params) {
		_params = params;
	}

	public String getViewName() {
		return "spreadsheet";
	}

	public String getOddColor() {
		return getAttribute("odd");
	}
	public String getEvenColor() {
		return getAttribute("even");
	}

	public Freedom getHeader() {
		return getTemplate("tr");
	}
	public Freedom getContents(int index) {
		List list = selectList("tr");
		return (Freedom)list.get(index);
	}
	public void addTr(Freedom tr) {
		Freedom table = getTemplate("table");
		table.addChild(tr);
	}
	public Freedom getTr(int index) {
		Freedom table = getTemplate("table");
		table.select("tr");
		// Returns a deep copy of the index-th tr, so edits to it do not change the table.
		return table.getResult(index).deepCopy();
	}
	public void removeTr(int index) {
		Freedom table = getTemplate("table");
		table.removeChild(index);
	}
	public void removeTr(Object obj) {
		Freedom table = getTemplate("table");
		table.removeChild(obj);
	}
	/**
	 * テーブルを出力します。
	 * データが無い場合はメッセージ行を出力します。
	 * @param table テーブルデータ
	 */
	public void display(DataObjectTable table) {
		start();
		setDataObjectTable(table);
		Freedom html = getTemplate("table");
		if(table.size() == 0) {
			String message = getModel().get("message");
			Freedom tr = new Freedom("tr");
			String bgColor = getAttribute("message_bgcolor");

			if(!EzCharacter.isBlank(bgColor)) tr.set("bgcolor", bgColor);

			Freedom td = tr.newChild("td");
			// The single message cell spans up to 100 columns.
			td.set("colspan", "100");
			Freedom font = td.newChild("font");
			font.set("size", "2");
			font.set("color", "#990033");
			font.setNodeValue(message);
			html.addChild(tr);
			// The message row is appended first, so removing child 1 drops the template row and
			// leaves the message at the end.
			html.removeChild(1);
			return;
		}
		// Child 1 of the table is the row template. Child 0 is left untouched.
		Freedom tr = html.get(1);
		for(int i=0 ; i < table.size() ; i++) {
			Freedom trNode = tr.deepCopy();
			DataObject data = table.get(i);
			// row_count is 1-based, so row i=0 gets 1. It is set before substitution so templates
			// can use it.
			data.set("row_count", new StringBuffer().append(i + 1).toString()); // 行数
			setLineColor(i, trNode);
			setTableContents(data, trNode);
			addTr(trNode);
		}
		// Clones were appended at the end, so index 1 still refers to the template row when it is
		// removed.
		removeTr(1);
		log();
	}

	protected void setLineColor(int i, Freedom tr) {
		String mouseEvent = getAttribute("mouseEvent");
		if("true".equals(mouseEvent)) setMouseEventColor(i, tr);
		else setBackgroundColor(i, tr);
	}
	protected void setSelectedColor(int i, Freedom tr) {
		String bgColor = getAttribute("selectedColor");
		// Used for checked rows. It overrides the class and mouse handlers set earlier by
		// setLineColor with the selectedColor attribute.
		tr.set("class", bgColor);
		tr.set("onMouseOut" , new StringBuffer("this.className='").append(bgColor).append("';").toString());
		tr.set("onMouseOver", new StringBuffer("this.className='").append(bgColor).append("';").toString());
	}
	private void setBackgroundColor(int i, Freedom tr) {
		String color = getOddColor();
		// Index 0 is the first row and takes the even color, so rows 0 and 2 use even and rows 1
		// and 3 use odd.
		if( i % 2 == 0) color = getEvenColor();
		if(color != null) tr.set("bgcolor", color);
	}
	private void setMouseEventColor(int i, Freedom tr) {
		String outColor  = getAttribute("oddOutColor");
		String overColor = getAttribute("oddOverColor");
		if( i % 2 == 0) {
			outColor  = getAttribute("evenOutColor");
			overColor = getAttribute("evenOverColor");
		}
		// The handlers swap the row's CSS class between the out and over values for the row's
		// parity.
		tr.set("class", outColor);
		tr.set("onMouseOut", new StringBuffer("this.className='").append(outColor).append("';").toString());
		tr.set("onMouseOver", new StringBuffer("this.className='").append(overColor).append("';").toString());
	}
	protected void setTableContents(DataObject data, Freedom tr) {
		// Row-level substitution and setIf run on the whole row before the column pass.
		substitute(tr, data);
		setIf(data, tr);
		tr.select("column");
		for(int i=0 ; i < tr.resultSize(); i++) {
			Freedom column = tr.getResult(i);
			String type  = column.get("type");
			String key   = column.get("name");
			String caption = column.get("caption");
			String value = data.get(key);
			String escape = column.get("escape");
			String format = column.get("format");
			value = getDateValue(column, value);
			// The child whose object equals the value supplies href, an optional target and its
			// HTML as the link's content. All children are then dropped, so with no match the
			// column has no image.
			if("link_img".equals(type)) {
				int j = 0;
				for( ; j < column.size() ; j++) {
					Freedom img = column.get(j);
					String imgValue = img.get("object");
					if(imgValue.equals(value)) {
						String href = img.get("href");
						column.set("href", href);
						column.setNodeName("a");
						String target = img.get("target");
						if(!EzCharacter.isBlank(target)) column.set("target", target);
						column.setEigenValue(img.toHtml());
						break;
					}
				}
				column.removeChildren();
				continue;
			}
			if("link_display".equals(type)) {
				// The matching child's text comes from the data field named by its name attribute,
				// escaped unless escape is false.
				for(int j=0 ; j < column.size(); j++) {
					Freedom display = column.get(j);
					String displayName = display.get("name");
					String displayValue = display.get("object");
					if(displayValue.equals(value)) {
						String displayText = data.get(displayName);
						display.setNodeValue("false".equals(escape) ? displayText : EzCharacter.escapeTag(displayText));
						column.setEigenValue(display.toHtml());
						break;
					}
				}
				column.removeChildren();
				continue;
			}
			if("text".equals(type)) {
				column.setNodeName("input");
				// Text columns become inputs holding the escaped value.
				column.set("value", EzCharacter.escapeTag(value));
				continue;
			}
			if("img".equals(type)) {
				String source = column.get("value");
				// An img column keeps its children only when its value attribute equals the data
				// value.
				if(!source.equals(value)) {
					column.removeChildren();
				}
				continue;
			}
			if("select".equals(type)) {
				// Unless format is list, the matching option's text replaces the column, or the
				// escaped value when none matches. With list the column stays a select with the
				// first match selected.
				if(!"list".equals(format)) {
					boolean isHit = false;
					for(int j=0 ; j < column.size() ; j++) {
						Freedom option = column.get(j);
						String optionValue = option.get("value");
						if(optionValue.equals(value)) {
							column.setEigenValue(option.getNodeValue());
							isHit = true;
							break;
						}
					}
					if(!isHit) column.setEigenValue("false".equals(escape) ? value : EzCharacter.escapeTag(value));
					column.removeChildren();
				}
				else {
					column.setNodeName("select");
					for(int j=0 ; j < column.size() ; j++) {
						Freedom option = column.get(j);
						String optionValue = option.get("value");
						if(optionValue.equals(value)) {
							option.set("selected", "true");
							break;
						}
					}
				}
				continue;
			}
			if("checkbox".equals(type)) {
				if(column.size() != 0) {
					int j = 0;
					for( ; j < column.size() ; j++) {
						Freedom option = column.get(j);
						String optionName = option.get("name");
						String optionKey = data.get(optionName);
						String optionValue = option.get("object");
						if(optionValue.equals(value)) {
							option.setNodeName("input");
							option.set("type", type);
							// The row is checked when _params contains the option's name followed
							// by that field's value. For example, name id and value 7 give id7. A
							// checked row also gets the selected color.
							if(_params.containsKey(new StringBuffer(String.valueOf(optionName)).append(optionKey).toString())) {
								option.set("checked", "true");
								setSelectedColor(i, tr);
							}
							column.setEigenValue(option.toHtml());
							break;
						}
					}
					column.removeChildren();
				}
				else {
					column.setNodeName("input");
					column.set("value", EzCharacter.escapeTag(value));
					if(_params.containsKey(new StringBuffer(String.valueOf(key)).append(value).toString())) {
						column.set("checked", "true");
						setSelectedColor(i, tr);
					}
				}
				continue;
			}
			// Default rendering escapes unless escape is false, then appends the caption unescaped
			// to non-empty values.
			if(!"false".equals(escape)) value = EzCharacter.escapeTag(value);
			if(value != null && value.length() != 0) {
				if(caption != null) value = new StringBuffer(value).append(caption).toString();
			}
			else value = "&nbsp;"; // 値が空の場合はスペースを入れておく
			column.setNodeValue(value);
		}
	}
}
