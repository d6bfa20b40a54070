package ilog.odm.utils;

/**
 * Escapes the characters that would break a quoted or tab-separated cell (backslash, quotes,
 * tab, line ends) with a backslash, and undoes it.
 */
public class IloStringEscaper {

	private IloStringEscaper() {
	}

	public static String escape(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length() + 8);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '"': sb.append("\\\""); break;
			case '\'': sb.append("\\'"); break;
			case '\t': sb.append("\\t"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public static String unescape(String value) {
		if (value == null || value.indexOf('\\') < 0) {
			return value;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' && i + 1 < value.length()) {
				char n = value.charAt(++i);
				switch (n) {
				case 't': sb.append('\t'); break;
				case 'n': sb.append('\n'); break;
				case 'r': sb.append('\r'); break;
				default: sb.append(n);
				}
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
