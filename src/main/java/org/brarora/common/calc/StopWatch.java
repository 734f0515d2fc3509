package org.brarora.common.calc;

/**
 * 経過時間を測定するストップウォッチです。
 */
public class StopWatch {

	private static final String NAME = "STOP-WATCH"; // ストップウォッチの名前

	/**
	 * 現時刻をスタート時刻とするストップウォッチを作成します。<br>
	 * 標準出力にストップウォッチの名前をつけて表示します。
	 */
	public StopWatch() {
		this(NAME, true);
	}

	/**
	 * 現時刻をスタート時刻とするストップウォッチを作成する。<br>
	 * 標準出力にストップウォッチの名前をつけて表示します。
	 * @param instance 名前の元となるインスタンス
	 */
	public StopWatch(Object instance) {
		this(instance, true);
	}

	/**
	 * 現時刻をスタート時刻とするストップウォッチを作成する。<br>
	 * ストップウォッチの名前は設定されない。
	 * @param show 経過時間を表示
	 */
	public StopWatch(boolean show) {
		this(null, show);
	}

	/**
	 * 現時刻をスタート時刻とするストップウォッチを作成する。
	 * @param name 表示されるストップウォッチの名前
	 */
	public StopWatch(String name) {
		this(name, true);
	}

	/**
	 * 現時刻をスタート時刻とするストップウォッチを作成します。
	 * @param name 表示されるストップウォッチの名前
	 * @param show 経過時間を表示
	 */
	public StopWatch(String name, boolean show) {
		start();
		setName(name);
		setPrint(show);
	}

	/**
	 * 現時刻をスタート時刻とするストップウォッチを作成します。
	 * ログ出力されるストップウォッチの名前
	 * @param instance インスタンス
	 * @param show 経過時間を表示
	 */
	public StopWatch(Object instance, boolean show) {
		start();
		String name = instance.getClass().getName();
		int index = name.lastIndexOf('.');
		if (index != -1) {
			// Keeps the simple class name: "a.b.Foo" becomes "Foo".
			name = name.substring(index + 1);
		}
		setName(name);
		setPrint(show);
	}

	/**
	 * getTime treats a _stopTime of 0 as still running and a _startTime of 0 as not started. After
	 * suspend, _stopTime is -1 and _startTime holds the elapsed time.
	 */
	private long _startTime = 0; // スタート時刻もしくは経過時間
	private long _stopTime = 0; // ストップ時刻
	private long _lastTime = 0; // 最後に計測を行った時刻
	private String _name; // ストップウォッチの名前
	private boolean _show = true; // 経過時間を表示するかどうか

	/**
	 * 現時刻をスタートにして計測を開始する。
	 */
	public void start() {
		_startTime = System.currentTimeMillis();
		_stopTime = 0;
		// The first lap is measured from start.
		_lastTime  = _startTime;
	}

	/**
	 * ストップ時刻を設定する。
	 */
	public void stop() {
		_stopTime = System.currentTimeMillis();
	}

	/**
	 * すべての時刻情報をリセットする。
	 */
	public void reset() {
		_startTime = 0;
		_stopTime = 0;
	}

	/**
	 * 中断時刻を保持して中断する。
	 */
	public void suspend() {
		_startTime = getTime();
		_stopTime = -1;
	}

	/**
	 * スタートかストップするまでの時間、もしくは現時刻までの経過時間を返します。
	 * @return 経過時間
	 */
	public long getTime() {
		// Started at 1000 and stopped at 1600, this returns 600.
		if (_stopTime == -1) return _startTime;
		if (_stopTime == 0) {
			if (_startTime == 0) return 0;
			return System.currentTimeMillis() - _startTime;
		}
		return _stopTime - _startTime;
	}

	/**
	 * 現時刻での経過時間を標準出力する。
	 */
	public void println() {
		println(null);
	}

	/**
	 * 現時刻での経過時間を指定の数値をつけて標準出力する。<br>
	 * @param number 出力数値
	 */
	public void println(int number) {
		println(String.valueOf(number));
	}

	/**
	 * 現時刻での経過時間を指定の文字をつけて標準出力する。<br>
	 * 経過時間は、スタートから指定の時刻までの経過時間で最後に測定してから
	 * いくら経過したかを、（経過時間）：（前回測定からの経過時間）という表記で
	 * 出力します。
	 * @param name 出力文字
	 */
	public void println(String name) {
		// 経過時間を表示しない設定の場合は処理しない
		if (_show == false) return;
		// 現在の時刻を取得して、経過した時間をミリ秒で取得
		long currentTime = System.currentTimeMillis();
		// Nothing separates the text from the lap. println("load") on "Foo" prints
		// "Foo：load120(ms)：450(ms)": the lap first, then the total since start.
		String title = this._name + "：" + name;
		String lastTime = String.valueOf(currentTime - _lastTime);
		String totalTime = String.valueOf(currentTime - _startTime);
		StringBuffer sb = new StringBuffer();
		sb.append(title);
		sb.append(lastTime + "(ms)：");
		sb.append(totalTime + "(ms)");
		System.out.println(sb.toString());
		// Updated after printing, so the next lap counts from this call.
		_lastTime = currentTime;
	}

	/**
	 * ストップウォッチの名前を返します。
	 * @return 名前
	 */
	public String getName() {
		return _name;
	}

	/**
	 * ストップウォッチの名前を設定します。
	 * @param name 名前
	 */
	public void setName(String name) {
		_name = name;
	}

	/**
	 * 経過時間を表示する時と、しない時を指定することができます。
	 * @param show 表示する時はtrue
	 */
	public void setPrint(boolean show) {
		this._show = show;
	}

	/**
	 * ストップウォッチの時間を文字列で返します。
	 * @return 時間秒
	 */
	public String toString() {
		return Long.toString(getTime());
	}
}
