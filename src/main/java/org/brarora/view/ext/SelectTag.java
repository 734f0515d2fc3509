/*
 * Static helpers that fill select-style template nodes from a DataObject record: year, month and
 * day nodes for dates, a read-only date display, and a prefecture list. Each builder finds child
 * nodes by name, adds option children, marks the matching option selected and renames the node to
 * "select". Two more helpers join a date stored as name_year, name_month and name_day record
 * values into one string.
 */
package org.brarora.view.ext;

import org.brarora.common.calc.FourBasic;
import org.brarora.common.ez.EzCharacter;
import org.brarora.common.ez.EzDate;
import org.brarora.common.format.NumberFormatter;
import org.brarora.data.DataObject;
import org.brarora.data.ml.Freedom;
import org.brarora.view.ViewConstants;

/**
 * selectタグの日付(年月日)を動的に出力します。
 * 現在時刻をcomboboxにセットしたい場合等に使用します。
 * 
 */
public class SelectTag implements ViewConstants {

	public static final String PREFECTURE = "prefecture";

	/** 都道府県。 */
	public static final String PREFECTURE_NAME[] = { "北海道", "青森県", "岩手県", "宮城県", "秋田県", "山形県", "福島県", "茨城県", "栃木県", "群馬県", "埼玉県",
			"千葉県", "東京都", "神奈川県" , "新潟県", "富山県", "石川県", "福井県", "山梨県", "長野県", "岐阜県",
			"静岡県", "愛知県", "三重県", "滋賀県", "京都府", "大阪府", "兵庫県", "奈良県", "和歌山県", "鳥取県",
			"島根県", "岡山県", "広島県", "山口県", "徳島県", "香川県", "愛媛県", "高知県", "福岡県", "佐賀県",
			"長崎県", "熊本県", "大分県", "宮崎県", "鹿児島県", "沖縄県" };

	/** 日付 */
	public static final String DATE = "date";

	/**
	 * 日付の表示用の値を設定します。
	 * @param record
	 * @param select
	 */
	public static void setDisplayDate(DataObject record, Freedom select) {

		// Each part is looked up as a child node named year, month or day, and any missing part is
		// skipped.
		getDisplayDate(record, select, "year");
		getDisplayDate(record, select, "month");
		getDisplayDate(record, select, "day");
	}

	
	private static Freedom getDisplayDate(DataObject record, Freedom select, String dateType) {
		
		String isHidden = select.get("hidden");
		
		Freedom dateNode = select.selectOne(dateType);
		
		if (dateNode != null) {
			
			String name = dateNode.get("name");

			String value = record.get(name);

			dateNode.setNodeValue(value);

			// When the select has hidden="true", a hidden input with the same name and value is
			// added inside the date node.
			if ("true".equals(isHidden)) {
    			Freedom hidden = dateNode.newChild("input");
    			hidden.set("type", "hidden");
    			hidden.set("name", name);
    			hidden.set("value", value);
			}
		}
		return dateNode;
	}
	
	/**
	 * 日付入力用のselectを作成します。
	 * @param record
	 * @param select
	 */
	public static void setDate(DataObject record, Freedom select) {

		// key names a full date value in the record; its year, month and day parts are extracted
		// through EzDate.
		String key = select.get("name");
		String keyValue = record.get(key);

		String defaultValue = select.get("default");
		String value = null;
		
		Freedom child = null;

		// 年の設定。
		child = select.selectOne("year");

		if (child != null) {

			int from = child.getInt("from");
			int to = child.getInt("to");
			String name = child.get("name");

			value = record.get(name);

			// For the year, a non-blank year from the full date overrides the record's own year
			// value. For month and day the order is reversed: the record value under the child's
			// name wins.
			String yearValue = EzDate.getYear(keyValue);
			if (!EzCharacter.isBlank(yearValue)) {
				value = yearValue;
			}

			int yearInt = FourBasic.parseInt(EzDate.getDateFormat("yyyy"));
			boolean isDefault = true;

			// from and to are offsets from the current year, with to exclusive: from -1 and to 2
			// give last year, this year and next year.
			for (int i = from; i < to; i++) {

				int target = yearInt + i;
				String sTarget = String.valueOf(target);

				Freedom option = child.newChild("option");

				option.set("value", sTarget);
				option.setNodeValue(sTarget);

				if (sTarget.equals(value)) {
					option.set("selected", "true");
					isDefault = false;
				}
			}

			// 選択された年が無ければ今年を選択
			if (isDefault && "now".equals(defaultValue)) {
				// Falls back to the current year only when no option matched and default is "now";
				// nothing is selected if the current year lies outside the range.
				Freedom option = child.select("option", "value", String.valueOf(yearInt));
				if (option != null) {
					option.set("selected", "true");
				}
			}

			child.setNodeName("select");
		}

		// 月
		child = getSubSelect("month", select, 1, 13);

		// getSubSelect built month options 1 to 12 because its upper bound 13 is exclusive; the
		// starting value comes from the full date.
		value = EzDate.getMonth(keyValue);

		// パラメータの値があれば差し替え
		value = getDateValue(record, value, child);

		// 選択状態の設定
		setSelectedOption(value, child, "MM", defaultValue);

		// day
		child = getSubSelect("day", select, 1, 32);
		// Days run 1 to 31 for every month, since the range is fixed at 1 to 32 exclusive.
		value = EzDate.getDay(keyValue);
		value = getDateValue(record, value, child);

		setSelectedOption(value, child, "dd", defaultValue);
	}

	private static String getDateValue(DataObject record, String value, Freedom child) {
		String name = child.get("name");
		String paramValue = record.get(name);

		if (!EzCharacter.isBlank(paramValue)) {
			value = paramValue;
		}
		return value;
	}

	private static void setSelectedOption(String value, Freedom child, String pattern, String defaultString) {

		// 値が無くdefaultがnowなら現在の日付を使用
		if (EzCharacter.isBlank(value) && "now".equals(defaultString)) {
			// The current date is formatted with the same pattern, "MM" or "dd", so that it can
			// match an option value; no option is selected when nothing matches.
			value = EzDate.getDateFormat(pattern);
		}

		Freedom option = child.select("option", "value", value);
		if (option != null) {
			option.set("selected", "true");
		}
	}

	private static Freedom getSubSelect(String key, Freedom select, int from, int to) {

		// key値をセットすればmonth, dayなどをselectにセットする
		Freedom child = select.selectOne(key);

		if (child != null) {

			for (int i = from; i < to; i++) {

				// Each option's value and label are the same formatZero(i, 2) string, which
				// setSelectedOption later compares against.
				String optionValue = NumberFormatter.formatZero(i, 2);

				Freedom option = child.newChild("option");

				option.set("value", optionValue);
				option.setNodeValue(String.valueOf(optionValue));
			}

			child.setNodeName("select");

			return child;
		}

		return child;
	}

	/**
	 * 年月日のパラメータを連結した日付文字列を取得します。<br>
	 * @param names
	 * @param record
	 * @return
	 */
	public static String[] getDate(String[] names, DataObject record) {

		String[] result = new String[names.length];

		for (int i = 0; i < names.length; i++) {

			String name = names[i];
			String year = record.get(new StringBuffer(String.valueOf(name)).append("_year").toString());
			String month = record.get(new StringBuffer(String.valueOf(name)).append("_month").toString());
			String day = record.get(new StringBuffer(String.valueOf(name)).append("_day").toString());

			// The result joins name_year, name_month and name_day in that order. A missing part
			// appears as the text "null", because String.valueOf and StringBuffer.append turn null
			// into that text.
			String value = new StringBuffer(String.valueOf(year)).append(month).append(day).toString();

			result[i] = value;
		}

		return result;
	}

	public static void setDate(String[] names, DataObject record) {

		for (int i = 0; i < names.length; i++) {

			String name = names[i];
			String year = record.get(new StringBuffer(String.valueOf(name)).append("_year").toString());
			String month = record.get(new StringBuffer(String.valueOf(name)).append("_month").toString());
			String day = record.get(new StringBuffer(String.valueOf(name)).append("_day").toString());

			// Stores the same joined string that getDate builds under name + "_date", e.g.
			// "birth_date" for name "birth".
			record.set(new StringBuffer(String.valueOf(name)).append("_").append(DATE).toString(), new StringBuffer(String.valueOf(year)).append(month).append(day).toString());
		}
	}

	/**
	 * 都道府県コードから都道府県名を取得します。<br>
	 * @param str
	 * @return
	 */
	public static String getPrefectureName(String str) {
		int prefectureCd = FourBasic.parseInt(str);
		int count = PREFECTURE_NAME.length;
		// Codes index PREFECTURE_NAME from 0, so with its 47 entries valid codes run 0 to 46, and
		// anything else returns null.
		if (prefectureCd < 0 || count <= prefectureCd) return null;
		return PREFECTURE_NAME[prefectureCd];
	}

	public static void setPrefecture(DataObject record, Freedom select) {

		String name = select.get("name");
		String value = record.get(name);

		select.setNodeName("select");

		for (int i = 0; i < PREFECTURE_NAME.length; i++) {

			Freedom child =  select.newChild("option");
			// Option values use the same 0-based index passed through formatZero(i, 2), so they
			// line up with getPrefectureName. The option equal to the record value under the
			// select's name is marked selected.
			String number = NumberFormatter.formatZero(i, 2);
			child.set("value", number);
			child.setNodeValue(PREFECTURE_NAME[i]);

			if (number.equals(value)) {
			    child.set("selected", "true");
			}
		}

	}
}
