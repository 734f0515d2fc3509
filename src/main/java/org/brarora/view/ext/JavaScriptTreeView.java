/*
 * Rewrites the input data tree as ul/li markup. Template children are stored by node name, and
 * those marked key=true mark data nodes that become ul elements. The other children of a ul become
 * li elements filled from bound copies of their templates. The stored template nodes are removed
 * afterwards.
 */
package org.brarora.view.ext;

import java.util.ArrayList;
import java.util.List;

import org.brarora.data.DataObject;
import org.brarora.data.impl.DataObjectImpl;
import org.brarora.data.ml.Freedom;

/**
 * ツリーを ul / li 要素で出力するビュー<br>
 */
public class JavaScriptTreeView extends MultiTreeView {

	/**
	 * constructor
	 *
	 * @param node Freedom
	 */
	public JavaScriptTreeView( Freedom node ){
		super( node );
	}
	
	/**
	 * @param input DataObject
	 */
	public void display( DataObject input ){
		start();
		
		Freedom template = getTemplate( TREE );
		
		String escape = getAttribute(ESCAPE);
		boolean isEscape = true;
		// Escaping stays on unless the escape attribute is exactly "false".
		if( "false".equals(escape) ){
			isEscape = false;
		}
		
		// テンプレートの保存
		DataObject map = new DataObjectImpl();
		List key = new ArrayList();
		for( int i = 0; i < template.size(); i++ ){
			Freedom conf = template.get(i);
			String name = conf.getNodeName();
			map.setObject(name, conf);
			
			String addKey = conf.get("key");
			
			if( "true".equals(addKey) ){
				key.add(name);
			}
		}
		Freedom parent = (Freedom)input;
		template.addChild(parent);
		
		// jsノードの設定
		for( int i = 0; i < key.size(); i++ ){
			String name = (String)key.get(i);
			parent.select( name );
			
			for( int j = 0; j < parent.resultSize(); j++ ){
				Freedom child = parent.getResult(j);
				Freedom attri = getAttribute(child, map, isEscape);
				
				String id = attri.get("id");
				// The template's id attribute names the data attribute whose value becomes the ul
				// id.
				String targetId = child.get(id);

				child.setNodeName("ul");
				child.removeAttributeAll();
				
				child.set("id", targetId);
				child.set("style", attri);

				Freedom first = attri.getFirstChild();
				child.addBigBrother( first );
				
				// A ul with no children gets an nbsp child.
				if( child.size() == 0 ){
					child.addChild(new Freedom("nbsp"));
				}
				
				for( int k = 0; k < child.size(); k++){
					Freedom data = child.get(k);
					String dataName = data.getNodeName();
					// Key-named children keep their names here and become ul when the outer loop
					// reaches their name. Children without a template are left unchanged.
					if( !key.contains(dataName) ){
						Freedom inner = getAttribute(data, map, isEscape);
						if( inner == null ){
							continue;
						}
						first = inner.getFirstChild();
						if( first != null ){
							data.addChild( first );
						} else {
							data.setNodeValue(inner.getNodeValue());
						}
						data.setNodeName("li");
						data.removeAttributeAll();
					}	
				}
			}
		}
		
		// templateを元に戻す
		List keyList = map.getObjects();
		for( int i = 0; i < keyList.size(); i++){
			template.removeChild(keyList.get(i));
		}

		log();
	}
	
	/**
	 * get Attribute
	 * @param parent Freedom
	 * @param map DataObject
	 * @param isEscape boolean
	 * @return Freedom
	 */
	public Freedom getAttribute(Freedom parent, DataObject map, boolean isEscape){
		String name = parent.getNodeName();
		Freedom inner = (Freedom)map.getObject(name);
		if( inner == null ){
			return inner;
		}
		// Each call binds into a deepCopy rather than into the node stored in the map.
		inner = inner.deepCopy();
		
		inner.setBindValue( parent, isEscape );
		
		return inner;
	}
}
