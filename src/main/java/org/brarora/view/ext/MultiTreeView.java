package org.brarora.view.ext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.brarora.common.calc.FourBasic;
import org.brarora.data.DataObject;
import org.brarora.data.ml.Freedom;

/**
 * 階層ごとの字下げと長い値の折り返しに対応したツリーのビュー<br>
 */
public class MultiTreeView extends OldTreeView {

	/**
	 * 折り返し幅(バイト数)
	 */
	private int _width;
	
	/**
	 * constructor
	 * @param model Freedom
	 */
	public MultiTreeView(Freedom model) {
		super(model);

		String spaceCount = getAttribute("space");
		String width = getAttribute("width");
		String offset = getAttribute("offset");
		
		int iOffset = FourBasic.parseInt(offset);
		// offset &nbsp;s are appended after each line break in getValue.
		for( int i = 0; i < iOffset; i++) {
			_offset += "&nbsp;";
		}
		
		// width is in characters and _width in bytes, at two bytes per character. For example
		// width 10 gives _width 20.
		_width = FourBasic.parseInt(width) * 2;
		_key = getAttribute("key");

		// 字下げ数が数値でない場合は6とする
		int count = 0;
		try {
			// A non-numeric space falls back to 6. Zero or a negative number gives no indent.
			count = Integer.parseInt(spaceCount);
		} catch(NumberFormatException nfe) {
			count = 6;
		}
		for( int i = 0; i < count; i++){
			_spaceCount += "&nbsp;";
		}
	}

	/**
	 * 改行位置をオフセットする子要素のデフォルト幅<br>
	 */
	private String _offset = "";
	
	/**
	 * key
	 */
	private String _key = "";
	
	/**
	 * 1階層あたりの字下げ文字列(&amp;nbsp;の連続)<br>
	 */
	protected String _spaceCount = "";
	
	/**
	 * @return java.lang.String
	 */
	public String getViewName() {
		return TREE;
	}

	/**
	 * @param parent DataObject
	 */
	public void display (DataObject parent) {
		start();
		
		Freedom template = this.getTemplate( "table" );
		template.select( "tr" );

		// ツリーテンプレートの解体
		Map map = new HashMap();
		for( int i = 0; i < template.resultSize(); i++){
			Freedom conf = template.getResult(i);
			String name = conf.get(NAME);
			map.put(name, conf);
		}

		// 整合性のチェック
		Freedom root = (Freedom)parent;
		String rootName = root.getNodeName();
		Freedom tree = null;
		// A root whose name matches a template row is wrapped so that it is drawn too. Otherwise
		// the input node itself is renamed to "tree".
		if( map.containsKey(rootName) ){
			tree = new Freedom("tree");
			tree.addChild(root);
		} else {
			root.setNodeName("tree");
			tree = root;
		}
		
		// ツリーの表示
		setTree( tree, template, map, "");
		
		// ツリーテンプレートの回収
		Iterator configs = map.values().iterator();
		while( configs.hasNext() ){
			Freedom config = (Freedom)configs.next();
			template.removeChild(config);
		}
		
		log();
	}
	
	/**
	 * setTree<br>
	 * @param tree Freedom
	 * @param template Freedom
	 * @param map Map
	 * @param space String
	 */
	private void setTree( Freedom tree, Freedom template, Map map, String space) {
		// ルート以外は一階層分字下げする
		if( !"tree".equals(tree.getNodeName()) ) {
			// The "tree" root adds no indent, and each level below it adds one _spaceCount.
			space += _spaceCount;
		}
		tree.setReverse(_isReverse);
		for( int j = 0; j < tree.size(); j++){
			Freedom node = tree.get(j);
			String name = node.getNodeName();

			Freedom row = (Freedom)map.get(name);
			// Nodes without a template row are not drawn, but their children are, one level
			// deeper.
			if( row == null ){
				setTree(node, template, map, space);
				continue;
			}
			
			row = row.deepCopy();
			Freedom td = row.select("td");
			String value;
			// The indent goes into an existing "space" element, or into a new one inserted first
			// in the td.
			Freedom indent = row.select("space");
			if( indent != null){
				indent.setNodeValue(space);
			} else {
				indent = new Freedom("space");
				indent.setNodeValue(space);
				td.addObject(0, indent);
			}
	
			// 値のキーがあるかどうかのチェック
			String[] keys = node.getValueKeys();
			// A node without values is skipped together with its children.
			if( keys == null ){
				continue;
			}
			
			for( int k = 0; k < keys.length; k++){
				String keyString = "${" + keys[k] + "}";
				value = node.get(keys[k]);
				// Only the attribute named by "key" wraps, and only when width is non-zero.
				if( _width != 0 && keys[k].equals(_key) ){
					value = getValue(space, value);
				}
				row.setAttributeValue(keyString, value);
				row.setNodeValue(keyString, value);
			}
			// Rows are appended in depth-first order.
			template.addChild(row);
			
			setTree(node, template, map, space);
		}
	}

	/**
	 * getValue<br>
	 * @param space String
	 * @param value String
	 * @return String
	 */
	protected String getValue(String space, String value) {
		if( value == null ) {
			return value;
		}
		// Length is measured in default-charset bytes, but the cut is made in characters, and only
		// as often as the characters allow. With _width 20, a 25-byte ASCII value becomes chars
		// 0-10, a break, then the remaining 15.
		int valueSize = value.getBytes().length;
		if( valueSize > _width ) {
			int count = Math.min(valueSize / _width, (value.length() - 1) / (_width / 2));
			StringBuffer result = new StringBuffer();
			int size = _width / 2;
			for( int i = 0; i < count; i++ ) {
				int from = i * _width/2;
				String before = value.substring(from, size * (i + 1)); 
				result.append(before + "<br/>" + _offset + space);
			}
			String after = value.substring(size * count);
			result.append(after);
			return result.toString();
		}
		return value;
	}
	

}
