/*
 * Splits a spreadsheet template into a header table that holds the first template row and a div
 * set to a fixed size with overflow:auto. The div wraps a body table that gets one filled copy of
 * the second template row per record. An empty list instead produces a message row.
 */
package org.brarora.view.ext;

import org.brarora.common.calc.FourBasic;
import org.brarora.common.ez.EzCharacter;
import org.brarora.data.DataObject;
import org.brarora.data.DataObjectTable;
import org.brarora.data.ml.Freedom;

/**
 * ヘッダを固定し、明細部をスクロール表示するテーブルのビュー<br>
 */
public class FixedTableView extends TableView {

	/**
	 * @param model Freedom
	 */
	public FixedTableView(Freedom model) {
		super(model);
	}

	/**
	 * @param list DataObjectTable
	 */
	public void display( DataObjectTable list ){
		start();
		setDataObjectTable(list);
	
		//------------------
		//  テンプレートノードを取得
		//------------------
		Freedom template = getTemplate( "spreadsheet" );
		Freedom html = template.selectOne("table");
		
		String height = template.get("height");
		String width = template.get("width");
		String max = template.get("max");
		String hWidth = template.get("header_width");
		Freedom header = template.newChild("table");
		header.set("width", html);
		Freedom attribute = template.getFirstChild();
		header.set( attribute );
		
		// With max 10, a list of 10 or more records gives the header header_width; with fewer, the
		// header keeps the table's width.
		if ( list.size() >= FourBasic.parseInt(max) ) {
			header.set("width", hWidth);
		} else {
			header.set("width", html);
		}
		
		Freedom div = template.newChild("div");
		Freedom fixed = div.newChild("table");
		fixed.set("width", html);
		fixed.set( attribute );
		
		div.set("style", "width:" + width + "; height:" + height + "; overflow:auto;border:");

		// The message row goes into the original table, not the scrolling one, and the method
		// returns before log().
		if( list.size() == 0 ){
			Freedom trZero = new Freedom("tr");
			Freedom td = trZero.newChild("td");
			td.set("colspan", "100");
			String bgColor = getAttribute("message_bgcolor");
			if( !EzCharacter.isBlank(bgColor) ){
				trZero.set("bgcolor", bgColor);
			}
			Freedom font = td.newChild("font");
			font.set("size", "2");
			font.set("color", "#990033");
			String message = getModel().get("message");
			font.setNodeValue(message);
			html.addChild(trZero);
			removeTr(1);
			return;
		}

		// ヘッダの指定
		header.addChild( getTr(0) );

		// trの幅合わせ
		Freedom ths = getTr(0);
		Freedom tr = getTr(1);
		// Each detail cell takes the width of the header cell at the same position, which keeps
		// the columns aligned. The detail row needs at least as many cells as the header.
		for( int i = 0; i < ths.size(); i++){
			Freedom th = ths.get(i);
			Freedom td = tr.get(i);
			td.set("width", th);
		}
		
		for( int i = 0; i < list.size(); i++){
			Freedom row = tr.deepCopy();
			DataObject data = list.get(i);	
			// row_count is 1-based, so the first record gets 1.
			data.set("row_count", String.valueOf( i + 1 ) );
			setLineColor( i, row );
			setTableContents( data, row );
			fixed.addChild( row );
		}

		template.removeChild(0);
		
		log();
	}

}
