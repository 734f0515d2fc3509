package org.brarora.view.impl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.brarora.common.calc.StopWatch;
import org.brarora.common.ez.EzCharacter;
import org.brarora.common.ez.EzFile;
import org.brarora.common.log.Log;
import org.brarora.data.DataObject;
import org.brarora.data.impl.DataObjectImpl;
import org.brarora.data.ml.Freedom;
import org.brarora.data.ml.Script;
import org.brarora.data.ml.XmlFile;
import org.brarora.log.LogManager;
import org.brarora.view.GenesisView;
import org.brarora.view.HtmlException;
import org.brarora.view.View;
import org.brarora.view.ViewCache;
import org.brarora.view.ViewFactory;

/**
 * HTMLをのせる、ビュー基本実装クラス
 * テンプレートとのデータのやりとりと、ビューの使用方法を定義
 */
public abstract class AbstractView extends EzFile implements View {

	/**
	 * コンストラクタ
	 */
	public AbstractView() {
	}

	/**
	 * コンストラクタ
	 * Freedomオブジェクトをもとに、インスタンス生成
	 */
	public AbstractView(Freedom data) {
		// _initial is a copy, so later edits to the model do not show in getInital and getTemplate.
		setModel(data);
		_initial = data.deepCopy();
		_contentsName = data.get("name");
		_display = data.get("display");
		_watch = new StopWatch();
	}

	/**
	 * コンストラクタ
	 * @param nodeName 読み込み対象を示す、ノード名
	 * @param path テンプレートルート
	 * @param relativePath ノードがあるファイルの相対パス
	 * @param encode 読み込み文字コード
	 * @throws HtmlException
	 */
	public AbstractView(String nodeName, String path, String relativePath, String encode)
	        throws HtmlException {
		// read() converts the file to XML under the work folder, and the model is parsed from that
		// converted file.
		super(new File(path, relativePath));
		File xmlFile = read(path, relativePath, encode);
		setModel(nodeName, xmlFile);
		_relativePath = relativePath;
	}

	/**
	 * モデルの属性値を取得する。
	 */
	public String get(String key) {
		return _model.get(key);
	}

	/**
	 * Xmlのテンプレートを読み込み、ビュー内で操作するモデルのツリーを形成する
	 * nbspやスクリプト文を整形する
	 * この関数の呼び出しが前に存在しないとこのモデルの操作は一切できない。
	 * @param xmlFile 読み込むXMLファイル
	 */
	protected void setModel(File xmlFile) throws HtmlException {
		setModel(null, xmlFile);
	}

	/**
	 * A null nodeName parses the whole document; otherwise only the named node becomes the model.
	 */
	private void setModel(String nodeName, File xmlFile) throws HtmlException {
		XmlFile xml = new XmlFile(xmlFile);
		// Every failure in this block, including the missing-node error thrown below, is caught by
		// the handler at the end and rethrown as HtmlException 4000 with the file path.
		try {
			if (nodeName == null) {
				_model = xml.parse();
			} else {
				_model = xml.parse(nodeName);
			}

			if (_model == null) {
				throw new HtmlException(4000,
				        "ＸＭＬ読み込み処理 失敗[" + xmlFile.getPath() + "] 原因 [" + nodeName + "タグがありません。]");
			}

			// read() turned each &nbsp; into an <nbsp/> element; here each one is given back the
			// &nbsp; text.
			_model.select("nbsp");

			for (int i = 0; i < _model.resultSize(); i++) {
				Freedom nbsp = _model.getResult(i);
				nbsp.setNodeValue("&nbsp;");
			}

			// _script is only assigned in read(), so this step relies on read() having run first;
			// each script body collected there is put back as the value of its own script node, in
			// template order. A script written on one line keeps its own value.
			_model.select("script");
			for (int i = 0; i < _model.resultSize(); i++) {
				String body = _script.get(i);
				if (body.length() > 0) _model.getResult(i).setNodeValue(body);
			}

			// The original copy is taken after these fixups, so getInital always starts from the
			// adjusted tree.
			_initial = _model.deepCopy();

		} catch (Exception ex) {
			throw new HtmlException(4000, "ＸＭＬ読み込み処理 失敗[" + xmlFile.getPath()
			        + "]", ex);
		}
	}

	/**
	 * プロパティ
	 * 各フィールドの動的置換パラメータ
	 * Map:String(カラム名)->String/Object(値)
	 */
	private DataObject _values = new DataObjectImpl();
	private Freedom _initial;       // テンプレートオリジナル。保存備忘。
	private Freedom _model;         // 文書操作モデル
	private String _contentsName;   // ロード対象のコンテンツ要素名
	private String _display;
	private String _encode;         // コンテンツのエンコード
	private String _id;             // Viewを指す、ユニークID
	private String _relativePath;
	private Script _script;
	private ViewCache _templateViews = new ViewCache();     // テンプレートViewを保持
	protected LogManager _logManager;                       // ログマネージャ

	protected String getRelativePath() {
		return _relativePath;
	}

	public String getCharacterEncoding() {
		return _encode;
	}

	/**
	 * ログマネージャの注入
	 */
	public void setLogManager(LogManager logManager) {
		_logManager = logManager;
	}

	// 処理時間計測用
	private StopWatch _watch = new StopWatch();
	/**
	 * 時間計算 開始
	 */
	public void start(){
		_watch.start();
	}

	/**
	 * 時間計算 ログ出力
	 */
	public void log(){
		log(_watch, getViewName());
	}

	/**
	 * 時間計算 名前指定 ログ出力
	 */
	public void log(String msg){
		log(_watch, msg);
	}

	/**
	 * 時間計算 watch指定
	 */
	public void log(StopWatch watch){
		log(watch, getViewName());
	}

	/**
	 * 時間計算 ログ出力
	 */
	public void log(StopWatch watch, String msg){
		// Without an injected log manager, nothing is logged and the watch is not restarted.
		if(_logManager == null){
			return;
		}
		String message = "[" + _id + "]"
				+ "  [" + msg + "] time : " + watch.getTime() + " [ms]";
		_logManager.view(message);
		_logManager.memory();
		// Restarting the watch makes each log call measure the time since the previous one.
		watch.start();
	}


	// for template
	/**
	 * 内部的に ViewFactory.newView() からViewの生成を要求されたときに、自分のルートからテンプレートを引いてきて読み込み、インスタンス化する
	 */
	public View newView(String path, String name, String encode) throws HtmlException {
		return newView(null, path, name, encode);
	}

	// for template
	/**
	 * 内部的に ViewFactory.newView() からViewの生成を要求されたときに、自分のルートからテンプレートを引いてきて読み込み、インスタンス化する
	 */
	public View newView(String nodeName, String path, String name, String encode) throws HtmlException {
		// Every view created here is also registered as a template of this view.
		View view = new GenesisView(nodeName, path, name, encode);
		addTemplate(view);
		return view;
	}

	/**
	 * このViewに、テンプレートとなるViewを追加する
	 * 追加されたViewの名前の part がこのViewのParameterの名前の重複によって表れたとき、自動的にそのテンプレートから part のViewを作成する
	 */
	public void addTemplate(View view) {
		_templateViews.add(view);
	}

	// for display IfプロパティViewのキャッシュ用
	/**
	 * IfプロパティViewのキャッシュ用
	 * @param key
	 * @param view
	 */
	public void addView(String key, View view) {
		_templateViews.add(key, view);
	}

	/**
	 * テンプレートViewを取得する
	 */
	protected View getTemplateView(String key) {
		return _templateViews.get(key);
	}

	/**
	 * テンプレートViewを取得する
	 */
	public View getView(int index) {
		return _templateViews.get(index);
	}

	/**
	 * テンプレートViewの数を取得する
	 */
	public int viewSize() {
		return _templateViews.size();
	}

	/**
	 * テンプレートをXMLファイルとして読み込む
	 * 改行を一行にまとめ、Xmlパースを行う。
	 * @param templateHome テンプレートフォルダ
	 * @param encode 文字コード名
	 */
	public void read(String templateHome, String encode) throws HtmlException {
		// The values already held are applied again, since the model was just rebuilt from the
		// file.
		File xmlFile = read(templateHome, getRelativePath(), encode);
		String contentsName = getContentsName();
		setModel(contentsName, xmlFile);
		substitute(getModel(), _values);
	}

	/**
	 * 指定タグが閉じられていない場合、空要素タグの形式に整形する
	 */
	private String getTransLine(String target, String line, String lowerLine) {
		if (EzCharacter.isInculde(lowerLine, "<" + target)) {
			lowerLine = lowerLine.trim();
			if ((lowerLine.lastIndexOf("/>") == -1) && (lowerLine.lastIndexOf(">") != -1)) {
				line = EzCharacter.substitute(line, ">", "/>");
			}
		}
		return line;
	}

	/**
	 * Xml用整形
	 * checked属性などの値のない属性に対して、空の値を入れる処理を行う
	 */
	private String getTransAttribute(String tag, String target, String line, String lowerLine) {
		// Checks run on the lowercased line, so tag and attribute names match in any case.
		if (!EzCharacter.isInculde(lowerLine, "<" + tag)) {
			return line;
		}

		if (EzCharacter.isInculde(lowerLine, target)) {
			lowerLine = lowerLine.trim();
			lowerLine = EzCharacter.substitute(lowerLine, "\t", "");
			int index = lowerLine.lastIndexOf(target);
			int targetLength = target.length();
			int size = index + targetLength;
			// Looks at the character after the attribute name, skipping one space. Anything but
			// '=', or the end of the line, means the attribute has no value, so
			// <input type="checkbox" checked> gets checked="".
			String last = size < lowerLine.length() ? lowerLine.substring(size, size + 1) : "";
			if (" ".equals(last)) {
				last = lowerLine.substring(size + 1, size + 2);
			}
			if (!"=".equals(last)) {
				// Only a whole word after white space is filled in, not the word inside a value.
				line = line.replaceAll("(?<=\\s)" + target + "(?=[\\s/>]|$)", "$0=\"\"");
				// The original line may use uppercase, so the uppercase name is filled in too.
				target = target.toUpperCase();
				line = line.replaceAll("(?<=\\s)" + target + "(?=[\\s/>]|$)", "$0=\"\"");
			}
		}

		return line;
	}

	/**
	 * テンプレートを読み込む
	 * 改行を一行にまとめ、Xmlパースを行う。<script></script>を_scriptにいれる
	 * @param filePath テンプレートのファイルパス
	 * @param encode 文字コード名
	 * @return HTMLファイル
	 */
	protected File read(String templateHome, String filePath, String encode) throws HtmlException {
		// Each call starts a new _script and records the encoding for getCharacterEncoding.
		try {
			_encode = encode;
			String line = "";
			boolean isScript = false;
			StringBuffer htmlBuf = new StringBuffer();

			BufferedReader buf = null;
			FileInputStream fis = null;
			_script = new Script();

			File file = new File(templateHome, filePath);
			String path = file.getPath();

			try {
				fis = new FileInputStream(path);
				InputStreamReader isr = new InputStreamReader(fis, encode);
				buf = new BufferedReader(isr);
				int index = 0;
				while ((line = buf.readLine()) != null) {
					String lowerLine = line.toLowerCase();
					// An XML declaration with the given encoding is prepended when the first line
					// has none.
					if ((index == 0) && !(EzCharacter.isInculde(lowerLine, "<?xml"))) {
						htmlBuf.append("<?xml version=\"1.0\" encoding=\"" + encode + "\"?>" + DataObject.LS);
					}

					index++;
					// Each script opened starts its own body, so the bodies keep template order.
					boolean opensScript = EzCharacter.isInculde(lowerLine, "<script");
					if (opensScript) _script.next();
					// The closing tag is tested first, so a script end line is written only while
					// a script is open, or when the same line opens it, and never has its
					// attributes rewritten.
					if (EzCharacter.isInculde(lowerLine, "</script>")) {
						if (isScript || opensScript) {
							htmlBuf.append(line + DataObject.LS);
						}
						isScript = false;
						continue;
					}

					line = getTransAttribute("input", "checked", line, lowerLine);
					line = getTransAttribute("option", "selected", line, lowerLine);
					line = getTransAttribute("td", "nowrap", line, lowerLine);

					// The opening script line stays in the output; the lines after it go to
					// _script until the closing tag.
					if (opensScript) {
						htmlBuf.append(line + DataObject.LS);
						isScript = true;
						continue;
					}

					if (isScript) {
						_script.append(line);
						continue;
					}

					htmlBuf.append(line + DataObject.LS);
				}
			} finally {
				// Both streams are closed even when one close fails; close errors are dropped.
				try {
					if (fis != null) fis.close();
				} catch (IOException e) {
				}
				try {
					if (buf != null) buf.close();
				} catch (IOException e) {
				}
			}

			String html = htmlBuf.toString();

			// &nbsp; must become <nbsp/> before '&' is escaped, or it would end up as &amp;nbsp;.
			// Every other '&', including one that already begins an entity, becomes &amp;.
			html = EzCharacter.substitute(html, "&nbsp;", "<nbsp/>");
			html = EzCharacter.substitute(html, "&", "&amp;");

			// save xml
			String fileName = EzFile.getNoExtensionName(file.getName()) + ".xml";
			String parent = new EzFile(filePath).getParent();
			if (parent == null) parent = "";
			File work = new File(templateHome, "work");
			File nowXml = new File(new File(work, parent), fileName);
			nowXml.delete();
			File workDir = new File(work, parent);
			if (!workDir.exists()) {
				workDir.mkdirs();
			}
			EzFile xml = new EzFile(workDir, fileName);
			xml.output(html, encode);
			// The converted XML is written to the error log on every read.
			Log.error(html); // for debug

			return xml;

		} catch (IOException ex) {
			throw new HtmlException(4000, ex);
		}
	}

	/**
	 * Viewに置換対象となるキーがあるかをチェックする
	 * Viewが保持しているデータオブジェクトに キーがあるかを返す
	 * @param key キーのカラム名
	 * @return true:有、false:無
	 */
	public boolean isExist(String key) {
		// Returns false while the held values object is null.
		if (_values == null) {
			return false;
		} else {
			return _values.containsValueKey(key);
		}
	}

	/**
	 * 対象カラム名要素に対して、display属性を表示にセットする
	 */
	public void setDisplayColumn(String name) {
		setTypeColumn(name, "display");
	}

	/**
	 * 対象カラム名要素に対して
	 * text属性をテキストフィールドにセットする
	 */
	public void setTextColumn(String name) {
		setTypeColumn(name, "text");
	}

	/**
	 * 対象項目要素に対して
	 * file属性を入力エリア＆ボタン付きにセットする
	 */
	public void setFileColumn(String name) {
		setTypeColumn(name, "file");
	}

	/**
	 * 対象項目要素に対して
	 * area属性を複数行入力エリアにセットする
	 */
	public void setAreaColumn(String name) {
		setTypeColumn(name, "area");
	}

	/**
	 * 対象カラム名に対して、指定属性をセットする
	 */
	protected void setTypeColumn(String name, String type) {
		Freedom column = selectColumn(name);
		column.set("type", type);
	}

	/**
	 * タグ名を指定して、モデル内から要素を抽出する
	 * テンプレートの動的制御によくつかう
	 * テンプレートの実データを操作したいときに抽出できる
	 * Viewクラスが内部で持っているテンプレートモデル(Freedomオブジェクトツリー）から
	 * 抽出し、その抽出結果リストを取得する
	 * @param tagName 検索対象のタグ
	 * @return 抽出結果リスト
	 */
	protected List selectList(String tagName) {
		_model.select(tagName);
		return _model.getResult();
	}

	public Freedom select(String name) {
		return _model.select(name);
	}

	public Freedom selectColumn(String name) {
		return select("column", "name", name);
	}

	public Freedom selectTr(String name) {
		return select("tr", "name", name);
	}

	public Freedom selectTd(String name) {
		return select("td", "name", name);
	}

	public Freedom selectA(String name) {
		return select("a", "name", name);
	}

	/**
	 * ds属性による抽出をかける
	 * 例えば、TagName=table & AstName=dataset & value=1000 なら、
	 * select("table:dataset", "1000") のイメージ
	 * タグ名を指定して、モデル内から要素を抽出する
	 * テンプレートの動的制御によくつかう
	 * テンプレートの実データを操作したいときに抽出できる
	 * Viewクラスが内部で持っているモデルから
	 * ds="table:1000"の属性を持っているタグをを抽出
	 * @param tagName 検索対象のタグ
	 * @param name 属性名
	 * @param value 値
	 * @return 要素
	 */
	public Freedom select(String tagName, String name, String value) {
		return _model.select(tagName, name, value);
	}

	/**
	 * 属性値のみの指定から抽出をかける
	 * Viewクラスが内部で持っているモデルから
	 * ds="nomal" などの形式の属性をもったものが抽出される
	 */
	public Freedom select(String name, String value) {
		return _model.select(name, value);
	}

	// ここからdeleteシリーズ

	/**
	 * テンプレートにて、
	 * 複数存在する、指定タグ名要素に付随する兄弟要素を、削除する
	 * テンプレートモデルから、カラム要素を削除する
	 * 動的表示をONOFFするのによく使う
	 * Viewクラスが持っているテンプレートモデルからcolumn要素を削除
	 * @param tagName 削除対象タグ名
	 */
	public void delete(String tagName) {
		_model.delete(tagName);
	}

	public void deleteColumn(String name) {
		delete("column", "name", name);
	}

	public void deleteTr(String name) {
		delete("tr", "name", name);
	}

	public void deleteTd(String name) {
		delete("td", "name", name);
	}

	public void deleteA(String name) {
		delete("a", "name", name);
	}

	/**
	 * テンプレートにて、
	 * 指定ds要素に付随する兄弟要素を、削除する
	 * テンプレートモデルから、要素を削除する
	 * 動的表示をONOFFするのによく使う
	 * Viewクラスが持っているテンプレートモデルからcolumn要素を削除
	 * @param tagName 削除対象タグ名
	 * @param name 属性名
	 * @param value 値
	 */
	public void delete(String tagName, String name, String value) {
		_model.delete(tagName, name, value);
	}

	/**
	 * テンプレートよりノードを削除
	 *  ex) <select>
	 *              <option ds="1">aaa</option>
	 *              <option ds="2">bbb</option>
	 *          </select>
	 *  view.deleteNode("option,value=2") と タグ名でノードを削除する。
	 *  ただし指定ds以下タグ名のものを再帰的に削除する(兄弟は残る)。
	 * @param tagName 削除対象タグ名
	 */
	public void deleteNode(String tagName) {
		_model.delete(tagName);
	}

	// ここからテンプレート中 テンプレートname属性値のset/getシリーズ

	/**
	 * 自分の分身としての、value属性情報を取得する
	 */
	public String getAttribute(String key) {
		return _model.get(key);
	}

	public void setAttribute(String nodeName, String name, String value) {
		Freedom model = getModel();
		Freedom node = model.select(nodeName);
		node.set(name, value);
	}

	/**
	 * テンプレートよりノードを削除
	 * 例として、下記テンプレートで remove("mod") とした場合、
	 * <tr>
	 *   <td>CustNo:cust<mod ds="tanto">xxx</tanto></cust>
	 * </tr>
	 *                   ↓
	 * <tr>
	 *    <td>CustNo:</td>
	 * </tr>
	 * とcustノードはそのままで、mod以下ノードの子供タグがすべて削除される。
	 * @param tagName 削除対象タグ名
	 */
	public void remove(String tagName) {
		remove(_model, tagName);
	}

	/**
	 * テンプレートよりノードを削除
	 * 例として、下記テンプレートで remove("mod") とした場合、
	 * <tr>
	 *   <td>CustNo:cust<mod ds="tanto">xxx</tanto></cust>
	 * </tr>
	 *                   ↓
	 * <tr>
	 *    <td>CustNo:</td>
	 * </tr>
	 * とcustノードはそのままで、mod以下ノードの子供タグがすべて削除される。
	 * @param tagName 削除対象タグ名
	 */
	public void remove(Freedom model, String tagName) {
		Freedom tag = getTemplate(model, tagName);
		tag.removeChildren();
	}

	/**
	 * 保持しているDataObjectをクリア
	 */
	public void clearSubstitute() {
		// Replaces the held values with a new empty Freedom; the previous object is not cleared.
		_values = new Freedom();
	}

	/**
	 * 置換内容の参照を所得する
	 */
	public DataObject getSubstitute() {
		return _values;
	}

	/**
	 * 置換内容の参照の置き換え
	 * @param values
	 */
	public void setSubstitute(DataObject values) {
		_values = values;
	}

	/**
	 * Viewが持つDataObject(HashMap)からキーをauthid指定して、
	 * Viewが持つbindDataObj へ格納
	 * name値からの置換用
	 */
	public void substitute(String key, DataObject data) {
		if (data == null) {
			return;
		}
		// Copies only the one key from data; a null data leaves the held values unchanged.
		_values.set(key, data.get(key));
	}

	/**
	 * エイリアス
	 * @param key
	 * @param value
	 */
	public void put(String key, String value) {
		substitute(key, value);
	}

	/**
	 * エイリアス
	 * @param key
	 * @param value
	 */
	public void put(String key, int value) {
		substitute(key, value);
	}

	/**
	 * エイリアス
	 * @param key
	 * @param data
	 */
	public void put(String key, DataObject data) {
		substitute(key, data);
	}

	/**
	 * エイリアス
	 * @param data
	 */
	public void put(DataObject data) {
		substitute(data);
	}

	/**
	 * DataObjectから1つのフィールドの値をルックアップして、bindDataObjに保持する
	 * @param key    置換対象DataObjectのキーメイン
	 * @param value  バインドデータ
	 */
	public void substitute(String key, int value) {
		substitute(key, String.valueOf(value));
	}

	/**
	 * DataObjectから1つのフィールドの値をルックアップして、bindDataObjに保持する
	 * @param key    置換対象DataObjectのキーメイン
	 * @param value  バインドデータ
	 */
	public void substitute(String key, String value) {
		// Values are dropped while the held values object is null.
		if (_values == null) {
			return;
		}
		_values.set(key, value);
	}

	/**
	 * バインドリストに情報を登録する
	 * Viewクラスが持っているModel内（テンプレート）のデータ置換を行う
	 *  (ex) テンプレート view.Substitute("mod", "va=xxx;") でtemplate中ds属性にmodの名前を持つタグに
	 *          va=xxxの置換が行われる
	 * このメソッドを読み出すと、Model以下全てのva=?をbindDataObjより置き換える
	 * つまり、
	 *     template原本<a temp=va><a>  と xml定義で<a>ABCD</a>とあって、
	 *     template.substitute()
	 * nodeValueを
	 *     template適用後<a temp=va>ABCD<a>
	 * というように変化させることができる
	 * <p>
	 * 処理速度は、機能単位の置換、例えば substitute(String, String) とかに
	 * 比べると遅い。
	 * Viewクラスが持っているDataObjectに登録したデータのキーが、Modelに登録された
	 * データのas属性値を拾い、DataObjectオブジェクトのキー:値を元に、テンプレートの
	 * ノードのnodevalueの置換を行っている。
	 */
	public void substitute(DataObject data) {
		// The given object itself becomes the held values, so later puts write into the caller's
		// object.
		_values = data;
		substitute(getModel(), data);
	}

	/**
	 * バインドリストに情報を登録する
	 * Viewクラスが持っているModel内（テンプレート）のデータ置換を行う
	 *  (ex) テンプレート view.Substitute("mod", "va=xxx;") でtemplate中ds属性にmodの名前を持つタグに
	 *          va=xxxの置換が行われる
	 * このメソッドを読み出すと、Model以下全てのva=?をbindDataObjより置き換える
	 * つまり、
	 *     template原本<a temp=va><a>  と xml定義で<a>ABCD</a>とあって、
	 *     template.substitute()
	 * nodeValueを
	 *     template適用後<a temp=va>ABCD<a>
	 * というように変化させることができる
	 * <p>
	 * 処理速度は、機能単位の置換、例えば substitute(String, String) とかに
	 * 比べると遅い。
	 * Viewクラスが持っているDataObjectに登録したデータのキーが、Modelに登録された
	 * データのas属性値を拾い、DataObjectオブジェクトのキー:値を元に、テンプレートの
	 * ノードのnodevalueの置換を行っている。
	 *
	 * @param tag	テンプレート
	 * @param data     バインドするデータオブジェクト
	 */
	public void substitute(Freedom tag, DataObject data) {
		// Each key is applied both to attribute values and to node values under tag.
		String[] keys = data.getValueKeys();
		for (int i = 0; i < keys.length; i++) {
			String key = keys[i];
			String value = data.get(keys[i]);
			tag.setAttributeBindValue(key, value);
			tag.setNodeBindValue(key, value);
		}
	}

	/**
	 * データオブジェクトから
	 * 表示データへの置換を試みる
	 * テンプレートの　ds　属性から
	 * データオブジェクトの　キーを拾ってくる。
	 * data = キー, value
	 * 属性値自体は　value に置き換えられる
	 *  nodevalue は現在のバージョンは先頭文字列のみ置換
	 *  例) <td><a ds=af option=red>text</a>book</td>
	 *  ==> <td><a ds=af option=red>ReD</a>book</td>
	 * @param data
	 */
	public void setBindValue(DataObject data) {
		setBindValue(getModel(), data);
	}

	/**
	 * tag を基準にして再帰的に　data にあるキーで位置変換処理を行う
	 * @param tag
	 * @param data
	 */
	public void setBindValue(Freedom tag, DataObject data) {
		tag.setBindValue(data, true);
	}

	/**
	 * テンプレートのノードを取得する
	 * @param tagName 取得したいノードの名前
	 * @return テンプレートノード
	 */
	public Freedom getTemplate(String tagName) {
		return getTemplate(_model, tagName, null);
	}

	/**
	 * View配下のモデルから、
	 * その要素のタグ名を探す
	 * 存在しなければ nullを返す。テンプレートを形成するモデルから子要素をサーチ
	 * (ex)ctl=nnなどのNAME属性が合っているかを判定する必要があるとき
	 * をXMLツリーから探す
	 * @param model 親モデル
	 * @param tagName
	 * @return 見つかった場合は、そのXMLインスタンス
	 *              見つからない場合は、null
	 */
	public Freedom getTemplate(Freedom model, String tagName) {
		return getTemplate(model, tagName, null);
	}

	/**
	 * View配下のモデルから、
	 * その要素のタグ名を探す
	 * 存在しなければ nullを返す。テンプレートを形成するモデルから子要素をサーチ
	 * (ex)ctl=nnなどのNAME属性が合っているかを判定する必要があるとき
	 * をXMLツリーから探す
	 * @param model 親モデル
	 * @param tagName
	 * @param name
	 * @return 見つかった場合は、そのXMLインスタンス
	 *              見つからない場合は、null
	 */
	public Freedom getTemplate(Freedom model, String tagName, String name) {
		// Matches on the "name" attribute.
		return ViewFactory.getTemplate(model, tagName, "name", name);
	}

	/**
	 * 雛型を取得
	 * テンプレートのもととなるXMLのコピーを返す
	 */
	public Freedom getInital() {
		// Returns a fresh deep copy, so callers can change it without touching the stored
		// original.
		return _initial.deepCopy();
	}

	/**
	 * Viewのモデルを取得する
	 */
	public Freedom getModel() {
		return _model;
	}

	/**
	 * Viewのモデルをセット
	 * 内部用
	 */
	public final void setModel(Freedom data) {
		_model = data;
	}

	public String getID() {
		return _id;
	}

	public void setID(String id) {
		_id = id;
	}

	public String getContentsName() {
		return _contentsName;
	}

	public void setContentsName(String contentsName) {
		_contentsName = contentsName;
	}

	public String getDisplay() {
		return _display;
	}

	public void setDisplay(String display) {
		_display = display;
	}

	/**
	 * 登録済みのテンプレートのXML表記を取得する
	 */
	public String getTemplate() {
		return _initial.toHtml();
	}

	/**
	 * トップノードを取得する
	 */
	public String toHtml() {
		// A hidden view renders as an empty string; toString below ignores visibility.
		if (!isVisible()) {
			return "";
		}
		return _model.toHtml();
	}

	public String toString() {
		return _model.toHtml();
	}
}
