/*
 * Fills an HTML template model, a Freedom node tree held by AbstractView, with request or record
 * data, and hands out child views for repeated regions. display(DataObject) drives the main path:
 * it merges substitute values into the data, then walks the tree in parseNode to fill text,
 * hidden, select and textarea controls and to gather radio and checkbox inputs into a table.
 * setCheckedValue then marks those inputs checked, setIf resolves if and else blocks, and
 * setBindValue runs last with the data and the names for and tree. The selectTag, checkboxTag,
 * radioTag, multiTag and multiColumnTag helpers expand one template element into option or input
 * children, one per data row. getFor, getItem, getSheet, getTree and getView(node, name, value)
 * return sub-views from ViewFactory that carry this view's ID and log manager.
 */
package org.brarora.view;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.brarora.common.ez.EzCharacter;
import org.brarora.common.log.Log;
import org.brarora.data.DataObject;
import org.brarora.data.DataObjectTable;
import org.brarora.data.impl.DataObjectImpl;
import org.brarora.data.impl.DataObjectTableImpl;
import org.brarora.data.ml.Freedom;
import org.brarora.view.impl.AbstractView;
import org.brarora.view.message.ViewMessages;

public class GenesisView extends AbstractView {

	public GenesisView() {		
	}
	
	public GenesisView(Freedom data) {
		super(data);
	}
	
	public GenesisView(String nodeName, String path, String name, String encode) throws HtmlException {
        super(nodeName, path, name, encode);
    }
	
	/**
	 * Starts true and changes only through setVisible.
	 */
	private boolean _isVisible = true;
	
	private ViewMessages _message;

	/**
	 * Set by output and used by print, so output must be called before any print.
	 */
	private PrintWriter _writer;

	/**
	 * Node that getFor searches first; getFor sets it to the current model when it is still null.
	 */
	protected Freedom _thisNode;

	protected void setThisNode(Freedom thisNode) {
		_thisNode = thisNode;
	}

	/**
	 * The template file is reread only when isModified reports a change; the model is then always
	 * replaced by getInital(), so each reload starts from that node.
	 */
	public void reload(String templateHome, String encode) throws HtmlException {
		// クローンを生成
		if (isModified()) {
			File xmlFile = read(templateHome, getRelativePath(), encode);
			setModel(xmlFile);
		}
		// クローンを初期化
		Freedom model = getInital();
		setModel(model);
	}

	/**
	 * Walks the children of sourceNode depth first and fills each form control from data, looked
	 * up by the control's name attribute. for, spreadsheet, tree, item and sheet children are
	 * skipped with their whole subtrees, because continue also bypasses the recursive call at the
	 * end. Radio and checkbox inputs are not changed here; they are appended to tags under their
	 * name so that setCheckedValue can decide them afterwards.
	 */
	protected void parseNode(DataObject data, Freedom sourceNode, DataObjectTable tags) {

		for (int i = 0; i < sourceNode.size(); i++) {
			Freedom node = sourceNode.get(i);
			String nodeName = node.getNodeName();
			if ("for".equals(nodeName)) {
				// for, tree, spreadsheet は処理しない
				continue;
			}
			else if ("spreadsheet".equals(nodeName)) {
				// for, tree, spreadsheet は処理しない
				continue;
			}
			else if ("tree".equals(nodeName)) {
				// for, tree, spreadsheet は処理しない
				continue;
			}
			else if ("item".equals(nodeName)) {
				// item は処理しない
				continue;
			}
			else if ("sheet".equals(nodeName)) {
				// sheet は処理しない
				continue;
			}
			String name = node.get("name");
			String value = data.get(name);
			String nodeValue = node.get("value");
			if ("input".equals(nodeName)) {
				String type = node.get("type");
				// Text and hidden inputs get the data value with tags escaped, replacing whatever
				// value the template held.
				if ("text".equals(type)) {
					node.set("value", EzCharacter.escapeTag(value));
				} else if ("hidden".equals(type)) {
					node.set("value", EzCharacter.escapeTag(value));
				} else if ("radio".equals(type) || "checkbox".equals(type)) {
					tags.addStore(name, node);
				}
			} else if ("select".equals(nodeName)) {
				// 値の存在チェック
				boolean isHit = false;
				// The first pass marks only the first option whose value exactly equals the data
				// value.
				for (int j = 0; j < node.size(); j++) {
					Freedom option = node.get(j);
					String optionValue = option.get("value");
					// 完全一致のチェック
					if (optionValue != null && optionValue.equals(value)) {
						option.set("selected", "true");
						isHit = true;
						break;
					}
				}
				// 値の存在がチェックに引っかかった場合、残りのタグの選択を取り消す
				if (isHit) {
					// The second pass runs only after a hit, so with no match the template's
					// default selection stays. It strips both spellings of selected from every
					// other option: data value B over options A (selected), B and C leaves only B
					// selected.
					for (int j = 0; j < node.size(); j++) {
						Freedom option = node.get(j);
						String optionValue = option.get("value");
						if (!value.equals(optionValue)) {
							option.remove("selected");
							option.remove("SELECTED");
						}
					}
				}
			} else if ("textarea".equals(nodeName)) {
				if (EzCharacter.isBlank(value)) {
					// 空の場合はノードを閉じない
					node.setNodeClose(false);
				}
				// The escaped data value becomes the body text of the textarea.
				node.setNodeValue(EzCharacter.escapeTag(value));
			} else if ("if".equals(nodeName)) {
				// テンプレートがif文の場合
				String[] valueKeys = node.getValueKeys();
				// Only the first value key of an if node is tested. When isExist rejects the data
				// value for that key, the children are removed before the recursive call, so
				// nothing inside the block is filled.
				String valueKey = valueKeys[0];
				String dataValue = data.get(valueKey);
				if (!node.isExist(valueKey, dataValue)) {
					// フラグに適合しない場合
					node.removeChildren();
				}
			}
			// 再帰処理
			parseNode(data, node, tags);
		}
	}

	/**
	 * For each name that parseNode collected, the matching radio or checkbox tags are compared
	 * with the data. A non-blank string from data.get is matched exactly. When that string is
	 * blank, data.getObject is cast to String[] for multi-valued checkboxes, and the name is
	 * skipped when that is null as well. If no tag matches in the first pass, the template's own
	 * checked states are left untouched.
	 */
	protected void setCheckedValue(DataObject data, DataObjectTableImpl tags) {

		Map map = tags.getMap();
		String[] keys = DataObjectImpl.getKeys(map);
		// A null key array ends the method without changing any tag.
		if (keys == null) {
			return;
		}
		for (int i = 0; i < keys.length; i++) {
			String name = keys[i];
			List tagList = (List) map.get(name);

			String resultValue = data.get(name);
			Object obj = null;
			if (EzCharacter.isBlank(resultValue)) {
				if ((obj = data.getObject(name)) == null) {
					continue;
				}
			}
			boolean isHit = false;
			for (int j = 0; j < tagList.size(); j++) {
				DataObject tag = (DataObject) tagList.get(j);
				String value = tag.get("value");
				
				// obj is set only when the string value was blank, so in the else branch
				// resultValue is always non-blank.
				if (obj != null) {
					// 配列
					String[] values = (String[])obj;
					for (int s = 0; s < values.length; s++) {
						// 完全一致のチェック
						if (values[s].equals(value)) {
							isHit = true;
						}						
					}					
				}
				else if (resultValue.equals(value)) {
					// 完全一致のチェック
					isHit = true;
				}
			}
			if (!isHit) {
				continue;
			}

			// リクエストした値が存在する場合
			for (int j = 0; j < tagList.size(); j++) {
				DataObject tag = (DataObject) tagList.get(j);
				String value = tag.get("value");
				
				// In the array branch, every tag loses its checked attribute first, and the matching
				// ones get it back, so a tag that does not match is left unchecked.
				if (obj != null) {
					// 配列
					String[] values = (String[])obj;
					tag.remove("checked");
					tag.remove("CHECKED");
					for (int s = 0; s < values.length; s++) {
						// 完全一致のチェック
						if (values[s].equals(value)) {
							tag.set("checked", "true");
						}						
					}					
				}
				else if (resultValue.equals(value)) {
					// 完全一致のチェック
					tag.set("checked", "true");
				} else {
					// Tags that differ from the single value lose both spellings of checked, so a
					// value of 2 over radios 1, 2 and 3 leaves only 2 checked.
					tag.remove("checked");
					tag.remove("CHECKED");
				}
			}
		}
	}

	public void add(DataObject data) {
	}
	
	public void output(PrintWriter writer) {
		// Only stores the writer; nothing is written until print is called.
		_writer = writer;
	}
	
	public void print(Object obj) {
		_writer.print(obj);		
	}

	public ViewMessages getMessage() {
		return _message;
	}

	public void setMessage(ViewMessages message) {
		_message = message;
	}
	
	/**
	 * Replaces the text of each template element with its attribute named by the messages'
	 * language code; elements whose attribute is blank keep their text. A null messages leaves the
	 * model unchanged.
	 */
	protected void setTemplateValue(ViewMessages messages) {
	    
	    if (messages == null) {
	        return;
	    }
		String characterCode = messages.getLanguage();

		Freedom model = getModel();
		// select keeps its matches inside the model, which are then read back through resultSize
		// and getResult.
		model.select("template");
		
		for (int i = 0; i < model.resultSize(); i++) {
            Freedom template = model.getResult(i);
            String characterValue = template.get(characterCode);
            if (!EzCharacter.isBlank(characterValue)) {
                template.setNodeValue(characterValue);
            }
        }
	}
		
	public boolean isVisible() {
		return _isVisible;
	}
	
	/**
	 * Hiding detaches the model from its parent and puts &nbsp; in its place, so the parent still
	 * renders with content. Without a parent, only the children are removed. Setting true again
	 * restores nothing.
	 */
	public void setVisible(boolean isVisible) {
		_isVisible = isVisible;
		if (!isVisible) {
			Freedom model = getModel();
			Freedom parent = model.getParent();
			if (parent != null) {
				parent.setNodeClose(false);
				parent.removeObject(model);
				parent.setNodeValue("&nbsp;");
			}
			else {
				model.removeChildren();				
			}
		}
	}

	/**
	 * Resolves if and else chains among the children of node, recursing into kept branches. An if
	 * whose first value key passes isExist is kept and resolved further, and a failing if is
	 * renamed done. An else is renamed done once any earlier if among the same children has
	 * passed, because isHit is never reset. Finally node deletes its children named done, so only
	 * the winning branches remain. The skipped names keep their subtrees untouched.
	 */
	protected void setIf(DataObject data, Freedom node) {

		boolean isHit = false;
		for (int i = 0; i < node.size(); i++) {
			Freedom ifNode = node.get(i);
			String nodeName = ifNode.getNodeName();
			if ("for".equals(nodeName)) {
				// for, tree, spreadsheet は処理しない
				continue;
			}
			else if ("spreadsheet".equals(nodeName)) {
				// for, tree, spreadsheet は処理しない
				continue;
			}
			else if ("tree".equals(nodeName)) {
				// for, tree, spreadsheet は処理しない
				continue;
			}
			else if ("item".equals(nodeName)) {
				// item は処理しない
				continue;
			}
			else if ("sheet".equals(nodeName)) {
				// sheet は処理しない				
				continue;
			}
			if ("if".equals(nodeName)) {
				String[] valueKeys = ifNode.getValueKeys();
				String valueKey = valueKeys[0];
				String value = data.get(valueKey);

				if (ifNode.isExist(valueKey, value)) {
					setIf(data, ifNode);
					isHit = true;
				} else {
					// 値が存在しない
					ifNode.setNodeName("done");
				}
			} else if ("else".equals(nodeName)) {
				// else文を実行
				if (isHit) {
					// すでに内容の実行がされている場合
					ifNode.setNodeName("done");
				}
			} else {
				// 再帰処理
				setIf(data, ifNode);
			}
		}
		node.delete("done");
	}

	public Freedom selectTag(String key, List table) throws HtmlException {
		return selectTag(key, table, null);
	}
	
	// select タグ設定
	public Freedom selectTag(String key, List table, String selectedValue) throws HtmlException {
	
		// The first option of the select is a pattern whose value and text hold bind names; toName
		// reduces "${code}" to "code" to read each map row. One option is appended per non-null
		// row and marked selected when its value equals selectedValue.
		Freedom tag = select("select", "name", key);
		if (tag == null) {
			// タグが見つからない
			throw new HtmlException(4000);
		}

		Freedom baseOption = tag.select("option");
		String name     = toName(baseOption.get("value"));
		String nodeValue= toName(baseOption.getNodeValue());

		for (int i = 0; i < table.size(); i++) {

			Map data = (Map) table.get(i);
			// nullがセットされるとこを引っかかるように
			if (data != null) {
				String value = (String) data.get(name);

				Freedom option = tag.newChild("option");
				option.set("value", value);
				if (selectedValue != null && selectedValue.equals(value)) {
					option.set("selected", "true");
				}

				String optionValue = EzCharacter.escapeTag((String) data.get(nodeValue));
				option.setNodeValue(optionValue);
			}
		}
		// The pattern option is removed only after the loop, because its bind names are read
		// before the loop starts.
		tag.removeObject(baseOption);

		return tag;
	}

	/**
	 * Drops the first two characters and the last one, so "${id}" becomes "id". A string shorter
	 * than three characters makes substring throw StringIndexOutOfBoundsException.
	 */
	public String toName(String bindName) {
		Log.debug(new StringBuffer("toName : ").append(bindName).toString());
		return bindName.substring(2, bindName.length() - 1);
	}

	/**
	 * Appends one option per non-null row: the nameKey column gives the option value, and the
	 * valueKey column, escaped, gives its text. The table's eigen name, when set, chooses the
	 * select instead of nameKey, and its eigen value chooses the selected option. A column element
	 * with that name is accepted and renamed select; when neither element exists, a new Freedom
	 * built from an empty string is returned.
	 */
	public Freedom selectTag(String nameKey, String valueKey, DataObjectTable table) {

		String selectName     = table.getEigenName();
		String selectedValue = table.getEigenValue();

		if (selectName == null) {
			selectName = nameKey;
		}
		Freedom tag = select("select", "name", selectName);
		if (tag == null) {
			tag = select("column", "name", selectName);
			if (tag == null) {
				return new Freedom("");
			}
			tag.setNodeName("select");
		}
		// 一時的にドキュメント出力を無視
		// クローンされるため、親のドキュメントもないので、影響はないはず
		tag.setNodeValue(null);
		int optionSize = tag.size();
		for (int i = 0; i < table.size(); i++) {

			DataObject data = table.get(i);
			// nullがセットされるとこを引っかかるように
			if (data != null) {
				String name     = data.get(nameKey);
				String value     = data.get(valueKey);
				
				Freedom option = tag.newChild("option");
				if (selectedValue != null && selectedValue.equals(name)) {
					option.set("selected", "true");
				}
					
				option.set("value", name);
				
				value = EzCharacter.escapeTag(value);
				option.setNodeValue(value);
			}
		}
		// When the template had no children and the table has no rows, one option with an empty
		// value and full-width spaces as its text is added.
		if (optionSize + table.size() == 0) {
			Freedom option = tag.newChild("option");
			option.set("value", "");
			option.setNodeValue("　　　　　");
		}
		return tag;
	}

	public Freedom checkboxTag(String key, String valueKey, DataObjectTable table) {
		return multiTag(key, valueKey, table);
	}

	/**
	 * Fills the multi element named key from OptionTag rows. A type of select renames the element
	 * to select and creates option children; any other type creates input children of that type
	 * named key. Radio and checkbox inputs get an id made of type, key and row index, for example
	 * checkboxcolor0, plus a label tied to it through for. An empty table deletes the multi
	 * element and returns the node fetched before the deletion.
	 */
	public Freedom multiTag(String key, List table) {

		Freedom tag = select("multi", "name", key);
		String type = tag.get("type");
		boolean isSelect = false;
		if ("select".equals(type)) {
			tag.setNodeName("select");
			isSelect = true;
		}
		if (table.size() == 0) {
			delete("multi", "name", key);
			return tag;
		}
		
		for (int i = 0; i < table.size(); i++) {

			OptionTag data = (OptionTag) table.get(i);

			if (data != null) {
				// nullがセットされるとこを引っかかるように
				String value = data.getOptionName();

				Freedom option = null;
				if (isSelect) {
					option = tag.newChild("option");
				} else {
					option = tag.newChild("input");
					option.set("type", type);
					option.set("name", key);
				}
				option.set("value", value);

				String optionValue = EzCharacter.escapeTag(data.getOptionValue());
				if ("radio".equals(type) || "checkbox".equals(type)) {

					String id = new StringBuffer(String.valueOf(type)).append(key).append(i).toString();
					option.set("id", id);

					Freedom label = option.newChild("label");
					label.set("accesskey", value);
					label.set("for", id);
					label.setNodeValue(optionValue);

				} else {
					option.setNodeValue(optionValue);
				}
			}
		}
		return tag;
	}

	public Freedom checkboxTag(String key, List table) throws HtmlException {
		return checkboxTag(key, table, null);
	}

	/**
	 * Turns the template input named key into a span and appends one input per map row, using the
	 * template's type. The template's value and text hold bind names that are read through toName.
	 * An input is checked when its value equals any entry of checkedValues, and ids and labels
	 * follow the same type-key-index rule as multiTag.
	 */
	public Freedom checkboxTag(String key, List table, String[] checkedValues) throws HtmlException {
		
		Freedom tag = select("input", "name", key);
		if (tag == null) {
			// タグが見つからない
			throw new HtmlException(4000);
		}
		String type = tag.get("type");
		String nameKey = toName(tag.get("value"));
		String valueKey = toName(tag.getNodeValue());

		// The template text is cleared before the rename, so the span holds only the generated
		// inputs and their labels.
		tag.setNodeValue("");
		tag.setNodeName("span");

		for (int i = 0; i < table.size(); i++) {
			Map data = (Map) table.get(i);
			String value = (String) data.get(nameKey);

			Freedom input = tag.newChild("input");
			input.set("type", type);
			input.set("name", key);
			input.set("value", value);
			if (checkedValues != null) {
				for (int j = 0; j < checkedValues.length; j++) {
					if (checkedValues[j].equals(value)) {
						input.set("checked", "true");
						break;
					}
				}
			}
			String optionValue = EzCharacter.escapeTag((String) data.get(valueKey));

			String id = new StringBuffer(String.valueOf(type)).append(key).append(i).toString();
			input.set("id", id);

			Freedom label = input.newChild("label");
			label.set("accesskey", value);
			label.set("for", id);
			label.setNodeValue(optionValue);
		}
		return tag;
	}

	/**
	 * Works like the List form, but each row is a DataObject: the key column gives the value and
	 * the valueKey column gives the escaped text.
	 */
	public Freedom multiTag(String key, String valueKey, DataObjectTable table) {

		Freedom tag = select("multi", "name", key);
		String type = tag.get("type");
		boolean isSelect = false;
		if ("select".equals(type)) {
			tag.setNodeName("select");
			isSelect = true;
		}

		if (table.size() == 0) {
			delete("multi", "name", key);
			return tag;
		}
		
		for (int i = 0; i < table.size(); i++) {

			DataObject data = table.get(i);
			// nullがセットされるとこを引っかかるように
			if (data != null) {
				String value = data.get(key);

				Freedom option = null;
				if (isSelect) {
					option = tag.newChild("option");
				} else {
					option = tag.newChild("input");
					option.set("type", type);
					option.set("name", key);
				}
				option.set("value", value);

				String optionValue = EzCharacter.escapeTag(data.get(valueKey));
				if ("radio".equals(type) || "checkbox".equals(type)) {

					String id = new StringBuffer(String.valueOf(type)).append(key).append(i).toString();
					option.set("id", id);

					Freedom label = option.newChild("label");
					label.set("accesskey", value);
					label.set("for", id);
					label.setNodeValue(optionValue);

				} else {
					option.setNodeValue(optionValue);
				}
			}
		}
		return tag;
	}

	public Freedom radioTag(String key, String valueKey, DataObjectTable table) {
		return multiTag(key, valueKey, table);
	}

	public Freedom radioTag(String key, List table) throws HtmlException {
		return radioTag(key, table, null);
	}

	/**
	 * Expands the template like checkboxTag; every input whose value equals checkedValue is
	 * checked.
	 */
	public Freedom radioTag(String key, List table, String checkedValue) throws HtmlException {

		Freedom tag = select("input", "name", key);
		if (tag == null) {
			// タグが見つからない
			throw new HtmlException(4000, "");
		}
		String type = tag.get("type");
		String nameKey = toName(tag.get("value"));
		String valueKey = toName(tag.getNodeValue());

		tag.setNodeValue("");
		tag.setNodeName("span");

		for (int i = 0; i < table.size(); i++) {
			Map data = (Map) table.get(i);
			String value = (String) data.get(nameKey);

			Freedom input = tag.newChild("input");
			input.set("type", type);
			input.set("name", key);
			input.set("value", value);
			if (checkedValue != null && checkedValue.equals(value)) {
				input.set("checked", "true");
			}
			String optionValue = EzCharacter.escapeTag((String) data.get(valueKey));

			String id = new StringBuffer(String.valueOf(type)).append(key).append(i).toString();
			input.set("id", id);

			Freedom label = input.newChild("label");
			label.set("accesskey", value);
			label.set("for", id);
			label.setNodeValue(optionValue);
		}
		return tag;
	}

	/**
	 * Fills the column element named key, or else the node that select("name", key) returns, with
	 * option children; it returns null when neither is found. A radio or checkbox type still
	 * produces option elements, but each gets an id and a label as in multiTag. An empty table
	 * deletes the column element and returns the fetched node.
	 */
	public Freedom multiColumnTag(String key, String valueKey, DataObjectTable table) {

		Freedom tag = select("column", "name", key);
		if (tag != null) {
			// 一時的にドキュメント出力を無視
			tag.setNodeValue(null);
		}
		else {
			tag = select("name", key);
			if (tag == null) {
				return null;
			}
		}
		String type = tag.get("type");

		if (table.size() == 0) {
			delete("column", "name", key);
			return tag;
		}
		for (int i = 0; i < table.size(); i++) {

			DataObject data = table.get(i);
			// nullがセットされるとこを引っかかるように
			if (data != null) {
				String value = data.get(key);

				Freedom option = tag.newChild("option");
				option.set("name", key);
				option.set("value", value);

				String optionValue = EzCharacter.escapeTag(data.get(valueKey));
				if ("radio".equals(type) || "checkbox".equals(type)) {

					String id = new StringBuffer(String.valueOf(type)).append(key).append(i).toString();
					option.set("id", id);

					Freedom label = option.newChild("label");
					label.set("accesskey", value);
					label.set("for", id);
					label.setNodeValue(optionValue);

				} else {
					option.setNodeValue(optionValue);
				}
			}
		}
		return tag;
	}

	public View getFor() throws HtmlException {
		return getFor("");
	}

	/**
	 * The for element is taken from getModel(): the one named key when key is not blank, otherwise
	 * the first match of select("for"). null is returned when none is found.
	 */
	public View getFor(String key) throws HtmlException {
		if (_thisNode == null) {
			_thisNode = getModel();
		}
		Freedom forNode = _thisNode.select("for", "name", key);
		if (forNode == null) {
			forNode = _thisNode.selectOne("for");
		}

		// 先頭の for を取得
		Freedom model = getModel();// クローンが作成されているはず
		if (!EzCharacter.isBlank(key)) {
            forNode = model.select("for", "name", key);
        }
        else {
            forNode = model.select("for");
        }
		if (forNode == null) {
			return null;
		}
		
		View view = ViewFactory.getInstance("for", forNode, null);
		view.setLogManager(_logManager);
		view.setID(getID());

		return view;

	}

	public View getItem() throws HtmlException {
		return getItem("");
	}

	public View getItem(String key) throws HtmlException {
		return getItem(key, getModel());
	}

	public View getItem(String key, Freedom model) throws HtmlException {
		View view = ViewFactory.getInstance(model, "item", key, null);
		view.setLogManager(_logManager);
		view.setID(getID());
		return view;
	}
	
	public View getSheet() throws HtmlException {
		return getSheet("");
	}

	/**
	 * Unlike getItem and getTree, the sheet view also receives this view's messages.
	 */
	public View getSheet(String key) throws HtmlException {
		View view = ViewFactory.getInstance(getModel(), "sheet", key, null);
		view.setMessage(getMessage());
		view.setLogManager(_logManager);
		view.setID(getID());
		return view;
	}
	
	/**
	 * This no-key form passes null as the key, where getItem and getSheet pass an empty string.
	 */
	public View getTree() throws HtmlException {
		return getTree(null, getModel());
	}

	public View getTree(String key) throws HtmlException {
		return getTree(key, getModel());
	}
	
	public View getTree(String key, Freedom model) throws HtmlException {
		View view = ViewFactory.getInstance(model, "tree", key, null);
		view.setLogManager(_logManager);
		view.setID(getID());
		return view;
	}
	
	
	

	public View getView(String node, String name, String value) throws HtmlException {
		View view = ViewFactory.getInstance(getModel(), node, name, value, null);
		view.setLogManager(_logManager);
		view.setID(getID());
		return view;
	}

	/**
	 * Loads a sub-template from path under the view home. Its GenesisView is cached by the
	 * resolved file path, so the first call creates it and later calls reuse it, while reload runs
	 * on every call. The sub-template's root is then merged into the element of this model that
	 * has the same node name and name attribute.
	 */
	public View getView(String path) throws HtmlException {

		String viewHome = ViewFactory.getViewHome();
		File home = new File(viewHome, path);
		String key = home.getPath();

		// 保持しているテンプレートのViewを取得
		View view = getTemplateView(key);
		String encode = getCharacterEncoding();
		if (view == null) {
			// 初回呼び出し時
			view = new GenesisView(null, viewHome, path, encode);
			addView(key, view);
		}
		view.reload(viewHome, encode);
		
		Freedom model = view.getModel();
		String nodeName = model.getNodeName();
		String name = model.get("name");
		
		Freedom source = getModel();
		Freedom target = source.select(nodeName, "name", name);
		target.marge(model);

		return view;
	}
	
    public String getViewName() {
        return "default";
    }
	
	public void display() throws HtmlException {
		display(new DataObjectImpl());
	}

	public void display(Map map) throws HtmlException {
		display(new DataObjectImpl(map));
	}

	public void display(DataObject data) throws HtmlException {

		// A null data returns before start, so nothing is filled or logged.
		if (data == null) {
			return;
		}
		// 開始処理
		start();
		DataObject beforeValue = getSubstitute();
		// Substitute values are merged into data before any filling and are cleared only after log
		// runs.
		data.set(beforeValue);
		
		
		DataObjectTableImpl tags = new DataObjectTableImpl();
		Freedom body = getModel();//他の処理で変更されているので、インスタンスから取りだす
		parseNode(data, body, tags);

		// setCheckedValue must follow parseNode, which fills tags; setIf then works on the already
		// filled tree.
		setCheckedValue(data, tags);
		setIf(data, body);

		List list = new ArrayList();
		list.add("for");
		list.add("tree");
		body.setBindValue(data, list, true);
		// ログに格納
		log();
		clearSubstitute();
	}
	
	public void display(DataObjectTable table) throws HtmlException {
	    
	}
	
	
	
	public void display(List list) throws HtmlException {
		
	}

    public void display(View view, DataObjectTable table) throws HtmlException {
        
    }
	
	
	public void input(DataObject data) throws HtmlException {
		
	}

}
