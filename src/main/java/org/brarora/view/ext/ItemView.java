package org.brarora.view.ext;

import org.brarora.data.DataObject;
import org.brarora.data.DataObjectTable;
import org.brarora.data.impl.DataObjectImpl;
import org.brarora.data.ml.Freedom;

/**
 * 要素単位で1レコードの登録、更新に用いるテンプレート<br>
 */
public class ItemView extends SheetView {

	/**
	 * constructor
	 * @param node Freedom
	 */
	public ItemView( Freedom node ){
		super( node );
	}
		
	/**
	 * @return java.lang.String
	 */
	public String getViewName() {
		return ITEM;
	}

	/**
	 * @param list DataObjectTable
	 *
	 */
	public void display( DataObjectTable list ){
		start();
		// An empty list gets one blank record so the form is still rendered once.
		if( list.size() == 0 ){
			list.add(new DataObjectImpl());
		}
		// Each record fills its own copy of the template, appended to the model in record order.
		Freedom model = getModel();
		Freedom template = model.deepCopy();
		model.removeChildren();
		
		for( int i = 0; i < list.size(); i++) {
			DataObject contents = list.get(i);
			// count is 0-based. The select name gets the index appended, e.g. "pref" becomes
			// "pref0" for the first record.
			contents.set("count", String.valueOf(i));
			
			Freedom tr = template.deepCopy();
			// 検索結果として column 要素を tr に保持させる
			tr.select(COLUMN);
			for( int j = 0; j < tr.resultSize(); j++){
				Freedom column = tr.getResult(j);
				String type = column.get(TYPE);
				String html = "";
				if( "select".equals(type) ){
					Freedom select = column.getFirstChild();
					String name = select.get(NAME);
					String value = name + i;
					select.set("name", value);
					
					// selectタグの生成
					for( int k = 0; k < select.size(); k++) {
						Freedom option = select.get(k);
						String optValue = option.get(VALUE);
						// Only the first option whose value appears among the record's values is
						// marked selected.
						if ( contents.containsValue(optValue) ){
							option.set("selected", "true");
							break;
						}
					}
					html = select.toHtml();
				} 

				// Columns other than select always end up as &nbsp; here.
				if ( "".equals(html) ){
					html = "&nbsp;";
				}
				column.setEigenValue(html);
			}
			for( int j = 0; j < tr.size(); j++) {
				model.addChild(tr.get(j));
			}
		}

		log();	
	}
		
}
