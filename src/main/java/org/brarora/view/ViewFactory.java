package org.brarora.view;

import java.io.File;

import org.brarora.common.log.Log;
import org.brarora.data.ml.Freedom;
import org.brarora.view.ext.BodyView;
import org.brarora.view.ext.FixedTableView;
import org.brarora.view.ext.ItemView;
import org.brarora.view.ext.JavaScriptTreeView;
import org.brarora.view.ext.MultiTableView;
import org.brarora.view.ext.MultiTreeView;
import org.brarora.view.ext.OldTreeView;
import org.brarora.view.ext.ScrollTableView;
import org.brarora.view.ext.SearchView;
import org.brarora.view.ext.SheetView;
import org.brarora.view.ext.TableView;
import org.brarora.view.ext.UnitView;
import org.brarora.view.impl.ForView;
import org.brarora.view.impl.MultiForView;

/**
 * Viewのファクトリーメソッド
 *
 */
public class ViewFactory implements ViewConstants {

	/**
	 * constructor
	 */
	private ViewFactory() {
	}

	/**
	 * cache
	 */
	private static ViewCache _cache = new ViewCache();

	/**
	 * getter
	 *
	 * @return String
	 */
	public static String getViewHome() {
		return __viewHome;
	}
	
	/**
	 * setter
	 *
	 * @param home String
	 */
	public static void setTemplateHome(String home) {
		__viewHome = home;
	}

	/**
	 * テンプレートのホーム<br>
	 */
	private static String __viewHome = "c:\\temp";
	
	/**
	 * setter encode
	 *
	 * @param encode String
	 */
	public static void setCharacterEncoding( String encode ){
		__encode = encode;
	}
	
	/**
	 * 文字コード<br>
	 */
	private static String __encode = "UTF-8";

	/**
	 * getView
	 *
	 * @param template String
	 * @return View
	 * @throws HtmlException
	 */
	public static View getView( String template ) throws HtmlException {
		return getView(new File(template));
	}

	/**
	 * getView
	 *
	 * @param template String
	 * @param encode String
	 * @return View
	 * @throws HtmlException
	 */
	public static View getView( String template, String encode ) throws HtmlException {
		return getView(new File(template), encode);
	}
	
	/**
	 * getView
	 *
	 * @param template File
	 * @return View
	 * @throws HtmlException
	 */
	public static View getView( File template ) throws HtmlException {
		return getView(template, null, __encode);
	}

	/**
	 * getView
	 *
	 * @param template File
	 * @param encode String
	 * @return View
	 * @throws HtmlException
	 */
	public static View getView( File template, String encode ) throws HtmlException {
		return getView(template, null, encode);
	}
	
	/**
	 * テンプレートのホームとテンプレートパスで取得したViewをインスタンス<br>
	 * 生成済みのViewはキャッシュから再読み込みして返す<br>
	 * キャッシュの確認と登録は一度に1スレッドずつ行う<br>
	 *
	 * @param template File
	 * @param nodeName String
	 * @param encode String
	 * @return View
	 * @throws HtmlException
	 */
	private static synchronized View getView( File template, String nodeName, String encode ) throws HtmlException {
		File allPath = new File(new File(__viewHome), template.getPath());
		// The key joins the full path and the encoding, e.g. "views/a.html(UTF-8)". The same file
		// read in another encoding gets its own cached view.
		String key = allPath.getPath() + "(" + encode + ")";
		// The file is checked before the cache, so a cached view whose file has gone still raises
		// 999.
		if( !allPath.exists() ) {
			throw new HtmlException(
					999,
					"ファイルが存在しません。[" + key + "]"
			);
		}
		View view = _cache.get(key);
		if( view != null ) {
			// Every caller gets the same cached instance, reloaded with the current home and the
			// requested encoding. Anything set on it is shared between callers.
			view.reload(__viewHome, encode);
			return view;
		}

		Log.out("create view. [" + key + "]");
		// The public overloads always pass a null nodeName.
		view = new GenesisView( nodeName, __viewHome, template.getPath(), encode );
		_cache.add(key, view);

		return view;
	}

	/**
	 * get template
	 *
	 * @param model Freedom
	 * @param layout String
	 * @param layoutId String
	 * @param layoutName String
	 * @return Freedom
	 */
	public static Freedom getTemplate( Freedom model, String layout, String layoutId, String layoutName ) {

		// With no layoutName, the layout is chosen by element name alone. Otherwise it must also
		// carry layoutId = layoutName.
		if( layoutName == null || layoutName.length() == 0 ){
			return model.selectOne(layout);
		}
		return model.select(layout, layoutId, layoutName);
	}

	/**
	 * getInstance
	 *
	 * @param model Freedom
	 * @param viewName String
	 * @param name String
	 * @param viewNode Freedom
	 * @return View
	 * @throws HtmlException
	 */
	public static View getInstance( Freedom model, String viewName, String name, Freedom viewNode ) throws HtmlException {
		// Matches templates on their "name" attribute.
		return getInstance(model, viewName, "name", name, viewNode);
	}
	
	/**
	 * getInstance
	 *
	 * @param model Freedom
	 * @param viewName String
	 * @param key String
	 * @param name String
	 * @param viewNode Freedom
	 * @return View
	 * @throws HtmlException
	 */
	public static View getInstance( Freedom model, String viewName, String key, String name, Freedom viewNode ) throws HtmlException {
		Freedom data = ViewFactory.getTemplate(model, viewName, key, name);
		// A missing template yields null, not an exception, so callers must check.
		if( data == null ){
			return null;
		}

		return ViewFactory.getInstance(viewName, data, viewNode);
	}

	/**
	 * ViewとModelを結合するメソッド<br>
	 * @param name String
	 * @param data Freedom
	 * @param viewNode Freedom
	 * @return View
	 * @throws HtmlException
	 */
	public static View getInstance( String name, Freedom data, Freedom viewNode) throws HtmlException {
		// "type" chooses the variant within a view name. A missing or unknown type falls back to
		// that name's default class.
		String type = data.get("type");
		if( "item".equals(name) ){
			return new ItemView(data);
		}
		if( "for".equals(name) ){
			if( "unit".equals(type) ){
				return new UnitView(data);
			}
			if( "multi".equals(type) ){
				return new MultiForView(data);
			}
			return new ForView(data);
		}
		if( "sheet".equals(name) ){
			return new SheetView(data);
		}
		if( "tree".equals(name) ){
			if( "normal".equals(type) ){
				return new OldTreeView(data);
			} 
			if( "multi".equals(type) ){
				return new MultiTreeView(data);
			}
			if( "js".equals(type) ){
				return new JavaScriptTreeView(data);
			}
			// Any other tree type, including none, also gives JavaScriptTreeView.
			return new JavaScriptTreeView(data);
		}
		if( "search".equals(name) ){
			return new SearchView(data);
		}
		if( "spreadsheet".equals(name) ){
			if( "fixed".equals(type) ){
				return new FixedTableView(data);
			}
			if( "scroll".equals(type) ){
				return new ScrollTableView(data);
			}
			if( "box".equals(type) ){
				return new MultiTableView(data);
			}
			return new TableView(data);
		}
		if( "body".equals(name) ){
			return new BodyView(data);
		}

		// Names not listed above go to GenesisView unless a viewNode names a class.
		if( viewNode == null ){
			return new GenesisView(data);
		} else 
		if( viewNode != null ){
			// The viewNode "type" holds a class name that needs a no-argument constructor and must
			// implement View. Any failure to load, create or cast it becomes HtmlException 4000
			// carrying the viewNode's HTML.
			String className = viewNode.get("type");
			try {
				Class clazz = Class.forName(className);
				View view = (View)clazz.newInstance();
				view.setModel( data );
				return view;
			} catch(Exception e){
				throw new HtmlException(
					4000, 
					viewNode.toHtml(),
					e
				);
			}
		}

		return new GenesisView(data);
	}
}
