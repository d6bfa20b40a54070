package psdi.util;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

/**
 * String utility class.
 */
public class StringUtility {

	/**
	 * Fill character that blankQuotes writes over quoted content; the quote characters themselves
	 * are kept.
	 */
	private static final char blank = 'X';
	public static final char quote = '\'';
	
	/**
	 * Create a comma separated string with strings from a collection.
	 *
	 * @param items collection of strings
	 *
	 * @return string with contents of items separated by commas
	 */
	public static String createCommaString(Collection<String> items) {
		return createListString(", ", items.toArray(new String[items.size()]));
	}

	/**
	 * Create a string with strings separated by the sepStr
	 *
	 * @param sepStr - Separator string.
	 * @param items - Strings to be joined.
	 *
	 * @return string with string separated by sepStr.
	 */
	public static String createListString(String sepStr, String... items) {
		// Empty input gives "". There is no separator before the first item or after the last,
		// e.g. (", ", "a", "b") gives "a, b". A null element is appended as "null".
		if (items.length == 0)
			return "";

		int i = 0;
		StringBuilder ret = new StringBuilder();
		ret.append(items[i]);
		for (i = 1; i < items.length; i++) {
			ret.append(sepStr).append(items[i]);
		}
		return ret.toString();
	}

	/**
	 * Create a comma separated string with the parameters as the values.
	 *
	 * @param items list of strings.
	 *
	 * @return string with contents of items separated by commas
	 */
	public static String createCommaString(String... items) {
		return createListString(", ", items);
	}

	/**
	 * Returns true if the string is null, empty or only whitespace
	 * 
	 * @param str
	 * @return true if the string is null, empty or only whitespace
	 */
	public static boolean isEmpty(String str) {
		// trim strips every character up to U+0020, so tabs and newlines alone also count as
		// empty.
		return str == null || str.trim().equals("");
	}

	/**
	 * Blank out any values between single quotes except for doubled up single
	 * quotes. Doubled up single quotes are treated as a single escaped single
	 * quote within a literal segment.
	 *
	 * @param strWithQuotes string with quoted
	 *
	 * @return string with all non-tick characters replaced
	 */
	public static String blankQuotes(String strWithQuotes) {
		if (isEmpty(strWithQuotes))
			return strWithQuotes;

		// Example: a='it''s' becomes a='XXXXX'. A doubled quote inside a literal is blanked as two
		// characters and does not end the literal. An unterminated literal is blanked to the end
		// of the string.
		char[] ret = strWithQuotes.toCharArray();
		int numChar = ret.length, cur;
		boolean inQuote = false;
		for (cur = 0; cur < numChar; cur++) {
			if (inQuote) {
				if (ret[cur] == quote) {
					// A quote in the last position can only close the literal.
					if ((cur + 1) == numChar)
						inQuote = false;
					else if (ret[cur + 1] == quote) {
						// Doubly quoted quote, ignore
						ret[cur] = blank;
						ret[++cur] = blank;
					} else
						inQuote = false;
				} else
					ret[cur] = blank;
			} else {
				if (ret[cur] == quote)
					inQuote = true;
			}
		}
		return new String(ret);
	}

	/**
	 * Compare two strings. Return true if the string are different.
	 * 
	 * @param str
	 * @param rts
	 * @return true if the string are different.
	 */
	public static boolean stringsEqual(String str, String rts) {
		// Despite the name, the result is true when the strings differ; two nulls give false.
		boolean changed;

		if (str == null) {
			changed = (rts != null);
		} else {
			changed = !str.equals(rts);
		}

		return changed;
	}

	/**
	 * Create a comma separated string with the parameters as the values. The
	 * strings will be quoted, for SQL use.
	 *
	 * @param items list of strings.
	 *
	 * @return string with contents of items separated by commas
	 */
	public static String createCommaStringQuoted(String... items) {
		int i = 0;
		if (i >= items.length)
			return "";

		StringBuffer ret = new StringBuffer();
		// Example: ("a", "b") gives "'a', 'b'". Embedded single quotes are doubled.
		ret.append(quote).append(singleToDoubleQuotes(items[i])).append(quote);
		for (i++; i < items.length; i++) {
			ret.append(", ").append(quote).append(singleToDoubleQuotes(items[i])).append(quote);
		}
		return ret.toString();
	}

	/**
	 * Create a comma separated string with strings from a collection. The
	 * strings are quoted, for SQL use.
	 *
	 * @param items collection of strings
	 *
	 * @return string with contents of items separated by commas
	 */
	public static String createCommaStringQuoted(Collection<String> items) {
		return createCommaStringQuoted(items.toArray(new String[items.size()]));
	}

	/**
	 * This method checks to see if a string can be ASCII encoded.
	 *
	 * @param str the string to test for ASCII encoding
	 *
	 */
	public static boolean isAsciiEncoded(String str) {
		// A new encoder is created per call, since CharsetEncoder instances must not be shared
		// between threads.
		CharsetEncoder encodeAscii = Charset.forName("ASCII").newEncoder();
		return encodeAscii.canEncode(str);
	}

	/**
	 * Returns an upper case string, or null if the string is null.
	 *
	 * @param str the string to convert to upper case.
	 *
	 * @return the string converted to upper case or null.
	 */
	public static String toUpperCase(String str) {
		// Uses the default locale, so results can vary by locale, for example for 'i' under a
		// Turkish locale.
		if (str == null)
			return null;
		else
			return str.toUpperCase();
	}

	/**
	 * Delimit an array of strings
	 * 
	 * @param keys
	 * @param delimiter
	 * @return Delimited Key
	 */
	public static String delimit(String[] keys, String delimiter) {
		StringBuilder ret = new StringBuilder();

		if (keys.length > 0)
			ret.append(keys[0]);

		for (int i = 1; i < keys.length; i++) {
			ret.append(delimiter).append(keys[i]);
		}
		return ret.toString();
	}

	/**
	 * Delimit a list of strings
	 *
	 * @param clauses
	 * @param delimiter
	 * @return Delimited Key
	 */
	public static String delimit(List<String> clauses, String delimiter) {
		String[] keys = clauses.toArray(new String[clauses.size()]);
		return delimit(keys, delimiter);
	}

	/**
	 * Converts the single quote in a String to two single quotes (to be
	 * inserted into the database.)
	 *
	 * @param in the input string
	 *
	 * @return the input string with single quotes converted into double quotes
	 */
	public static String singleToDoubleQuotes(String in) {
		// Returns the same instance when there is nothing to escape. Example: it's becomes it''s.
		if (in == null || in.equals("") || in.indexOf("'") < 0)
			return in;

		final char[] chars = in.toCharArray();
		final StringBuffer out = new StringBuffer(chars.length + 4);
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == '\'')
				out.append('\'').append('\'');
			else
				out.append(chars[i]);
		}
		return out.toString();
	}

	/**
	 * Replace all between parenthesis with an 'X'.
	 * 
	 * @param statement : string that needs to be blanked between parenthesis
	 * @return string with blanks between parenthesis
	 */
	public static String blankBetweenParenthesis(String statement) {
		if (statement == null)
			return null;
		char[] text = statement.toCharArray();

		// Depth counter, so nested groups stay blanked until the outermost ')' closes: f(a(b)c)d
		// becomes f(X(X)X)d. A stray ')' drives the depth below zero and suppresses blanking until
		// enough '(' bring it back above zero.
		int parenLevel = 0;
		for (int x = 0; x < text.length; x++) {
			if (text[x] == '(') {
				parenLevel++;
			} else if (text[x] == ')') {
				parenLevel--;
			} else if (parenLevel > 0) {
				text[x] = 'X';
			}
		}
		return new String(text);
	}

	/**
	 * @param sql SQL statement
	 * @param pairs Rest of arguments are a pair (string and replacement value).
	 *            SQL is strings are escaped properly.
	 * @return SQL statement with the tokens replaced by quoted values
	 */
	public static String replaceSQLStringToken(String sql, String[]... pairs) {
		String ret = sql;
		for (String[] pair : pairs) {
			if (pair.length != 2) {
				throw new RuntimeException(
						"Expected size of pair array is 2, not " + pair.length
								+ ".");
			}
			// pair[0] is a regular expression. The value is quoted and escaped, e.g. it's becomes
			// 'it''s', and quoteReplacement keeps any '$' or '\' in it literal.
			String replacement = quote + singleToDoubleQuotes(pair[1]) + quote;
			ret = ret.replaceAll(pair[0], Matcher.quoteReplacement(replacement));
		}
		return ret;
	}

	/**
	 * Get the CRC for a string.
	 * 
	 * @param input String to be checked.
	 * @return CRC value
	 */
	public static Long getCRC(String input) {

		if (input == null) {
			// Null gives 0, the same value as the empty string.
			return 0L;
		}

		// getBytes uses the platform default charset, so non-ASCII text can give different CRCs on
		// differently configured JVMs. The value lies in 0 to 2^32-1.
		byte[] bytes = input.getBytes();
		Checksum checksum = new CRC32();

		// update the current checksum with the specified array of bytes
		checksum.update(bytes, 0, bytes.length);

		// get the current checksum value
		return checksum.getValue();
	}

	/**
	 * Split a comma separated list. The filed can be in double quotes.
	 * 
	 * @param line a comma separated list
	 * @return String array of the fields
	 */
	public static String[] splitCSV(String line) {

		if (line.isEmpty()) {
			return new String[0];
		}

		// Splits only on commas followed by an even number of double quotes up to the end, i.e.
		// commas outside quoted fields: a,"b,c",d gives [a, b,c, d]. Pattern.split drops trailing
		// empty fields.
		Pattern p = Pattern.compile(",(?=([^\"]*\"[^\"]*\")*(?![^\"]*\"))");

		String[] fields = p.split(line);
		for (int i = 0; i < fields.length; i++) {
			// All double quotes are removed, so a doubled quote inside a field disappears rather
			// than becoming one quote.
			fields[i] = fields[i].replace("\"", "");
		}

		return fields;

	}

	/**
	 * Replace a series of tokens in a template list of values.
	 *
	 * @param template value with tokens
	 * @param tokenValuePairs list Tokens and values.
	 *
	 * @return string with tokens replaced with values
	 */
	public static String replaceAll(String template, Object... tokenValuePairs) {
		// Tokens are regular expressions and values are literal text. An odd argument count is
		// rejected before any replacement.
		if (tokenValuePairs.length % 2 != 0) {
			throw new RuntimeException(
					"Method expects pairs of tokens and replacement values");
		}

		String ret = template;
		for (int x = 0; x < tokenValuePairs.length; x += 2) {
			ret = ret.replaceAll(tokenValuePairs[x].toString(),
					Matcher.quoteReplacement(tokenValuePairs[x + 1].toString()));
		}
		return ret;
	}
}
