package ilog.odm.studio.rules.util.prefs;

import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.util.ULocale;

import ilog.odms.utils.tools.IloNoWarning;

import java.util.Date;
import java.util.Locale;
import java.util.logging.Level;

/**
 * A singleton of <code>IlrPropertyBundle</code> to store localized message strings.
 * In other words, messages for users. 
 * 
 *
 * @see IlrPropertyBundle
 */
public class IlrMessages extends IlrPropertyManager {

	/**
	 * Copyright String.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Software 2005,2012";

	
	/**
	 * <code>true</code>, if the methods can log an error message when it fails to
	 * find a key from the bundle of message. From the preference file, uses the key
	 * <code>messages.Localization.KeyNotFoundMsg</code>.
	 */
	private static boolean logKeyNotFoundMsg =
		IlrPreferences.getBoolean("messages.Localization.KeyNotFoundMsg", false);

	/**
	 * Singleton.
	 */
	private static volatile IlrMessages messages;

	/**
	 * Returns the singleton.
	 * @return an <code>IlrMessages</code>
	 */
	public static IlrMessages getMessages() {
		// Lazily creates the singleton. init re-checks under its lock, so first callers racing
		// here still share one instance.
		if (messages == null)
			init();
		return messages;
	}

	/**
	 * Initialize the <code>IlrMessages</code>.
	 */
	private synchronized static void init() {
		if (messages == null) {
			IlrMessages m = new IlrMessages();
			// Same prefix and suffix lists as IlrPreferences; only the base name from
			// getBaseClassName differs.
			String[] array1 = { "ilog.odm.studio.rules", ""};
			m.setPrefixes(array1);
			String[] array3 = { ""};
			m.setSuffixes(array3);
			messages = m;
		}
	}

	/**
	 * Constructor.
	 */
	protected IlrMessages() {
	}
	
	/**
	 * @see IlrPropertyManager#getBaseClassName()
	 */
	protected String getBaseClassName() {
		// Base name of this manager, as opposed to "preferences" for IlrPreferences.
		return "messages";
	}

    /**
     * Returns the corresponding char to the given <code>key</code> in the bundle of messages.
     * <p> First, it tries to find the given key in the bundle of messages.
     * If found, the char is returned. Otherwise, it logs a warning and returns the default 
     * value <code>def</code>.
     * @param key the key to find in the bundle of messages.
     * @param def The default char.
     * @return the char in the bundle of messages.
     * @see IlrPropertyManager#getValue(String)
     */
	public static char getChar(String key, char def) {
		return getChar(null, key, def);
	}
	
    /**
     * Returns the corresponding char to the given <code>key</code> in the bundle of messages.
     * <p> First, it tries to find the given key in the bundle of messages.
     * If found, the char is returned. Otherwise, it logs a warning and returns the default 
     * value <code>def</code>.
     * @param manager the bundle to look in, or <code>null</code> for the bundle of messages.
     * @param key the key to find in the bundle of messages.
     * @param def The default char.
     * @return the char in the bundle of messages.
     * @see IlrPropertyManager#getValue(String)
     */
    public static char getChar(IlrPropertyBundle manager, String key, char def) {
        // A null manager searches the singleton. A given bundle returns its space-trimmed value,
        // where a value made only of spaces counts as missing.
        String s = getMessageString(manager, key);
        // An empty message also falls back to def, since charAt(0) would throw. Only the first
        // character is kept: "Yes" gives 'Y'.
        if ((s == null) || (s.length() == 0)) {
            logMessage(Level.FINEST, getKeyNotFoundString(key, "" + def));
            return def;
        }
        return s.charAt(0);
    }

	/**
	 * Returns the message associated with the <code>key</code> in the
	 * bundle of messages. <code>key</code> is returned if no message
	 * is found for <code>key</code>.
     * 
	 * @param key a <code>String</code>
	 * @return a message or <code>key</code>
	 */
	public static String getMessage(String key) {
		// Never returns null for a non-null key: a missing message yields the key itself.
		return getMessage((IlrPropertyBundle) null, key);
	}

	/**
	 * Returns the message in the given locale associated with the <code>key</code> in the
     * bundle of messages. <code>key</code> is returned if no message
     * is found for <code>key</code>.
	 * @param key a <code>String</code>
	 * @param locale a <code>Locale</code> 
	 * @return a corresponding value to the <code>key</code> for the <code>locale</code> or
     * <code>key</code> if no message is found.
	 */
	@IloNoWarning("ilog.odm.studio.rules.util.prefs.IlrMessages.getMessage(java.lang.String, java.util.Locale)")
	public static String getMessage(String key, Locale locale) {
		return getMessage(key, ULocale.forLocale(locale));
	}

	/**
	 * Returns the message in the given locale associated with the <code>key</code> in the
     * bundle of messages. <code>key</code> is returned if no message
     * is found for <code>key</code>.
	 * @param key a <code>String</code>
	 * @param locale a <code>ULocale</code> 
	 * @return a corresponding value to the <code>key</code> for the <code>locale</code> or
     * <code>key</code> if no message is found.
	 */
	public static String getMessage(String key, ULocale locale) {
		// Locale-specific lookups always go through the singleton; no overload takes both a bundle
		// and a locale.
		String v = getMessageString(key, locale);
		if (v == null) {
			logMessage(Level.FINEST, getKeyNotFoundString(key, null));
			return key;
		}
		return v;
	}

	/**
	 * Returns the message associated with the <code>key</code> in the
	 * the given bundle of messages. <code>key</code> is returned if no message is found
     * for <code>key</code>.
	 * @param bundle an <code>IlrPropertyBundle</code>
	 * @param key a <code>String</code>
	 * @return a message from a given bundle or <code>key</code>
	 */
	public static String getMessage(IlrPropertyBundle bundle, String key) {
		// With a non-null bundle, a value made only of spaces is missing too, so the key is
		// returned.
		String v = getMessageString(bundle, key);
		if (v == null) {
			logMessage(Level.FINEST, getKeyNotFoundString(key, null));
			return key;
		}
		return v;
	}
	
	/**
	 * Returns the message associated with the <code>key</code> in the
	 * bundle of messages. <code>defaultString</code> is returned if no message
	 * is found for <code>key</code>.
     * 
	 * @param key a <code>String</code>
	 * @param defaultString an alternate string if no message is found for <code>key</code>.
	 * @return a message or <code>defaultString</code>
	 */
	public static String getMessage(String key, String defaultString) {
		return getMessage((IlrPropertyBundle) null, key, defaultString);
	}

	/**
	 * Returns the message in the given locale associated with the <code>key</code> in the
     * bundle of messages. <code>defaultString</code> is returned if no message
     * is found for <code>key</code>.
	 * @param key a <code>String</code>
	 * @param defaultString an alternate string if no message is found for <code>key</code>.
	 * @param locale a <code>Locale</code> 
	 * @return a corresponding value to the <code>key</code> for the <code>locale</code> or
     * <code>defaultString</code> if no message is found.
	 */
	@IloNoWarning("ilog.odm.studio.rules.util.prefs.IlrMessages.getMessage(java.lang.String, java.lang.String, java.util.Locale)")
	public static String getMessage(String key, String defaultString, Locale locale) {
		return getMessage(key, defaultString, ULocale.forLocale(locale));
	}

	/**
	 * Returns the message in the given locale associated with the <code>key</code> in the
     * bundle of messages. <code>defaultString</code> is returned if no message
     * is found for <code>key</code>.
	 * @param key a <code>String</code>
	 * @param defaultString an alternate string if no message is found for <code>key</code>.
	 * @param locale a <code>ULocale</code> 
	 * @return a corresponding value to the <code>key</code> for the <code>locale</code> or
     * <code>defaultString</code> if no message is found.
	 */
	public static String getMessage(String key, String defaultString, ULocale locale) {
		String v = getMessageString(key, locale);
		if (v == null) {
			logMessage(Level.FINEST, getKeyNotFoundString(key, defaultString));
			return defaultString;
		}
		return v;
	}

	/**
	 * Returns the message associated with the <code>key</code> in the
	 * bundle of messages. <code>defaultStr</code> is returned if no message
	 * is found for <code>key</code>.
     * <p>The search does not stop at its first failure, whatever the value of
     * <code>stopAtFirst</code>.
     * <p><strong>Note:</strong> It is not recommended to use this method,
     * as it synchronizes a too long portion of its code.
	 * @param key a <code>String</code>
	 * @param defaultStr an alternate string if no message is found for <code>key</code>.
	 * @param stopAtFirst ignored. 
	 * @return a message or <code>defaultStr</code>
	 */
	public static String getMessage(String key, String defaultStr, boolean stopAtFirst) {
		// Holds the singleton's lock so two of these calls cannot interleave setting and clearing
		// the no-stop flag. The finally clears the flag even when the lookup throws. stopAtFirst
		// itself is never read.
		synchronized (getMessages()) {
			IlrMessages propBundle = getMessages();
			try {
				propBundle.setNoStopSearch(true);
				return getMessage(key, defaultStr);
			} finally {
				propBundle.setNoStopSearch(false);
			}
		}
	}

	/**
	 * Returns the message in the given locale associated with the <code>key</code> in the
     * bundle of messages. <code>defaultString</code> is returned if no message
     * is found for <code>key</code>.
     * <p>The search does not stop at its first failure, whatever the value of
     * <code>stopAtFirst</code>.
     * <p><strong>Note:</strong> It is not recommended to use this method,
     * as it synchronizes a too long portion of its code.
	 * @param key a <code>String</code>
	 * @param defaultString an alternate string if no message is found for <code>key</code>.
	 * @param stopAtFirst ignored.
	 * @param locale a <code>ULocale</code> 
	 * @return a corresponding value to the <code>key</code> for the <code>locale</code> or
     * <code>defaultString</code> if no message is found.
	 */
	public static String getMessage(String key, String defaultString, boolean stopAtFirst, ULocale locale) {
		// As in the overload without a locale, the flag is set for the span of one lookup only.
		synchronized (getMessages()) {
			IlrMessages propBundle = getMessages();
			try {
				propBundle.setNoStopSearch(true);
				return getMessage(key, defaultString, locale);
			} finally {
				propBundle.setNoStopSearch(false);
			}
		}
	}

	/**
	 * Returns the message in the given bundle of messages associated
	 * with the <code>key</code>.
	 * <code>defaultString</code> is returned if no message is found
     * for <code>key</code>.
	 * @param bundle an <code>IlrPropertyBundle</code>
	 * @param key a <code>String</code>
	 * @param defaultString  an alternate string if no message is found for <code>key</code>.
	 * @return a message or <code>defaultString</code>
	 */
	public static String getMessage(
		IlrPropertyBundle bundle,
		String key,
		String defaultString) {
		String v = getMessageString(bundle, key);
		if (v == null) {
			logMessage(Level.FINEST, getKeyNotFoundString(key, defaultString));
			return defaultString;
		}
		return v;
	}

	/**
	 * Returns the message string of <code>key</code>, 
     * after inserting each <code>params</code> object in
	 * the string at
	 * positions <nobr>{0}</nobr>, {1}, etc.
	 * @param key a <code>String</code>
	 * @param params an <code>Object[]</code> to be inserted in
	 * the strings of <code>key</code> at positions <nobr>{0}</nobr>, {1}, etc.
	 * @return a message
	 */
	public static String getMessage(String key, Object[] params) {
		return getMessage(null, key, params);
	}

	/**
	 * Returns the message in the given
	 * <code>locale</code> associated with <code>key</code>,
     * after inserting each <code>params</code> object in the
	 * string at
	 * positions <nobr>{0}</nobr>, {1}, etc.
	 * @param key a <code>String</code>
	 * @param params an <code>Object[]</code> to be inserted in
	 * the strings of <code>key</code> at positions <nobr>{0}</nobr>, {1}, etc.
	 * @param locale a <code>Locale</code>
	 * @return a corresponding value to the <code>key</code> for the <code>locale</code>
	 */
	@IloNoWarning("ilog.odm.studio.rules.util.prefs.IlrMessages.getMessage(java.lang.String, java.lang.Object[], java.util.Locale)")
	public static String getMessage(String key, Object[] params, Locale locale) {
		return getMessage(key, params, ULocale.forLocale(locale));
	}

	/**
	 * Returns the message in the given
	 * <code>locale</code> associated with <code>key</code>,
     * after inserting each <code>params</code> object in the
	 * string at
	 * positions <nobr>{0}</nobr>, {1}, etc.
	 * @param key a <code>String</code>
	 * @param params an <code>Object[]</code> to be inserted in
	 * the strings of <code>key</code> at positions <nobr>{0}</nobr>, {1}, etc.
	 * @param locale a <code>ULocale</code>
	 * @return a corresponding value to the <code>key</code> for the <code>locale</code>
	 */
	public static String getMessage(String key, Object[] params, ULocale locale) {
        // A missing key becomes the pattern itself, so braces and apostrophes in the key are
        // interpreted by MessageFormat.
        String str = getMessageString(key, locale);
        if (str == null) {
            logMessage(Level.FINEST, getKeyNotFoundString(key, null));
            str = key;
        }
        return MessageFormat.format(str, patchArguments(params));
	}

	/**
	 * Returns the message in the given bundle of messages associated
	 * with the <code>key</code>,
     * after inserting each <code>params</code> object in the
	 * string at
	 * positions <nobr>{0}</nobr>, {1}, etc.
	 * @param bundle an <code>IlrPropertyBundle</code>
	 * @param key a <code>String</code>
	 * @param params an <code>Object[]</code> to be inserted in
	 * the strings of <code>key</code> at positions <nobr>{0}</nobr>, {1}, etc.
	 * @return a message
	 */
	public static String getMessage(
		IlrPropertyBundle bundle,
		String key,
		Object[] params) {
        String str = getMessageString(bundle, key);
        if (str == null) {
            logMessage(Level.FINEST, getKeyNotFoundString(key, null));
            str = key;
        }
        return MessageFormat.format(str, patchArguments(params));
	}

	/**
	 * Returns the message in the given bundle of messages associated
	 * with the <code>key</code>,
     * after inserting each <code>params</code> object in the
	 * string at
	 * positions <nobr>{0}</nobr>, {1}, etc.
	 * @param bundle an <code>IlrPropertyBundle</code>
	 * @param key a <code>String</code>
	 * @param defaultString an alternate string if no message is found for <code>key</code>.
	 * @param params an <code>Object[]</code> to be inserted in
	 * the strings of <code>key</code> at positions <nobr>{0}</nobr>, {1}, etc.
	 * @return a message
	 */
	public static String getMessage(
		IlrPropertyBundle bundle,
		String key,
		String defaultString,
		Object[] params) {
        // Unlike the other formatting overloads, a miss returns defaultString unformatted, so its
        // placeholders stay as written.
        String str = getMessageString(bundle, key);
        if (str == null) {
            logMessage(Level.FINEST, getKeyNotFoundString(key, defaultString));
            return defaultString;
        }
        return MessageFormat.format(str, patchArguments(params));
	}
	

	/**
	 * Returns the input string without quotes.
	 * @param name a <code>String</code>
	 * @return the input string without quotes.
	 */
	public static String unquote(String name) {
		// A null name throws NullPointerException.
		int len = name.length();
		// Requires at least two characters, so a lone quote is returned as is instead of reaching
		// substring(1, 0). Example: "\"abc\"" gives "abc"; "\"abc" is unchanged.
		boolean remov =
			(len >= 2) && (name.charAt(0) == '"') && (name.charAt(len - 1) == '"');
		if (remov) {
			return name.substring(1, len-1);
		}
		return name;
	}

	/**
	 * Replaces each argument that is neither a number nor a date by its
	 * string form, so that it is not formatted.
	 *
	 * @param params the arguments, modified in place
	 * @return the modified <code>params</code>
	 */
	private static Object[] patchArguments(Object params[]) {
		// A null array is passed to MessageFormat as is.
		if (params == null)
			return null;
		for (int i = 0; i < params.length; i++) {
			// Null entries stay null.
			if (params[i] == null)
				continue;
			// Numbers and dates are left for MessageFormat, so format types such as {0,number}
			// still apply to them.
			if (params[i] instanceof Number || params[i] instanceof Date)
				continue;
			// Replaces the entry in the caller's array. The format helpers below pass fresh
			// arrays, but other callers of the params overloads see their array changed.
			params[i] = params[i].toString();
		}
		return params;
	}

	/**
	 * Returns the message associated with <code>key</code> in the given <code>bundle</code>,
	 * or in the bundle of messages if <code>manager</code> is <code>null</code>.
	 * @param manager an <code>IlrPropertyBundle</code>
	 * @param key a <code>String</code>
	 * @return a message
	 */
	private static String getMessageString(
		IlrPropertyBundle manager,
		String key) {
		if (manager == null) {
			// A null manager means the messages singleton.
			return getMessages().getValue(key);
		}
		return manager.getString(key);
	}

	/**
	 * Returns the message for the given locale associated with <code>key</code>.
	 * @param key a <code>String</code>
	 * @param locale a <code>ULocale</code>
	 * @return a message or <code>null</code>.
	 */
	private static String getMessageString(
		String key,
		ULocale locale) {
			return getMessages().getValue(key, locale);
	}

	/**
	 * Logs a <code>message</code> .
	 * @param level the log level
	 * @param message the message to log
	 */
	private synchronized static void logMessage(Level level, String message) {
		// canLog stops recursion. If the logger resolves text through IlrLoggerMessages, that
		// calls back into getMessage and, on a miss, here again on the same thread. The lock is
		// reentrant, so only the flag prevents a loop. Nothing is logged unless
		// messages.Localization.KeyNotFoundMsg is true in the preferences.
		if (logKeyNotFoundMsg && canLog) {
			canLog = false;
			getMessages().getLogger().log(level, message);
			// Prints the current stack to standard error, showing which caller asked for the
			// missing key.
			Thread.dumpStack();
			canLog = true;
		}
	}

	/**
	 * <code>false</code> while a message is being logged, so that
	 * logging does not recurse.
	 */
	private static boolean canLog = true;

	/**
	 * Returns an error message for <code>key</code> and <code>defaultValue</code>.
	 * @param key a key
	 * @param defaultValue a default value
	 * @return an error message for <code>key</code> and <code>defaultValue</code>.
	 */
	private static String getKeyNotFoundString(String key, String defaultValue) {
		String result;
		// Example: key "a.b" with default "x" gives: The key "a.b" cannot be found [Default value:
		// x].
		if (defaultValue != null) {
			result = com.ibm.icu.text.MessageFormat.format(
					"The key \"{0}\" cannot be found [Default value: {1}].",
					new Object[]{key, defaultValue});
		} else {
			result = com.ibm.icu.text.MessageFormat.format(
					"The key \"{0}\" cannot be found [No default value].",
					new Object[]{key});			
		}
		return result;
	}    

	/**
	 * Creates a string from the message of <code>key</code>
	 * containing one parameter <code>p</code>.
	 *
	 * @param key a key
	 * @param p a parameter
	 * @return a string
	 */
	public static String format(String key, Object p) {
		// The array is built here, so patchArguments never alters an array owned by the caller.
		return getMessage(null, key, new Object[] { p });
	}

	/**
	 * Creates a string from the message of <code>key</code>
	 * containing two parameters <code>p1</code> and <code>p2</code>.
	 *
	 * @param key a key
	 * @param p1 a parameter
	 * @param p2 a parameter
	 * @return a string
	 */
	public static String format(String key, Object p1, Object p2) {
		return getMessage(null, key, new Object[] { p1, p2 });
	}

	/**
	 * Creates a string from the message of <code>key</code>
	 * containing 3 parameters
	 * <code>p1</code>, <code>p2</code> and <code>p3</code>.
	 *
	 * @param key a key
	 * @param p1 a parameter
	 * @param p2 a parameter
	 * @param p3 a parameter
	 * @return a string
	 */
	public static String format(String key, Object p1, Object p2, Object p3) {
		return getMessage(null, key, new Object[] { p1, p2, p3 });
	}

}
