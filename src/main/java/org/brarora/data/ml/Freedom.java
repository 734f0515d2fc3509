/*
 * A markup tree node. Its attributes are the inherited string values, and its text is split three
 * ways: the node value before the first child, each child's tail after that child, and an end text
 * after the last child. Nodes can be queried by name and attribute, pruned, copied and merged, and
 * ${key} placeholders can be filled from a DataObject before toHtml writes the tree out. Removing
 * a child moves that child's tail text to a neighbouring place so the text is kept.
 */
package org.brarora.data.ml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.brarora.common.calc.FourBasic;
import org.brarora.common.ez.EzCharacter;
import org.brarora.data.DataObject;
import org.brarora.data.impl.DataObjectImpl;

/**
 * マークアップのノード。値はノードの属性です。
 */
public class Freedom extends DataObjectImpl {

	/** テンプレートの語。タグを出力せず、内容だけを出力します。 */
	private static final List TEMPLATE_WORDS = Arrays.asList(new String[] { "for", "line", "column", "if", "else",
			"template", "multi", "sheet", "spreadsheet", "item", "search", "tree", "nbsp", "space", "dot" });

	private String _nodeName;
	private String _nodeValue;
	/** 親の中でこのノードの後に続くテキスト */
	String _tail;
	/** 最後の子を取り除いた時に残した、子の後に続くテキスト */
	private String _end;
	private Freedom _parent;
	private List _children = new ArrayList();
	/**
	 * Replaced only by select(nodeName). The other queries leave the previous results in place.
	 */
	private List _results = new ArrayList();
	private boolean _isClose = true;

	public Freedom() {
	}

	public Freedom(String nodeName) {
		_nodeName = nodeName;
	}

	public String getNodeName() {
		return _nodeName;
	}

	public void setNodeName(String nodeName) {
		_nodeName = nodeName;
	}

	public String getNodeValue() {
		return _nodeValue == null ? "" : _nodeValue;
	}

	public void setNodeValue(String nodeValue) {
		_nodeValue = nodeValue;
	}

	public Freedom getParent() {
		return _parent;
	}

	public int size() {
		return _children.size();
	}

	public Freedom get(int index) {
		// Child lookup honours the reverse flag set by setReverse. getFirstChild below does not.
		return (Freedom) _children.get(toIndex(index, size()));
	}

	/**
	 * These two overrides make the inherited index-based object access see the children instead of
	 * the object map.
	 */
	public Object getObject(int index) {
		return get(index);
	}

	public int objectSize() {
		return size();
	}

	public Freedom getFirstChild() {
		return size() == 0 ? null : (Freedom) _children.get(0);
	}

	public int getInt(String key) {
		return FourBasic.parseInt(get(key));
	}

	/**
	 * 子を末尾に加えます。元の親からは取り除きません。
	 */
	public void addChild(Freedom child) {
		addObject(size(), child);
	}

	public Freedom newChild(String nodeName) {
		Freedom child = new Freedom(nodeName);
		addChild(child);
		return child;
	}

	public void addObject(int index, Freedom child) {
		_children.add(index, child);
		child._parent = this;
	}

	/**
	 * 親の中でこのノードの直前に加えます。
	 */
	public void addBigBrother(Freedom brother) {
		// A parent is required. The brother is inserted at this node's current index, which pushes
		// this node one place to the right.
		_parent.addObject(_parent._children.indexOf(this), brother);
	}

	/**
	 * 子を取り除きます。子の後続テキストは、最後の子なら子の後に、先頭の子ならこのノードの値に、
	 * それ以外は直前の兄弟の後続テキストに残します。
	 */
	public void removeChild(int index) {
		Freedom child = (Freedom) _children.remove(index);
		if (child._tail == null) return;
		// This is compared after removal, so index == size() means the removed child was the last
		// one. That includes an only child, whose tail goes to the end text rather than to the
		// node value.
		if (index == size()) {
			_end = _end == null ? child._tail : child._tail + _end;
		} else if (index == 0) {
			_nodeValue = getNodeValue() + child._tail;
		} else {
			// For children a, b and c, removing b appends b's tail to a's tail, so the text still
			// appears after a.
			Freedom brother = (Freedom) _children.get(index - 1);
			brother._tail = brother._tail == null ? child._tail : brother._tail + child._tail;
		}
		// Clearing the tail means the detached node does not bring that text along if it is added
		// elsewhere.
		child._tail = null;
	}

	public void removeChild(Object child) {
		int index = _children.indexOf(child);
		if (index != -1) removeChild(index);
	}

	public void removeObject(Object child) {
		removeChild(child);
	}

	public void removeChildren() {
		_children.clear();
		_end = null;
	}

	public void removeAttributeAll() {
		String[] keys = getValueKeys();
		for (int i = 0; i < keys.length; i++) {
			remove(keys[i]);
		}
	}

	/**
	 * 親を持たない、ツリー全体のコピー
	 */
	public Freedom deepCopy() {
		Freedom copy = new Freedom(_nodeName);
		// Attributes, the three text fields and the close flag are copied. The object map, the
		// select results and the reverse flag are not.
		copy.set(this);
		copy._nodeValue = _nodeValue;
		copy._tail = _tail;
		copy._end = _end;
		copy._isClose = _isClose;
		for (int i = 0; i < size(); i++) {
			copy.addChild(((Freedom) _children.get(i)).deepCopy());
		}
		return copy;
	}

	/**
	 * other の属性と子、値があればその値をこのノードに加えます。
	 */
	public void marge(Freedom other) {
		set(other);
		// An empty node value in other never overwrites this node's value.
		if (other.getNodeValue().length() != 0) {
			setNodeValue(other.getNodeValue());
		}
		// The snapshot keeps the loop finite even when other is this node. The child nodes are
		// shared with other, not copied.
		List children = new ArrayList(other._children);
		for (int i = 0; i < children.size(); i++) {
			addChild((Freedom) children.get(i));
		}
	}

	public void copy(Freedom other) {
		marge(other);
	}

	public void setDataObject(Freedom other) {
		marge(other);
	}

	// 検索: このノード自身から文書順に探します。

	public Freedom selectOne(String nodeName) {
		return find(nodeName, null, null, null);
	}

	/**
	 * 一致したノードすべてを結果として保持し、最初のノードを返します。
	 */
	public Freedom select(String nodeName) {
		_results = new ArrayList();
		return find(nodeName, null, null, _results);
	}

	public Freedom select(String nodeName, String key, String value) {
		return find(nodeName, key, value, null);
	}

	public Freedom select(String key, String value) {
		return find(null, key, value, null);
	}

	public int resultSize() {
		return _results.size();
	}

	public Freedom getResult(int index) {
		return (Freedom) _results.get(index);
	}

	public List getResult() {
		return _results;
	}

	private Freedom find(String nodeName, String key, String value, List results) {
		// Without a results list, a throwaway list lets collect stop at the first match. With a
		// results list, every match is gathered into it.
		List found = results == null ? new ArrayList() : results;
		collect(nodeName, key, value, found, results != null);
		return found.isEmpty() ? null : (Freedom) found.get(0);
	}

	private void collect(String nodeName, String key, String value, List found, boolean isAll) {
		// Pre-order: a node is tested before its children, so the first match is the earliest in
		// document order. In first-only mode, a matching node's subtree is not searched.
		if (isMatch(nodeName, key, value)) {
			found.add(this);
		}
		for (int i = 0; i < size() && (isAll || found.isEmpty()); i++) {
			((Freedom) _children.get(i)).collect(nodeName, key, value, found, isAll);
		}
	}

	private boolean isMatch(String nodeName, String key, String value) {
		if (nodeName != null && !nodeName.equals(_nodeName)) return false;
		// A null name matches any node, and a null key skips the attribute test. With a key given,
		// a null value matches a node that lacks that attribute.
		return key == null || Objects.equals(value, get(key));
	}

	/**
	 * このノードより下の一致するノードをすべて取り除きます。
	 */
	public void delete(String nodeName) {
		delete(nodeName, null, null);
	}

	public void delete(String nodeName, String key, String value) {
		// Only descendants are tested, never this node. A removed child's subtree is not visited,
		// and i-- re-checks the child that slid into its index.
		for (int i = 0; i < size(); i++) {
			Freedom child = (Freedom) _children.get(i);
			if (child.isMatch(nodeName, key, value)) {
				removeChild(i--);
			} else {
				child.delete(nodeName, key, value);
			}
		}
	}

	// ${key} の置換

	public void setBindValue(DataObject data) {
		setBindValue(data, true);
	}

	public void setBindValue(DataObject data, boolean isEscape) {
		setBindValue(data, null, isEscape);
	}

	/**
	 * 属性値、ノード値、後続テキストの ${key} を data の値に置き換えます。
	 * data に無いキーはそのまま残します。
	 * @param names このノードより下で、置き換えないノード名
	 */
	public void setBindValue(DataObject data, List names, boolean isEscape) {
		// Binds the attributes, own value and end text here, then each child's tail. A child whose
		// name is in names keeps its subtree unbound, although its tail is still bound.
		String[] keys = getValueKeys();
		for (int i = 0; i < keys.length; i++) {
			set(keys[i], bind(get(keys[i]), data, isEscape));
		}
		_nodeValue = bind(_nodeValue, data, isEscape);
		_end = bind(_end, data, isEscape);
		for (int i = 0; i < size(); i++) {
			Freedom child = (Freedom) _children.get(i);
			child._tail = bind(child._tail, data, isEscape);
			if (names == null || !names.contains(child._nodeName)) {
				child.setBindValue(data, names, isEscape);
			}
		}
	}

	private static String bind(String text, DataObject data, boolean isEscape) {
		if (text == null) return null;
		StringBuffer sb = new StringBuffer();
		int from = 0;
		int start;
		// With x = "<1" and no y, "a${x}b${y}" becomes "a&lt;1b${y}" when escaping. A "${" with no
		// later "}" ends the scan and leaves the rest unchanged.
		while ((start = text.indexOf("${", from)) != -1) {
			int end = text.indexOf('}', start);
			if (end == -1) break;
			String key = text.substring(start + 2, end);
			sb.append(text.substring(from, start));
			// The presence of the key decides whether a placeholder is replaced. A key present
			// with a null value prints nothing.
			if (data.containsValueKey(key)) {
				String value = data.get(key);
				if (isEscape) value = EzCharacter.escapeTag(value);
				sb.append(value == null ? "" : value);
			} else {
				sb.append(text.substring(start, end + 1));
			}
			from = end + 1;
		}
		return sb.append(text.substring(from)).toString();
	}

	public void setAttributeBindValue(String key, String value) {
		setAttributeValue("${" + key + "}", value);
	}

	public void setNodeBindValue(String key, String value) {
		setNodeValue("${" + key + "}", value);
	}

	/**
	 * ツリーの属性値の target を value に置き換えます。
	 */
	public void setAttributeValue(String target, String value) {
		String[] keys = getValueKeys();
		for (int i = 0; i < keys.length; i++) {
			set(keys[i], EzCharacter.substitute(get(keys[i]), target, value));
		}
		for (int i = 0; i < size(); i++) {
			((Freedom) _children.get(i)).setAttributeValue(target, value);
		}
	}

	/**
	 * ツリーのノード値と後続テキストの target を value に置き換えます。
	 */
	public void setNodeValue(String target, String value) {
		_nodeValue = EzCharacter.substitute(_nodeValue, target, value);
		_end = EzCharacter.substitute(_end, target, value);
		for (int i = 0; i < size(); i++) {
			Freedom child = (Freedom) _children.get(i);
			child._tail = EzCharacter.substitute(child._tail, target, value);
			child.setNodeValue(target, value);
		}
	}

	/**
	 * value が属性 key の値と等しい時 true
	 */
	public boolean isExist(String key, String value) {
		return value != null && value.equals(get(key));
	}

	/**
	 * 子を取り除き、内容を text にします。
	 */
	public void setEigenValue(String text) {
		removeChildren();
		_nodeValue = text;
	}

	/**
	 * false の時、空のノードを &lt;x&gt;&lt;/x&gt; と出力します。
	 */
	public void setNodeClose(boolean isClose) {
		_isClose = isClose;
	}

	public String toHtml() {
		StringBuffer sb = new StringBuffer();
		toHtml(sb);
		return sb.toString();
	}

	private void toHtml(StringBuffer sb) {
		// An empty or null name, or a template word, prints no tag. Only the value, the children
		// with their tails and the end text are written.
		boolean isTag = _nodeName != null && _nodeName.length() != 0 && !TEMPLATE_WORDS.contains(_nodeName);
		if (isTag) {
			sb.append('<').append(_nodeName);
			String[] keys = getValueKeys();
			for (int i = 0; i < keys.length; i++) {
				String value = get(keys[i]);
				// Attributes with a null value are left out. The rest print in insertion order.
				if (value != null) sb.append(' ').append(keys[i]).append("=\"").append(value).append('"');
			}
			// Self-closes only when nothing would go between the tags. setNodeClose(false) forces
			// an explicit open and close pair.
			if (_isClose && size() == 0 && getNodeValue().length() == 0 && _end == null) {
				sb.append("/>");
				return;
			}
			sb.append('>');
		}
		sb.append(getNodeValue());
		for (int i = 0; i < size(); i++) {
			Freedom child = (Freedom) _children.get(i);
			child.toHtml(sb);
			if (child._tail != null) sb.append(child._tail);
		}
		if (_end != null) sb.append(_end);
		if (isTag) sb.append("</").append(_nodeName).append('>');
	}

	public String toString() {
		return toHtml();
	}
}
