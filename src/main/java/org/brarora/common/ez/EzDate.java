/*
 * Reformats and slices dates held as eight-character yyyyMMdd strings. Each call builds its own
 * SimpleDateFormat, so no formatter is shared between callers.
 */
package org.brarora.common.ez;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * yyyyMMdd 形式の日付の操作
 */
public class EzDate {

	private static final String BASE = "yyyyMMdd";

	/**
	 * yyyyMMdd の値をパターンで書式化します。読めない値はそのまま返します。
	 */
	public static String getDate(String value, String pattern) {
		try {
			SimpleDateFormat base = new SimpleDateFormat(BASE);
			// Strict parsing rejects an out-of-range field such as month 13 instead of rolling it
			// over, so that input comes back unchanged.
			base.setLenient(false);
			Date date = base.parse(value);
			return new SimpleDateFormat(pattern).format(date);
		} catch (ParseException e) {
			return value;
		}
	}

	/**
	 * 今日の日付をパターンで返します。
	 */
	public static String getDateFormat(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	public static String getYear(String value) {
		return part(value, 0, 4);
	}

	public static String getMonth(String value) {
		return part(value, 4, 6);
	}

	public static String getDay(String value) {
		return part(value, 6, 8);
	}

	private static String part(String value, int from, int to) {
		// Blank or too-short input yields null. For example, "12345" gives year "1234" but month
		// null, because the month needs six characters.
		if (EzCharacter.isBlank(value) || value.length() < to) return null;
		return value.substring(from, to);
	}
}
