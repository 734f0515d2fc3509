package org.brarora.view;

/**
 * Viewの定数
 * 
 */
public interface ViewConstants {

	/**
	 * 'id'
	 */
	String ID = "id";
	
	/**
	 * 'name'
	 */
	String NAME = "name";
	
	/**
	 * value
	 */
	String VALUE = "value";

	/**
	 * target
	 */
	String TARGET = "target";
	
	/**
	 * object
	 */
	String OBJECT = "object";
	
	/**
	 * 'display'
	 */
	String DISPLAY = "display";
	
	/**
	 * 'href'
	 */
	String HREF = "href";
	
	/**
	 * date_format
	 */
	String DATE_FORMAT = "date_format";
	
	/**
	 * area
	 */
	String AREA = "area";
	
	/**
	 * text
	 */
	String TEXT = "text";
	
	/**
	 * file
	 */
	String FILE = "file";
	
	/**
	 * hidden
	 */
	String HIDDEN = "hidden";
	
	/**
	 * select
	 */
	String SELECT = "select";
	
	/**
	 * radio
	 */
	String RADIO = "radio";

	/**
	 * checkbox
	 */
	String CHECK_BOX = "checkbox";
	
	/**
	 * button
	 */
	String BUTTON = "button";
	
	/**
	 * span
	 */
	String SPAN = "span";
	
	/**
	 * input
	 */
	String INPUT = "input";

	/**
	 * textarea
	 */
	String TEXTAREA = "textarea";

	/**
	 * if
	 */
	String IF = "if";
	
	/**
	 * column
	 */
	String COLUMN = "column";
	
	/**
	 * type
	 */
	String TYPE = "type";
	
	/**
	 * isJapanese
	 */
	String IS_JAPANESE = "isJapanese";
	
	/**
	 * format
	 */
	String FORMAT = "format";
	
	/**
	 * caption
	 */
	String CAPTION = "caption";

	/**
	 * escape
	 */
	String ESCAPE = "escape";

	/**
	 * option
	 */
	String OPTION = "option";

	/**
	 * sheet
	 */
	String SHEET = "sheet";
	
	/**
	 * spreadsheet
	 */
	String SPREAD_SHEET = "spreadsheet";
	
	/**
	 * item
	 */
	String ITEM = "item";
	
	/**
	 * search
	 */
	String SEARCH = "search";
	
	/**
	 * tree
	 */
	String TREE = "tree";
	
	/**
	 * for
	 */
	String FOR = "for";
	
	/**
	 * body
	 */
	String BODY = "body";
	
	/**
	 * path
	 */
	String PATH = "path";

	/**
	 * prefix
	 */
	String PREFIX = "prefix";

	/**
	 * suffix
	 */
	String SUFFIX = "suffix";

}
