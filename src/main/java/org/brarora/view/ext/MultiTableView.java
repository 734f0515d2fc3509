package org.brarora.view.ext;

import org.brarora.common.calc.FourBasic;
import org.brarora.data.DataObject;
import org.brarora.data.DataObjectTable;
import org.brarora.data.ml.Freedom;
import org.brarora.view.GenesisView;
import org.brarora.view.HtmlException;
import org.brarora.view.View;

/**
 * 1行に複数のシートを並べて表示するテーブルのビュー
 */
public class MultiTableView extends GenesisView {
	
	/**
	 * constructor
	 */
	public MultiTableView(){
	}

	/**
	 * @param model Freedom
	 */
	public MultiTableView(Freedom model) {
		super(model);
	}

	/**
	 * @return java.lang.String
	 */
	public String getViewName() {
		return SPREAD_SHEET;
	}
	
	/**
	 * @param tr Freedom
	 * @throws HtmlException
	 */
	public void addTr( Freedom tr ) throws HtmlException {
		Freedom table = getTemplate("table");
		table.addChild(tr);
	}

	/**
	 * @return int
	 */
	public int getColumnCount(){
		String count = getAttribute("column_count");
		// column_count must be non-zero, because display divides by it with %.
		return FourBasic.parseInt(count);
	}

	/**
	 * @param list DataObjectTable
	 * @throws HtmlException
	 */
	public void display( DataObjectTable list ) throws HtmlException {
		start();

		Freedom box = getModel().select(SHEET);

		Freedom tr = new Freedom("tr");
		// tr and td take their attributes from the template before "table" is removed.
		tr.set( this.getTemplate("tr") );

		Freedom td = new Freedom("td");
		td.set( this.getTemplate("td") );

		remove("table");
		
		// 繰り返しに必要なフラグ
		int firstTr = 1;
		int lastTr = 1;
		// 一行あたりのカラム数
		int columnCount = this.getColumnCount();

		for( int index = 0; index < list.size(); index++) {
			// With column_count 3, rows begin at indexes 0, 3, 6 and isEnd fires at 1, 4, 7. A tr
			// is added once it holds two cells, and later cells still reach the same object. With
			// column_count 1 a row never holds two cells.
			if ( isBegin( firstTr, index )) {
				// trの深いコピー
				tr = tr.deepCopy();
				tr.removeChildren();
				firstTr++;
			}
			
			// Each record renders into its own sheet copy so that bound values are not shared.
			Freedom sheetModel = box.deepCopy();
			View sheet = new SheetView(sheetModel);

			DataObject data = list.get(index);
			sheet.display( data );
			
			td = td.deepCopy();
			td.setEigenValue(sheet.toHtml());
			tr.addChild(td);

			if ( columnCount > 1 && isEnd( lastTr, index )) {
				this.addTr( tr );
				lastTr++;
			}
			
			// A row with a single cell never meets isEnd: the final row, e.g. index 6 with 7 records
			// and 3 columns, or every row with column_count 1.
			if ( (index == (list.size() - 1) || columnCount == 1) && index%columnCount == 0 ){
				this.addTr( tr );
			}
		}
		
		log();
	}
	
	/**
	 * @param first int
	 * @param count int
	 * @return boolean
	 */
	public boolean isBegin( int first, int count ){
		int trNumber = ( this.getColumnCount() * (first - 1) );
		if ( count == trNumber ) {
			return true;
		}
		return false;
	}
	
	/**
	 * @param end int
	 * @param count int
	 * @return boolean
	 */
	public boolean isEnd( int end, int count ){
		int trNumber = ( 1 + this.getColumnCount() * (end - 1) );
		if ( count == trNumber ) {
			return true;
		}
		return false;
	}
	
	
}
