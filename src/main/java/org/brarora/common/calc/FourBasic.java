package org.brarora.common.calc;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.brarora.common.format.DisplayFormatter;

/**
 * 四則計算機能を提供します。<br>
 */
public class FourBasic {
	/** 計算結果 */
	private BigDecimal _sum;

	/**
	 * 四則計算を構築します.
	 */
	public FourBasic() {
		_sum = new BigDecimal("0");
	}

	/**
	 * 四則計算を構築します.
	 */
	public FourBasic(String value) {
		if (value == null) {
			_sum = new BigDecimal("0");
		} else {
			_sum = new BigDecimal(value);
		}
	}

	/**
	 * 四則計算を構築します.
	 * @param sum 計算結果
	 */
	public FourBasic(BigDecimal sum) {
		_sum = sum;
	}

	/** 計算処理無しの状態かを判断するフラグ */
	private boolean _isNull = true;

	/** 指定された文字列の計算値を保持するリスト */
	private List _value = new ArrayList();

	/**
	 * 偏差値を求めます。
	 * @param value 対象値
	 * @param ave 平均
	 * @param sd 標準偏差
	 * @return 偏差値
	 */
	public static double getDeviationValue(String value, String ave, String sd) {
		double dValue = parseDouble(value);
		double dAve = parseDouble(ave);
		double dSd = parseDouble(sd);
		// Scores 50 plus 10 per standard deviation: value 70, average 60 and sd 10 give 60.
		// Unparsable strings count as 0, and an sd of 0 gives an infinite or NaN result.
		return ((dValue - dAve) * 10) / dSd + 50;
	}

	/**
	 * 標準偏差を計算します。
	 * @param values データ値
	 * @return 標準偏差
	 */
	public static double getStandardDeviation(int[] values) {
		double ave = getAverage(values);
		double sum = 0;
		for (int i = 0; i < values.length; i++) {
			sum += Math.abs((double)values[i] - ave) * Math.abs((double)values[i] - ave);
		}
		// Divides by n, not n − 1. {2,4,4,4,5,5,7,9} has average 5, variance 4 and result 2. An
		// empty array gives NaN.
		sum /= values.length;
		return Math.sqrt(sum);
	}

	/**
	 * 配列の平均値を計算します。
	 * @param values データ値
	 * @return 平均値
	 */
	public static double getAverage(int[] values) {
		double ave = 0;
		for (int i = 0; i < values.length; i++) {
			ave += (double)values[i];
		}
		// An empty array gives NaN (0.0 / 0).
		return ave / values.length;
	}

	/**
	 * 期間として適切か判断します。
	 * @param start 開始日付
	 * @param end 終了日付
	 * @return 期間を構成する時
	 */
	public static boolean isPeriod(String start, String end) {
		return false;
	}

	/**
	 * 指定された整数を指定の形式で文字列化します。
	 * @param value 整数
	 * @param format パターン
	 * @return 文字列
	 */
	public static String format(String value, String format) {
		try{
			DecimalFormat df = new DecimalFormat(format);
			// Only int strings are formatted. Decimals, out-of-range values and null fall to the
			// catch and return null.
			return df.format(Integer.parseInt(value));
		} catch (NumberFormatException e) {
		}
		return null;
	}

	/**
	 * 指定された文字列が整数に解釈できるか判断します。
	 * @param value 文字列
	 * @return 整数の時
	 */
	public static boolean isIntegralNumber(String value) {
		if (isNull(value)) return false;
		try {
			Integer.parseInt(value);
		} catch (NumberFormatException ne) {
			return false;
		}
		return true;
	}

	/**
	 * 指定された文字列が数値に解釈できるか判断します。
	 * @param value 文字列
	 * @return 数値の時
	 */
	public static boolean isNumber(String value) {
		if(isNull(value)) return false;
		try {
			// Accepts whatever Double.parseDouble does, including exponent forms such as "1e3".
			Double.parseDouble(value);
		} catch (NumberFormatException ne) {
			return false;
		}
		return true;
	}

	/**
	 * 指定された文字列が数値に解釈でき且つ0かを判断します。
	 * @param value 文字列
	 * @return 0の時
	 */
	public static boolean isZero(String value) {
		try {
			// Both 0 and -0.0 compare equal to 0.
			double number = Double.parseDouble(value);
			if (number == 0) {
				return true;
			}
		} catch (NumberFormatException ne) {
		}
		return false;
	}

	/**
	 * 指定された文字列が数値に解釈できるか判断します。
	 * @param value1 文字列1
	 * @param value2 文字列2
	 * @return 数値の時
	 */
	public static boolean isNumber(String value1, String value2) {
		if (isNumber(value1) && isNumber(value2)) return true;
		return false;
	}

	/**
	 * 指定された値の中に含まれるかを判断します。
	 * @param value 値
	 * @param values 判断対象の値群
	 * @return 含まれる時
	 */
	public static boolean isValues(int value, int[] values) {
		for (int i = 0; i < values.length; i++) {
			if (value == values[i]) return true;
		}
		return false;
	}

	public static int parseInt(String value) {
		return parseInt(value, 0);
	}

	/**
	 * 整数値文字を整数に変換します。
	 * @param value 整数値文字
	 * @return 整数値
	 */
	public static int parseInt(String value, int defaultValue) {
		if (isNull(value)) return defaultValue;
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
		}
		return defaultValue;
	}

	/**
	 * 整数のリストを配列に変換します。
	 * @param value 整数のリスト
	 * @return 整数の配列
	 */
	public static int[] parseInt(List value) {
		int[] result = new int[value.size()];
		for (int i = 0; i < value.size(); i++) {
			// Every element must be an Integer.
			Integer integer = (Integer)value.get(i);
			result[i] = integer.intValue();
		}
		return result;
	}

	public static long parseLong(String value) {
		if (isNull(value)) return 0;
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
		}
		return 0;
	}

	public static float parseFloat(String value) {
		if (isNull(value)) return 0;
		try {
			return Float.parseFloat(value);
		} catch (NumberFormatException e) {
		}
		return 0;
	}

	/**
	 * 小数値文字を小数値に変換します。
	 * @param value 小数値文字
	 * @return 小数値
	 */
	public static double parseDouble(String value) {
		if (isNull(value)) return 0;
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
		}
		return 0;
	}

	/**
	 * 指定された2つの値を数値として検証し、構成比として常に"100"を返します。
	 * @param svalue1 値1
	 * @param svalue2 値2
	 * @return 構成比
	 */
	public static String getRate(String svalue1, String svalue2) {
		new BigDecimal(svalue1);
		new BigDecimal(svalue2);
		return "100";
	}

	/**
	 * 構成比を計算します。<br>
	 * (value / _sum) * 100
	 * @param value 値
	 * @return 構成比
	 */
	public String getRate(String value) {
		return getRate(value, 1);
	}

	/**
	 * 構成比を計算します。<br>
	 * (value / _sum) * 100
	 * @param value 値
	 * @param scale 小数点数
	 * @return 構成比
	 */
	public String getRate(String value, int scale) {
		// Non-numeric and zero values give null rather than "0".
		if (!isNumber(value)) return null;
		double number = Double.parseDouble(value);
		if (number == 0) {
			return null;
		}
		// The pattern's decimals add to the product's scale. A scale other than 1 to 3 uses "100"
		// and keeps only the value's own decimals.
		String pattern = "100";
		if (scale == 1) {
			pattern = "100.0";
		} else if (scale == 2) {
			pattern = "100.00";
		} else if (scale == 3) {
			pattern = "100.000";
		}
		BigDecimal bd = new BigDecimal(value);
		bd = bd.multiply(new BigDecimal(pattern));
		// The int given to BigDecimal.divide is a rounding mode, not a scale, and the quotient
		// keeps the dividend's scale. With _sum 200, value "25" and scale 1: 25 ×
		// 100.0 = 2500.0, then / 200 = 12.5. A zero _sum throws ArithmeticException.
		return bd.divide(_sum, BigDecimal.ROUND_HALF_UP).toString();
	}

	/**
	 * 指定された値を丸めます。<br>
	 * 例）<br>
	 * 12.444を小数点２位までで丸め込みます。<br>
	 * FourBasic.roundUp("12.444", 2)<br>
	 * →　12.44
	 * @param value 値
	 * @param digit 小数点数
	 * @return 丸められた値
	 */
	public static String roundUp(String value, int digit) {
		if (value == null) value = "0";
		BigDecimal from = new BigDecimal(value);
		// HALF_UP: "12.445" to 2 places gives "12.45". A null value counts as "0".
		BigDecimal to = from.setScale(digit, BigDecimal.ROUND_HALF_UP);
		return to.toString();
	}

	/**
	 * 小数点以下を切り捨てて丸めます。
	 * @param value 丸め対象の値
	 * @return 丸められた値
	 */
	public static String roundZero(String value) {
		if (value == null || value.length() == 0) return null;
		BigDecimal from = new BigDecimal(value);
		// ROUND_DOWN cuts toward zero: "-1.7" gives "-1".
		BigDecimal to = from.setScale(0, BigDecimal.ROUND_DOWN);
		return to.toString();
	}

	/**
	 * 現在保持されている値に指定された数を乗算します。
	 * @param value 乗算値
	 */
	public void multiply(String value) {
		// 計算値の保持
		_value.add(value);
		// The value is recorded before this check, so toString also lists skipped null and empty
		// inputs. A non-numeric string throws NumberFormatException after being recorded.
		if (value == null || "".equals(value)) return;
		_isNull = false;
		BigDecimal bd = new BigDecimal(value);
		_sum = _sum.multiply(bd);
	}

	/**
	 * 指定された数の乗算結果を返します。
	 * @param value1 乗数1
	 * @param value2 乗数2
	 * @return 計算結果
	 */
	public static String multiply(String value1, String value2) {
		if (isNumber(value1, value2)) {
			BigDecimal bd1 = new BigDecimal(value1);
			BigDecimal bd2 = new BigDecimal(value2);
			return bd1.multiply(bd2).toString();
		}
		return null;
	}

	/**
	 * 指定された数の乗算結果を返します。
	 * @param value1 乗数1
	 * @param value2 乗数2
	 * @return 計算結果
	 */
	public static String multiply(String value1, int value2) {
		return multiply(value1, String.valueOf(value2));
	}

	/**
	 * 現在保持されている値に指定された数を加算します。
	 * @param value 加算値
	 */
	public void add(String value) {
		// 計算値の保持(保持後に数字チェック)
		_value.add(value);
		// Unlike multiply and subtract, non-numeric input is ignored here instead of throwing.
		if (!isNumber(value)) return;
		if (value == null || "".equals(value)) return;
		_isNull = false;
		BigDecimal bd = new BigDecimal(value);
		_sum = _sum.add(bd);
	}

	/**
	 * 指定された数の加算結果を返します。
	 * @param value1 加数1
	 * @param value2 加数2
	 * @return 加算結果
	 */
	public static String add(int value1, int value2) {
		return add(String.valueOf(value1), String.valueOf(value2));
	}

	/**
	 * 指定された数の加算結果を返します。<br>
	 * 数値以外が指定された場合は0として計算されます。
	 * @param value1 加数1
	 * @param value2 加数2
	 * @return 加算結果
	 */
	public static String add(String value1, String value2) {
		if (!isNumber(value1)) {
			// Non-numeric or null operands count as 0.
			value1 = "0";
		}
		if (!isNumber(value2)) {
			value2 = "0";
		}
		BigDecimal bd1 = new BigDecimal(value1);
		BigDecimal bd2 = new BigDecimal(value2);
		return bd1.add(bd2).toString();
	}

	/**
	 * 現在保持されている値に指定された値を減算します。
	 * @param value 減算値
	 */
	public void subtract(String value) {
		// 計算値の保持
		_value.add(value);
		if (value == null || "".equals(value)) return;
		_isNull = false;
		BigDecimal bd = new BigDecimal(value);
		_sum = _sum.subtract(bd);
	}

	/**
	 * 指定された数値の減算結果を返します。
	 * @param value1 被減算値
	 * @param value2 減算値
	 * @return 減算結果
	 */
	public static String subtract(int value1, int value2) {
		return subtract(String.valueOf(value1), String.valueOf(value2));
	}

	/**
	 * 指定された数値の減算結果を返します。
	 * @param value1 被減算値
	 * @param value2 減算値
	 * @return 減算結果
	 */
	public static String subtract(long value1, long value2) {
		return subtract(String.valueOf(value1), String.valueOf(value2));
	}

	/**
	 * 指定された数値の減算結果を返します。<br>
	 * nullが指定された場合には計算は行いません。
	 * @param value1 被減算値
	 * @param value2 減算値
	 * @return 減算結果
	 */
	public static String subtract(String value1, String value2) {
		if (isNumber(value1, value2)) {
			BigDecimal bd1 = new BigDecimal(value1);
			BigDecimal bd2 = new BigDecimal(value2);
			return bd1.subtract(bd2).toString();
		}
		return null;
	}

	/**
	 * 指定され値から(/)を探して、分数があれば計算処理して返します。
	 * @param value 割り算値
	 * @return 割り算結果
	 */
	public static String getDivideValue(String value, int rate) {
		int index = value.lastIndexOf("/");
		if (index != -1) {
			String denominator = value.substring(index + 1, value.length());
			String numerator = value.substring(0, index);
			float denominatorValue = parseFloat(denominator);
			float numeratorValue = parseFloat(numerator);
			float quotient = numeratorValue / denominatorValue;
			// "3/4" with rate 100 gives "75.0". Unparsable parts count as 0, and a zero
			// denominator gives Infinity or NaN. A string without "/" is returned unchanged,
			// without applying rate.
			return String.valueOf(quotient * rate);
		}
		return value;
	}

	/**
	 * 現在保持されている値に指定された値を割り算します。
	 * @param value 割り算値
	 * @return 計算結果
	 */
	public String divide(String value) {
		return divide(value, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * 現在保持されている値に指定された値を割り算します。
	 * @param value 割り算値
	 * @param scale 丸めモード
	 * @return 計算結果
	 */
	public String divide(String value, int scale) {
		BigDecimal bd1 = new BigDecimal(value);
		// scale is passed as BigDecimal's rounding mode, and the result keeps _sum's scale. _isNull
		// is not cleared here.
		_sum = _sum.divide(bd1, scale);
		return _sum.toString();
	}

	/**
	 * 指定された値の割り算結果を返します。
	 * 数値以外が指定された時はnullを返します。
	 * @param value1 被読み値
	 * @param value2 読み値
	 * @return 計算結果
	 */
	public static String divide(String value1, String value2) {
		if (isNumber(value1, value2)) {
			BigDecimal bd1 = new BigDecimal(value1);
			BigDecimal bd2 = new BigDecimal(value2);
			// The quotient keeps value1's scale, so "1" / "3" gives "0". A zero divisor throws
			// ArithmeticException.
			return bd1.divide(bd2, BigDecimal.ROUND_HALF_UP).toString();
		}
		return null;
	}

	public static boolean isNull(String value) {
		if (value == null) return true;
		return false;
	}

	public static boolean isNull(String value1, String value2) {
		if (value1 == null) return true;
		if (value2 == null) return true;
		return false;
	}

	/**
	 * 計算結果を返します。
	 * @return 計算結果
	 */
	public String getSum() {
		// Stays null until add, subtract or multiply has applied a value, even when the
		// constructor gave a start value.
		if (_isNull) {
			return null;
		}
		return _sum.toString();
	}

	public String toString() {
		DisplayFormatter format = new DisplayFormatter();
		for (int i = 0; i < _value.size(); i++) {
			Object value = _value.get(i);
			format.add("値" + (i + 1), " = " + value);
		}
		format.add("合計値", " = " + getSum());
		return  format.toString();
	}

	/**
	 * 単位に応じた金額を返します。
	 * @param value 計算値
	 * @param unit 単位
	 * @return 計算結果
	 */
	public static String getMoney(String value, String unit) {
		// unit must itself be a number; otherwise null is returned.
		return multiply(value, unit);
	}
}
