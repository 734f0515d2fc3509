package org.brarora.view.ext;

import org.brarora.data.ml.Freedom;
import org.brarora.view.GenesisView;

/**
 * body 要素のビュー<br>
 * 
 */
public class BodyView extends GenesisView {

	/**
	 * constructor
	 *
	 * @param model Freedom
	 */
	public BodyView(Freedom model) {
		super(model);
	}
	
	/**
	 * @return java.lang.String
	 */
	public String getViewName() {
		// Matches the "body" name that ViewFactory maps to this class.
		return "body";
	}
	
}
