package org.brarora.common.ez;

/**
 * 文字列操作。null の文字列には null (判定は false) を返します。
 */
public class EzCharacter {

	/**
	 * 文字列中の from をすべて to に置き換えます。
	 */
	public static String substitute(String text, String from, String to) {
		if (text == null || from == null || from.length() == 0) return text;
		return text.replace(from, to == null ? "" : to);
	}

	/**
	 * null または空白のみの時 true
	 */
	public static boolean isBlank(String text) {
		return text == null || text.trim().length() == 0;
	}

	/**
	 * 文字列が part を含む時 true
	 */
	public static boolean isInculde(String text, String part) {
		return text != null && part != null && text.indexOf(part) != -1;
	}

	/**
	 * &amp; &lt; &gt; &quot; を実体参照に置き換えます。
	 */
	public static String escapeTag(String text) {
		text = substitute(text, "&", "&amp;");
		text = substitute(text, "<", "&lt;");
		text = substitute(text, ">", "&gt;");
		return substitute(text, "\"", "&quot;");
	}

	/**
	 * 最後の1文字
	 */
	public static String lastCharacter(String text) {
		if (text == null || text.length() == 0) return text;
		return text.substring(text.length() - 1);
	}

	/**
	 * 最後の count 文字を除いた文字列 ("name1", 1 → "name")
	 */
	public static String getCharacter(String text, int count) {
		if (text == null) return null;
		return text.substring(0, Math.max(0, text.length() - count));
	}
}
