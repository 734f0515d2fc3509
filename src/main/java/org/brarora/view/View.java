package org.brarora.view;

import java.util.List;
import java.util.Map;

import org.brarora.data.DataObject;
import org.brarora.data.DataObjectTable;
import org.brarora.data.ml.Freedom;
import org.brarora.log.LogManager;
import org.brarora.view.message.ViewMessages;

/**
 * テンプレートのインターフェイス
 *
 */
public interface View extends ViewConstants {

	/**
	 * Characterset取得
	 * @return String
	 */
	String getCharacterEncoding();

	/**
	 * 最終読み込み以降更新があったかを判断する
	 * @return boolean
	 */
	boolean isModified();

	/**
	 * Viewの再読み込み処理<br>
	 *
	 * @param home String
	 * @param encode String
	 * @throws HtmlException
	 */
	void read(String home, String encode) throws HtmlException;

	/**
	 * Viewをアップデータする<br>
	 *
	 * @param home String
	 * @param encode String
	 * @throws HtmlException
	 */
	void reload(String home, String encode) throws HtmlException;

	/**
	 * 所有するView要素のサイズ<br>
	 * @return int
	 */
	int viewSize();

	/**
	 * View要素の取得
	 * @param index int
	 * @return View
	 */
	View getView(int index);

	/**
	 * set MessageModel
	 * @param messageModel ViewMessages
	 */
	void setMessage(ViewMessages messageModel);

	/**
	 * setLogManager
	 * @param logManager LogManager
	 */
	void setLogManager(LogManager logManager);

	/**
	 * 別ViewにViewを配置する
	 * @param viewPath String
	 * @param name String
	 * @param id String
	 * @param encode String
	 * @return View
	 * @throws HtmlException
	 */
	View newView(String viewPath, String name, String id, String encode) throws HtmlException;

	/**
	 * Setting of visible
	 * @param visible boolean
	 */
	void setVisible(boolean visible);

	/**
	 * Status of visible
	 * @return boolean
	 */
	boolean isVisible();

	/**
	 * マルチカラムタグ<br>
	 * @param template String
	 * @param name String
	 * @param list DataObjectTable
	 * @return Freedom
	 */
	Freedom multiColumnTag(String template, String name, DataObjectTable list);

	/**
	 * マルチボックスタグ<br>
	 * @param template String
	 * @param name String
	 * @param list DataObjectTable
	 * @return Freedom
	 */
	Freedom multiTag(String template, String name, DataObjectTable list);

	/**
	 * マルチボックスタグ<br>
	 * @param template String
	 * @param list List
	 * @return Freedom
	 */
	Freedom multiTag(String template, List list);

	/**
	 * 選択リスト(select)タグ作成<br>
	 * @param template String
	 * @param name String
	 * @param list DataObjectTable
	 * @return Freedom
	 */
	Freedom selectTag(String template, String name, DataObjectTable list);

	/**
	 * 選択リスト(select)タグ作成<br>
	 * @param template String
	 * @param list List
	 * @return Freedom
	 * @throws HtmlException
	 */
	Freedom selectTag(String template, List list) throws HtmlException;

	/**
	 * 選択リスト(select)タグ作成<br>
	 * String[]型パラメータがセットされている場合<br>
	 * @param template String
	 * @param list List
	 * @param current String
	 * @return Freedom
	 * @throws HtmlException
	 */
	Freedom selectTag(String template, List list, String current) throws HtmlException;

	/**
	 * 選択リスト(radio)タグ作成<br>
	 * @param template String
	 * @param name String
	 * @param list DataObjectTable
	 * @return Freedom
	 */
	Freedom radioTag(String template, String name, DataObjectTable list);

	/**
	 * 選択リスト(radio)タグ作成<br>
	 * @param template String
	 * @param list List
	 * @return Freedom
	 * @throws HtmlException
	 */
	Freedom radioTag(String template, List list) throws HtmlException;

	/**
	 * 選択リスト(radio)タグ作成<br>
	 * String[]型パラメータがセットされている場合<br>
	 * @param template String
	 * @param list List
	 * @param current String
	 * @return Freedom
	 * @throws HtmlException
	 */
	Freedom radioTag(String template, List list, String current) throws HtmlException;

	/**
	 * チェックボックスタグ作成<br>
	 * @param template String
	 * @param name String
	 * @param list DataObjectTable
	 * @return Freedom
	 */
	Freedom checkboxTag(String template, String name, DataObjectTable list);

	/**
	 * チェックボックスタグ作成<br>
	 * @param template String
	 * @param list List
	 * @return Freedom
	 * @throws HtmlException
	 */
	Freedom checkboxTag(String template, List list) throws HtmlException;

	/**
	 * チェックボックスタグ作成<br>
	 * String[]型パラメータがセットされている場合<br>
	 * @param template String
	 * @param list List
	 * @param current String[]
	 * @return Freedom
	 * @throws HtmlException
	 */
	Freedom checkboxTag(String template, List list, String[] current) throws HtmlException;

	/**
	 * set DisplayColumn
	 * @param column String
	 */
	void setDisplayColumn(String column);

	/**
	 * set TextColumn
	 * @param column String
	 */
	void setTextColumn(String column);

	/**
	 * set FileColumn
	 * @param column String
	 */
	void setFileColumn(String column);

	/**
	 * set AreaColumn
	 * @param column String
	 */
	void setAreaColumn(String column);

	/**
	 * get template for key->value<br>
	 * テンプレートを取得する
	 * @param key String
	 * @param value String
	 * @param section String
	 * @return view
	 * @throws HtmlException
	 */
	View getView(String section, String key, String value) throws HtmlException;

	/**
	 * get template for view<br>
	 * テンプレートを取得する
	 * @param name String
	 * @return view
	 * @throws HtmlException
	 */
	View getView(String name) throws HtmlException;

	/**
	 * get template for view<br>
	 * テンプレートを取得する
	 * @return view
	 * @throws HtmlException
	 */
	View getFor() throws HtmlException;

	/**
	 * get template for view<br>
	 * テンプレートを取得する
	 * @param name String
	 * @return view
	 * @throws HtmlException
	 */
	View getFor(String name) throws HtmlException;

	/**
	 * get template for view<br>
	 * テンプレートを取得する
	 * @return view
	 * @throws HtmlException
	 */
	View getTree() throws HtmlException;

	/**
	 * get template for view<br>
	 * テンプレートを取得する
	 * @param name String
	 * @return view
	 * @throws HtmlException
	 */
	View getTree(String name) throws HtmlException;

	/**
	 * get template for view<br>
	 * テンプレートを取得する
	 * @return view
	 * @throws HtmlException
	 */
	View getItem() throws HtmlException;

	/**
	 * get template for view<br>
	 * テンプレートを取得する
	 * @param name String
	 * @return view
	 * @throws HtmlException
	 */
	View getItem(String name) throws HtmlException;

	/**
	 * get template for view<br>
	 * テンプレートを取得する
	 * @return view
	 * @throws HtmlException
	 */
	View getSheet() throws HtmlException;

	/**
	 * get template for view<br>
	 * テンプレートを取得する
	 * @param name String
	 * @return view
	 * @throws HtmlException
	 */
	View getSheet(String name) throws HtmlException;

	/**
	 * create new tr<br>
	 * @param data DataObject
	 */
	void add(DataObject data);

	/**
	 * template に name = にオブジェクトを<br>
	 * @param name String
	 * @return Freedom
	 */
	Freedom select(String name);

	/**
	 * template の<br>
	 *
	 * @param name String
	 * @return Freedom
	 */
	Freedom selectColumn(String name);

	/**
	 * template の<br>
	 *
	 * @param name String
	 * @return Freedom
	 */
	Freedom selectTr(String name);

	/**
	 * template の<br>
	 *
	 * @param name String
	 * @return Freedom
	 */
	Freedom selectTd(String name);

	/**
	 * template の<br>
	 *
	 * @param name String
	 * @return Freedom
	 */
	Freedom selectA(String name);

	/**
	 * template　に
	 * @param name String
	 * @param value String
	 * @param current String
	 * @return Freedom
	 */
	Freedom select(String name, String value, String current);

	/**
	 * delete template with name
	 *
	 * @param name String
	 */
	void delete(String name);

	/**
	 * template の trを削除
	 *
	 * @param id String
	 */
	void deleteTr(String id);

	/**
	 * template の tdを削除
	 *
	 * @param id String
	 */
	void deleteTd(String id);

	/**
	 * template の 'タグを削除
	 *
	 * @param id String
	 */
	void deleteA(String id);

	/**
	 * 
	 * @param id String
	 */
	void deleteColumn(String id);
	
	/**
	 * delete template with name
	 * @param name String
	 * @param key String
	 * @param value String
	 */
	void delete(String name, String key, String value);

	/**
	 * template の nameの<br>
	 * @param name String
	 * @return String
	 */
	String get(String name);

	/**
	 * 
	 * @param name String
	 * @param attribute String
	 * @param value String
	 */
	void setAttribute(String name, String attribute, String value);

	/**
	 * 
	 * @param name String
	 * @param value String
	 */
	void substitute(String name, String value);

	/**
	 * template にname=の値をに<br>
	 * @param name String
	 * @param value int
	 */
	void substitute(String name, int value);

	/**
	 * template のnameの分remove し、<br>
	 * @param name String
	 * @param data DataObject
	 */
	void substitute(String name, DataObject data);

	/**
	 * template のnameの分remove し、<br>
	 * @param data DataObject
	 */
	void substitute(DataObject data);

	/**
	 * template のtd name=かつclass=replace(重複時に<br>
	 * @param name String
	 * @param value String
	 */
	void put(String name, String value);

	/**
	 * template のtd name=かつclass=replace(重複時に<br>
	 * @param name String
	 * @param value int
	 */
	void put(String name, int value);

	/**
	 * template のtd name=かつclass=replace(重複時に<br>
	 * @param name String
	 * @param data DataObject
	 */
	void put(String name, DataObject data);

	/**
	 * template のtd name=かつclass=replace(重複時に<br>
	 * @param data DataObject
	 */
	void put(DataObject data);

	/**
	 * スレッドセーフな表示方法<br>
	 * @throws HtmlException
	 */
	void display() throws HtmlException;

	/**
	 * スレッドセーフな表示方法<br>
	 * @param data DataObject
	 * @throws HtmlException
	 */
	void display(DataObject data) throws HtmlException;

	/**
	 * スレッドセーフな表示方法<br>
	 * @param data Map
	 * @throws HtmlException
	 */
	void display(Map data) throws HtmlException;

	/**
	 * スレッドセーフな表示方法<br>
	 * @param viewTable DataObjectTable
	 * @throws HtmlException
	 */
	void display(DataObjectTable viewTable) throws HtmlException;

	/**
	 * スレッドセーフな表示方法<br>
	 * @param viewList List
	 * @throws HtmlException
	 */
	void display(List viewList) throws HtmlException;

	/**
	 * スレッドセーフな表示方法<br>
	 * @param view View
	 * @param viewTable DataObjectTable
	 * @throws HtmlException
	 */
	void display(View view, DataObjectTable viewTable) throws HtmlException;

	/**
	 * スレッドセーフな入力方法<br>
	 * @param data DataObject
	 * @throws HtmlException
	 */
	void input(DataObject data) throws HtmlException;

	/**
	 * get model
	 * @return Freedom
	 */
	Freedom getModel();

	/**
	 * set model
	 * @param model Freedom
	 */
	void setModel(Freedom model);

	/**
	 * to html
	 * @return String
	 */
	String toHtml();

	/**
	 * get template name of this View
	 *
	 * @return String
	 */
	String getTemplate();

	/**
	 * get path of this View
	 *
	 * @return String
	 */
	String getPath();

	/**
	 * get name of this View<br>
	 * @return String
	 */
	String getName();

	/**
	 * get viewName
	 * @return String
	 */
	String getViewName();

	/**
	 * get ID
	 * @return String
	 */
	String getID();

	/**
	 * set ID
	 * @param id String
	 */
	void setID(String id);

	/**
	 *
	 * @return String
	 */
	String getContentsName();

	/**
	 *
	 * @param contentsName String
	 */
	void setContentsName(String contentsName);

}
