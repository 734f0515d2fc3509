/*
 * Holds a duration as separate hour and minute integers. getTime normalizes it through the total
 * number of minutes, and toString prints it as h:mm with at most one leading sign.
 */
package org.brarora.common.ez;

import org.brarora.common.calc.FourBasic;
import org.brarora.common.format.NumberFormatter;

/**
 * 時と分からなる時間の長さ
 */
public class EzTime {

	private int _hour;
	private int _minute;

	/**
	 * null は 0 とします。
	 */
	public EzTime(String hour, String minute) {
		_hour = FourBasic.parseInt(hour);
		_minute = FourBasic.parseInt(minute);
	}

	/**
	 * 分数から正規化した時間 ("95" → 1:35)
	 */
	public static EzTime getTime(String minutes) {
		return getTime(null, minutes);
	}

	/**
	 * 正規化した時間 (3時間95分 → 4:35)
	 */
	public static EzTime getTime(String hour, String minute) {
		int total = new EzTime(hour, minute).getOnlyMinute();
		// 3h95m is 275 minutes, giving 4 and 35. Integer division truncates toward zero, so for a
		// negative total both parts carry the sign.
		return new EzTime(String.valueOf(total / 60), String.valueOf(total % 60));
	}

	public String getHour() {
		return String.valueOf(_hour);
	}

	public String getMinute() {
		return String.valueOf(_minute);
	}

	/**
	 * 全体の分数
	 */
	public int getOnlyMinute() {
		return _hour * 60 + _minute;
	}

	public String toString() {
		int total = getOnlyMinute();
		String sign = total < 0 ? "-" : "";
		// Working on the absolute value puts one sign in front, so -90 minutes prints "-1:30"
		// rather than "-2:30" or "-1:-30".
		total = Math.abs(total);
		return sign + (total / 60) + ":" + NumberFormatter.formatZero(total % 60, 2);
	}
}
