package cpc.app.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * String helpers of the custom applications: null-safe values, zero-padded numbers and the
 * fixed-width columns of the records written to the MIS databases.
 */
public class StringUtil {

	/** The value, or "" for null. */
	public static String emptyStr(String s) {
		return s == null ? "" : s;
	}

	/** True for null, "" and blanks only. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** The digits left-padded with zeros to the width: ("123", 8) gives "00000123"; longer values stay whole. */
	public static String formatDigit(String digits, int width) {
		StringBuilder sb = new StringBuilder(emptyStr(digits).trim());
		while (sb.length() < width) {
			sb.insert(0, '0');
		}
		return sb.toString();
	}

	/**
	 * The number rounded half up to the decimals; with zeroPad, left-padded with zeros to the
	 * width: (3, 2, 0, true) gives "03", (12.345, 10, 2, false) gives "12.35".
	 */
	public static String formatNumber(double value, int width, int decimals, boolean zeroPad) {
		String s = BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
		return zeroPad ? formatDigit(s, width) : s;
	}

	/**
	 * A fixed-width column: the value cut or padded with blanks to the width, left-aligned when
	 * align is 0, else right-aligned.
	 */
	public static String formatString(String s, int width, int align) {
		String value = emptyStr(s);
		if (value.length() >= width) {
			return value.substring(0, width);
		}
		StringBuilder pad = new StringBuilder();
		for (int i = value.length(); i < width; i++) {
			pad.append(' ');
		}
		return align == 0 ? value + pad : pad + value;
	}

	/** The date in the SimpleDateFormat pattern, or "" for no date. */
	public static String formatDate(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}

	/** True when the list holds the value. */
	public static boolean checkExist(List<?> list, String value) {
		return list != null && list.contains(value);
	}

	/** The number rounded half up to the decimals, as text: (25.456, 2) gives "25.46". */
	public static String getDecimalDouble(double value, int decimals) {
		return formatNumber(value, 0, decimals, false);
	}
}
