/*
 * Renders a template-backed sheet by rewriting each column node of the view model in place.
 * display fills columns with read-only values, image placeholders for radios and checkboxes, or
 * option text for selects. input turns columns into form controls and appends per-column error
 * messages. Both first call start(), setTemplateValue and setColumns to gather the column nodes,
 * then walk that list and finish with one data substitution over the whole model and log(). Column
 * attributes such as type, name, escape, caption, format and date_format decide each branch.
 */
package org.brarora.view.ext;

import java.util.ArrayList;
import java.util.List;

import org.brarora.common.calc.FourBasic;
import org.brarora.common.ez.EzCharacter;
import org.brarora.common.ez.EzDate;
import org.brarora.data.DataObject;
import org.brarora.data.impl.DataObjectImpl;
import org.brarora.data.ml.Freedom;
import org.brarora.view.GenesisView;
import org.brarora.view.HtmlException;
import org.brarora.view.message.ViewMessage;
import org.brarora.view.message.ViewMessages;

/**
 * <p>テンプレートを基に画面表示を行うクラスです。</p>
 * テンプレート内のcolumnノードに対し、データオブジェクトの値を基にした置換を加えます。
 */
public class SheetView extends GenesisView {
	
	public SheetView(Freedom data) {
		super(data);
	}
	
	public String getViewName() {
		return "sheet";
	}

	/**
	 * Column nodes gathered by setColumns. size, get and getColumn(int) index into this list, so
	 * they only see columns added by an earlier setColumns call.
	 */
	private List _columns = new ArrayList();
	/**
	 * select fills the model's result set, which resultSize and getResult then read. Every column
	 * node found is appended to _columns.
	 */
	public void setColumns() {
		Freedom data = getModel();
		data.select("column");
		for (int i = 0 ; i < data.resultSize(); i++) {
			Freedom column = data.getResult(i);
			_columns.add(column);
		}
	}
	public int size() {
		return _columns.size();
	}
	public Freedom get(int index) {
		return (Freedom)_columns.get(index);
	}
	public Freedom getColumn(int index) {
		return get(index);
	}
	/**
	 * Looks the column up by its name attribute directly in the model, so unlike getColumn(int) it
	 * does not depend on setColumns.
	 */
	public Freedom getColumn(String columnName) {
		return getModel().select("column", "name", columnName);
	}

	/**
	 * 空のデータオブジェクトを基にテンプレートを出力します。
	 */
	public void display() throws HtmlException {
		// With an empty data object, column values come only from what display(DataObject) takes
		// from getSubstitute.
		display(new DataObjectImpl());
	}
	/**
	 * テンプレートにデータを基にした置換情報を加え出力します。
	 * @param data データオブジェクト
	 */
	public void display(DataObject data) throws HtmlException {
		start();
		// Null data is handled the same way as an empty data object.
		if(data == null) data = new DataObjectImpl();
		DataObject beforeValue = getSubstitute();
		// The view's substitute values are given to data before the column loop, so every lookup
		// below and the final bind see them.
		data.set(beforeValue);
		ViewMessages messages = getMessage();
		setTemplateValue(messages);
		// シート種別がhiddenの場合は全カラムを隠し変数としてフォームに追加
		boolean isHidden = false;
		// The hidden copy is emitted only when the sheet's type attribute is exactly hidden, and
		// it comes in addition to the normal rendering of each column.
		String sheetType = getAttribute("type");
		if("hidden".equals(sheetType)) isHidden = true;
		setColumns();
		for(int i = 0 ; i < size() ; i++) {
			Freedom column = get(i);
			String type  = column.get("type");
			String key   = column.get("name");
			String value = data.get(key);
			String escape = column.get("escape");
			// Date formatting is applied before the value is used for both the hidden copy and the
			// visible rendering.
			value = getDateValue(column, value);
			if(isHidden) {
				// The hidden input goes under the model's form node if one exists, otherwise
				// directly under the model root.
				Freedom form = getModel().select("form");
				if(form == null) form = getModel();
				Freedom hidden = form.newChild("input");
				hidden.set("type" , "hidden");
				hidden.set("name" , key);
				hidden.set("value", EzCharacter.escapeTag(value));
			}
			if("hidden".equals(type)) {
				addHidden(data, column);
			}
			else if("radio".equals(type)) {
				addImageRadio(data, column);
			}
			else if("checkbox".equals(type)) {
				addImageCheckBox(data, column);
			}
			else if("select".equals(type)) {
				String format = column.get("format");
				if("date".equals(format)) {
					// Passes the sheet-level hidden flag to SelectTag as a column attribute.
					column.set("hidden", isHidden);
					SelectTag.setDisplayDate(data, column);
				}
				else {
					if("prefecture".equals(format)) {
						// A non-null prefecture name replaces the column with plain text and drops
						// its options, and continue skips the option lookup below.
						String name = SelectTag.getPrefectureName(value);
						if(name != null) {
							column.setNodeValue(name);		// テンプレート置換
							column.removeChildren();		// 子ノード削除
							continue;
						}
					}
					// Otherwise the option whose value equals the data value supplies the text and
					// all options are dropped. If no option matches, the column keeps its options
					// unchanged.
					Freedom option = column.select("option", "value", value);
					if(option != null) {
						String optionValue = option.getNodeValue();
						column.setNodeValue(optionValue);
						column.removeChildren();
					}
				}
			}
			else {
				// Escaping is on unless escape is exactly false. It happens before the caption is
				// appended, so the caption itself is added unescaped.
				if(!"false".equals(escape)) value = EzCharacter.escapeTag(value);
				// 値が空の場合は&nbsp;を設定します
				if(value != null && value.length() != 0) {
					String caption = column.get("caption");
					if(caption != null) {
						value = new StringBuffer(value).append(caption).toString();
					}
				}
				else value = "&nbsp;";
				column.setNodeValue(value);
			}
		}
		Freedom model = getModel();
		// Binding runs after the column loop, so every column edit above is already in the model
		// when data is bound.
		model.setBindValue(data, false);
		log();
	}
	protected String getDateValue(Freedom column, String value) {
		// Reformats with EzDate only when both date_format and value are non-empty. Otherwise the
		// value passes through unchanged, including null.
		String dateFormat = column.get("date_format");
		if(dateFormat != null && dateFormat.length() != 0 && value != null && value.length() != 0) value = EzDate.getDate(value, dateFormat);
		return value;
	}
	/**
	 * テンプレートにデータを基にした入力項目とエラーメッセージを加え出力します。
	 * @param data データオブジェクト
	 */
	public void input(DataObject data) throws HtmlException {
		start();
		// Null data returns right after start(), so no messages, columns or substitution are
		// processed.
		if(data == null) return;
		ViewMessages messages = getMessage();
		setTemplateValue(messages);
		// The language selects the label text. It defaults to ja when there are no messages.
		String lang = "ja";
		if(messages != null) lang = messages.getLanguage();
		setColumns();
		for(int i = 0 ; i < size() ; i++) {
			Freedom column = getColumn(i);
			String type  = column.get("type");
			String columnName = column.get("name");
			String display = column.get("display");
			Freedom displayNode = select("template", "name", columnName);
			// A template node named after the column overrides the display attribute with its
			// attribute for the language.
			if(displayNode != null) display = displayNode.get(lang);
			String value   = data.get(columnName);
			value = getDateValue(column, value);
			// Clears the template text of every column except a and radio columns, so each branch
			// below starts from an empty node.
			if(!"a".equals(type) && !"radio".equals(type)) column.setNodeValue("");
			if("display".equals(type)) {
				String caption = column.get("caption");
				// Unlike display(), the caption is appended before escaping here, so it is escaped
				// together with the value. A null value gets no caption.
				if(value != null && caption != null) value = new StringBuffer(value).append(caption).toString();
				String escape  = column.get("escape");
				if(!"false".equals(escape)) value = EzCharacter.escapeTag(value);
				column.setNodeValue(value);
			}
			else if("file".equals(type)) {
				addFile(column);
			}
			else if("button".equals(type)) {
				addButton(data, column);
			}
			else if("radio".equals(type)) {
				addRadio(data, column);
			}
			else if("checkbox".equals(type)) {
				addCheckBox(data, column);
			}
			else if("area".equals(type)) {
				addTextArea(data, column);
			}
			else if("text".equals(type)) {
				addText(data, column);
			}
			else if("hidden".equals(type)) {
				addHidden(data, column);
			}
			else if("select".equals(type)) {
				addSelect(data, column);
			}
			else if("a".equals(type)) {
				column.setNodeName("a");
			}
			// Only errors whose name equals this column's name are handled. The matching message's
			// name is replaced with the display label, and text is written only when the sheet
			// shows messages.
			if(messages != null) {
				int msgCount = messages.size();
				String color = messages.getColor();
				for(int j = 0; j < msgCount; j++) {
					ViewMessage error = messages.getError(j);
					String msg 		  = error.getKey();
					String msgName    = error.getName();
					if(columnName != null && columnName.equals(msgName)) {
						// The second lookup key is the column name followed by the error key. For
						// example, column mail with key required gives mailrequired.
						ViewMessage message = messages.getError(new StringBuffer(columnName).append(msg).toString());
						if(message != null) {
							message.setName(display);
							if(messages.isSheetVisible()) {
								Freedom font = null;
								// For select columns the br and font are added to the parent
								// rather than inside the column, whose children are its options.
								if("select".equals(type)) {
									Freedom parent = column.getParent();
									parent.newChild("br");
									font = parent.newChild("font");
									font.set("color", color);
								}
								else {
									column.newChild("br");
									font = column.newChild("font");
									font.set("color", color);
								}
								String messageValue = message.getMessage();
								// A {0} placeholder is replaced by the label. Otherwise the label
								// is prefixed, so label Email and message " is required" give
								// "Email is required". A null label is written as the text null.
								if(EzCharacter.isInculde(messageValue, "{0}")) {
									messageValue = EzCharacter.substitute(messageValue, "{0}", display);
									font.setNodeValue(messageValue);
								}
								else {
									font.setNodeValue(new StringBuffer(String.valueOf(display)).append(message.getMessage()).toString());
								}
							}
						}
					}
				}
			}
		}
		// Substitution of data into the template runs once, after all columns and messages are
		// built.
		substitute(data);
		log();
	}
	private void addHidden(DataObject data, Freedom column) throws HtmlException {
		Freedom form = getModel().select("form");
		if(form == null) form = getModel();
		// The escaped data value becomes both the input's value attribute and its node text.
		String value = getValue(data, column);
		column.setNodeName("input");
		column.set("value", value);
		column.setNodeValue(value);
	}
	
	private void addTextArea(DataObject data, Freedom column) throws HtmlException {
		String value = getValue(data, column);
		// The textarea child takes the column's attributes through set(column). It is followed by
		// a br and a span holding the caption or the maxlength hint, if one exists.
		Freedom area = column.newChild("textarea");
		area.set(column);
		if(value == null || value.length() == 0) value = "</textarea>";
		area.setNodeValue(value);
		String caption = getCaption(column);
		if(caption != null) {
			column.newChild("br");
			Freedom span = column.newChild("span");
			span.setNodeValue(caption);
		}
	}
	private void addButton(DataObject data, Freedom column) {
		// Renames the column to input and substitutes data into that node alone.
		column.setNodeName("input");
		substitute(column, data);
	}
	/**
	 * テンプレートにselectタグに対する置換情報を加えます。
	 * @param data データオブジェクト
	 * @param column カラムノード
	 */
	protected void addSelect(DataObject data, Freedom column) {
		String format = column.get("format");
		// The prefecture and date formats are handled entirely by SelectTag. Any other format
		// becomes a plain select.
		if("prefecture".equals(format)) {
			SelectTag.setPrefecture(data, column);
			return;
		}
		else if("date".equals(format)) {
			SelectTag.setDate(data, column);
			return;
		}
		column.setNodeName("select");
		String value = data.get(column.get("name"));
		// The loop does not stop at the first hit, so every option whose value equals the data
		// value is marked selected.
		for(int i = 0 ;i < column.size(); i++) {
			Freedom option = column.get(i);
			String optionValue = option.get("value");
			if(optionValue != null && optionValue.equals(value)) option.set("selected", "true");
		}
	}
	private void addRadio(DataObject data, Freedom column) throws HtmlException {
		String name   = column.get("name");
		String value  = data.get(name);
		String onClick = column.get("onClick");
		// A blank onClick falls back to the lowercase onclick attribute. The result is copied onto
		// each child radio.
		if(EzCharacter.isBlank(onClick)) onClick = column.get("onclick");
		boolean isChecked = false;
		if(column.size() != 0) {
			for(int i = 0; i < column.size(); i++) {
				Freedom radio = column.get(i);
				radio.set("name", name);
				radio.setNodeName("input");
				radio.set("type", "radio");
				if(!EzCharacter.isBlank(onClick)) radio.set("onClick", onClick);
				String radioValue = radio.get("value");
				String caption    = radio.get("caption");
				// Each child must carry a value attribute, otherwise HtmlException 999 is thrown
				// with the child's HTML.
				if(radioValue == null) throw new HtmlException(999, new StringBuffer("value値が設定されていません。[")
				.append(radio.toHtml()).append("]").toString());
				if(radioValue.equals(value)) {
					radio.set("checked", "true");
					isChecked = true;
				}
				if(caption != null) {
					radio.setNodeValue(caption);
				}
				else {
					String nodeValue = radio.getNodeValue();
					radio.setNodeValue("");
					// The id is radio, then the name, then the child index. For example, name sex
					// and the second child give radiosex1, which the label's for attribute points
					// at.
					String id = new StringBuffer("radio").append(name).append(i).toString();
					radio.set("id", id);
					Freedom label = radio.newChild("label");
					label.set("accesskey", radioValue);
					label.set("for", id);
					label.setNodeValue(nodeValue);
				}
			}
		}
		else {
			// Without children, the column itself becomes the single radio input. Its id uses the
			// value instead of an index, so name sex and value m give radiosexm.
			column.setNodeName("input");
			String radioName  = column.get("name");
			String radioValue = column.get("value");
			String id = new StringBuffer("radio").append(radioName).append(radioValue).toString();
			column.set("id", id);
			Freedom label = column.newChild("label");
			label.set("accesskey", radioValue);
			label.set("for", id);
			if(radioValue != null && radioValue.equals(value)) {
				column.set("checked", "true");
				isChecked = true;
			}
		}
		// When no radio matches the data, the input whose value equals the default attribute is
		// checked. An empty or missing default leaves all of them unchecked.
		if(!isChecked) {
			String initValue = column.get("default");
			if(initValue == null || initValue.length() == 0) return;
			Freedom option = column.select("input", "value", initValue);
			if(option != null) option.set("checked", "true");
		}
	}
	private void addImageRadio(DataObject data, Freedom column) throws HtmlException {
		String name   = column.get("name");
		String path   = column.get("path");
		String on = column.get("on");
		String off = column.get("off");
		if(path == null) path = "";
		// Each child becomes an img. Its src is path+on for the child whose value equals the data
		// value, otherwise path+off. For example, path /img/ and on on.gif give /img/on.gif.
		String value = data.get(name);
		for(int i = 0 ; i < column.size() ; i++) {
			Freedom radio = column.get(i);
			String nodeValue = radio.getNodeValue();
			// The node text is prefixed with &nbsp; to separate it from the image.
			radio.setNodeValue(new StringBuffer("&nbsp;").append(nodeValue).toString());
			radio.setNodeName("img");
			radio.set("onClick", "");
			String radioValue= radio.get("value");
			if(radioValue.equals(value)) {
				radio.set("src", new StringBuffer(path).append(on).toString());
			} else {
				radio.set("src", new StringBuffer(path).append(off).toString());
			}
			radio.set("border","0");
			String caption = radio.get("caption");
			if(caption != null) {
				Freedom span = radio.newChild("span");
				span.setNodeValue(caption);
			}
		}
	}
	private void addImageCheckBox(DataObject data, Freedom column) throws HtmlException {
		String name   = column.get("name");
		String display = column.get("display");
		String value  = column.get("value");
		String path   = column.get("path");
		String on     = column.get("on");
		String off    = column.get("off");
		if(path == null) path = "";
		if(column.size() == 0) {
			column.setNodeName("img");
			// Membership is tested with containsValue on name+value. For example, name hobby and
			// value 2 give hobby2. A null name contributes the text null.
			if (data.containsValue(new StringBuffer(String.valueOf(name)).append(value).toString())) {
				column.set("src", new StringBuffer(path).append(on).toString());
			}
			else {
				column.set("src", new StringBuffer(path).append(off).toString());
			}
			if(display != null) {
				Freedom span = column.newChild("span");
				span.setNodeValue(display);
			}
			return;
		}
		// A column with children gets one image per child from setImage.
		setImage(data, column);
	}
	private void setImage(DataObject data, Freedom column) {
		String name   = column.get("name");
		String path   = column.get("path");
		String on     = column.get("on");
		String off    = column.get("off");
		if(path == null) path = "";
		for(int i = 0 ;i < column.size(); i++) {
			Freedom image = column.get(i);
			String caption = image.getNodeValue();
			image.setNodeValue(new StringBuffer("&nbsp;").append(caption).toString());
			String optionValue = image.get("value");
			image.setNodeName("img");
			image.set("onClick", "");
			// Uses the same name+value membership test as the childless case, applied to each
			// child. Unlike addImageRadio, no caption span is added.
			if (data.containsValue(new StringBuffer(String.valueOf(name)).append(optionValue).toString())) {
				image.set("src"   , new StringBuffer(path).append(on).toString());
			}
			else {
				image.set("src"   , new StringBuffer(path).append(off).toString());
			}
			image.set("border","0");
		}
	}
	private void addFile(Freedom column) throws HtmlException {
		column.setNodeName("input");
		// Blanks the display attribute and shows the caption, if any, as node text.
		column.set("display", "");
		String caption = column.get("caption");
		if(caption != null) column.setNodeValue(caption);
	}
	private void addCheckBox(DataObject data, Freedom column) throws HtmlException {
		String name     = column.get("name");
		if(column.size() == 0) {
			column.setNodeName("input");
			String display = column.get("display");
			String source    = column.get("value");
			// A childless checkbox without a value attribute is left as a bare input with no id or
			// label.
			if (source == null) return;
			if (data.containsValue(new StringBuffer(String.valueOf(name)).append(source).toString())) {
				column.set("checked", "true");
			}
			// The id reuses the same name+value string as the membership test, and the label's for
			// attribute points at it.
			String id = new StringBuffer(String.valueOf(name)).append(source).toString();
			column.set("id", id);
			Freedom label = column.newChild("label");
			label.set("accesskey", source);
			label.set("for", id);
			label.setNodeValue(display);
			return;
		}
		// With children, each child becomes an input. It is checked when name plus its own value
		// is contained in data.
		for(int i = 0; i < column.size() ; i++) {
			Freedom checkbox  = column.get(i);
			String value= checkbox.get("value");
			checkbox.setNodeName("input");
			checkbox.set("type", column);
			if(data.containsValue(new StringBuffer(String.valueOf(name)).append(value).toString())) checkbox.set("checked", "true");
		}
	}
	private void addText(DataObject data, Freedom column) throws HtmlException {
		String value = getValue(data, column);
		column.setNodeName("input");
		column.set("type", "text");
		// The literal text null coming from data is shown as an empty field.
		if("null".equals(value)) value = "";
		column.set("value", value);
		String isJapanese = column.get("isJapanese");
		if("false".equals(isJapanese)) column.set("class", "alphanumeric");
		// A span is always added. Its text is the caption or maxlength hint and may be null.
		Freedom span = column.newChild("span");
		String caption = getCaption(column);
		span.setNodeValue(caption);
	}
	private String getValue(DataObject data, Freedom column) {
		// Reads data by the column's name attribute and returns the value tag-escaped.
		String value = data.get(column.get("name"));
		return EzCharacter.escapeTag(value);
	}
	private String getCaption(Freedom column) {
		String caption = column.get("caption");
		// An explicit caption takes precedence over the generated length hint.
		if(caption != null) return caption;
		String max = column.get("maxlength");
		String isJapanese = column.get("isJapanese");
		// A maxlength of 0 yields no hint. When isJapanese is true the count is halved by integer
		// division, so 21 gives (全角10文字). Otherwise 21 gives (半角21文字).
		int maxLength = FourBasic.parseInt(max);
		if(maxLength == 0) return null;
		if("true".equals(isJapanese)) maxLength /= 2;
		if("true".equals(isJapanese)) caption = new StringBuffer(" (全角").append(maxLength).append("文字)").toString();
		else					   caption = new StringBuffer(" (半角").append(maxLength).append("文字)").toString();
		return caption;
	}
}
