package ilog.odms.utils;

import java.awt.Color;

import com.ibm.icu.text.MessageFormat;

/**
 * String helpers: formatting of a single value, HTML escaping, joining, null-safe equality and
 * color encoding.
 */
public final class IloStringUtil {

	private IloStringUtil() {
	}

	/** Formats the value as the format's only argument. */
	public static String format(MessageFormat format, Object value) {
		return format.format(new Object[] { value });
	}

	/** Escapes the characters that have a meaning in HTML. */
	public static String escapeHtml(String text) {
		StringBuilder buffer = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
			case '<':
				buffer.append("&lt;");
				break;
			case '>':
				buffer.append("&gt;");
				break;
			case '&':
				buffer.append("&amp;");
				break;
			case '"':
				buffer.append("&quot;");
				break;
			default:
				buffer.append(c);
			}
		}
		return buffer.toString();
	}

	/** The strings, separated by the separator. */
	public static String join(String[] strings, String separator) {
		return String.join(separator, strings);
	}

	/** Whether both strings are null or equal. */
	public static boolean areEquals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** The color as "#rrggbb". */
	public static String encode(Color color) {
		return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
	}
}
