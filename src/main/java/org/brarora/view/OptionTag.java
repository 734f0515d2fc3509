/*
 * Row read by multiTag: getOptionName supplies the value attribute and getOptionValue the label
 * text.
 */
package org.brarora.view;

public interface OptionTag {

	public String getOptionName();
	
	public String getOptionValue();
}
