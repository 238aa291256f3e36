// Stand-in for the maker's utility library: StringHelper, number and text conversions.
package sobase.rtiai.util.common;

import java.util.Locale;

public class StringHelper {

	// fen to yuan with two decimals: 1250 gives "12.50"
	public static String ConvertToMoney(int fen) {
		return String.format(Locale.US, "%.2f", fen / 100.0);
	}

	public static int StringToInt(String data, int defValue) {
		try {
			return Integer.parseInt(data);
		} catch (Exception e) {
			return defValue;
		}
	}

	// two digits: 5 gives "05"
	public static String getTime(int value) {
		return value < 10 && value >= 0 ? "0" + value : "" + value;
	}
}
