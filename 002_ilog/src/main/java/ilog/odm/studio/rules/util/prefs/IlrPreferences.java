package ilog.odm.studio.rules.util.prefs;

/**
 * A singleton of <code>IlrPropertyBundle</code> to store preferences.
 * <p>Gets a reference to the singleton with the static method
 * <code>getPreferences()</code>.
 * Preferences are loaded depending on two lists: prefixes and suffixes.
 * By default, the prefixes are <code>"ilog.odm.studio.rules"</code> and
 * <code>""</code>, and the only suffix is <code>""</code>.
 * @see  IlrPropertyBundle
 */
public class IlrPreferences extends IlrPropertyManager {

	/**
	 * Copyright String.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Software 2005,2012";

	/**
	 * Singleton.
	 */
	private static volatile IlrPreferences preferences;

	/**
	 * Returns the singleton of preferences.
	 * @return the singleton <code>IlrPreferences</code>
	 */
	public static IlrPreferences getPreferences() {
		// Lazily creates the singleton. init re-checks under its lock, so first callers racing
		// here still share one instance.
		if (preferences == null)
			init();
		return preferences;
	}

	/**
	 * Initialize <code>IlrPreferences</code>.
	 */
	private synchronized static void init() {
		if (preferences == null) {
			IlrPreferences prefs = new IlrPreferences();
			String[] array1 = { "ilog.odm.studio.rules", ""};
			prefs.setPrefixes(array1);
			String[] array2 = { ""};
			prefs.setSuffixes(array2);
			preferences = prefs;
		}
	}

	/**
	 * Constructor.
	 */
	protected IlrPreferences() {
	}

	/**
	 * Returns the default base class.
	 * @return the name of the default base class.
	 * @see IlrPropertyManager#getBaseClassName()
	 */
	protected String getBaseClassName() {
		// Base name of this manager, as opposed to "messages" for IlrMessages.
		return "preferences";
	}

	/**
	 * Returns the corresponding string to the given <code>key</code> in the preference file.
	 * If found, the string is returned. Otherwise, it
	 * returns <code>null</code>.
	 * @param key the key to find in the preference file.
	 * @return the string in the preference file.
	 * @see #getString(String, String) 
	 */
	public static String getString(String key) {
		return getString((IlrPropertyBundle) null, key);
	}
	
	/**
	 * Returns the corresponding string to the given <code>key</code> in the preference file.
	 * It returns <code>defaultString</code> if none is found. 
	 * @param key the key to find in the preference file.
	 * @param defaultString the default string.
	 * @return the string in the preference file.
	 * @see #getString(String) 
	 */
	public static String getString(String key, String defaultString) {
		return getString((IlrPropertyBundle) null, key, defaultString);
	}
	
	/**
	 * Returns the corresponding string to the given <code>key</code> in the given bundle of property.
	 * If found, the string is returned. Otherwise, it
	 * returns <code>null</code>.
	 * @param manager the IlrPropertyBundle to look in.
	 * @param key the key to find in the preference file.
	 * @return the string in the preference file.
	 * @see #getString(String)
	 */
	public static String getString(IlrPropertyBundle manager, String key) {
		return getPreferenceString(manager, key);
	}
	
	/**
	 * Returns the corresponding string to the given <code>key</code> in the given bundle of property.
	 * It returns <code>defaultString</code> if none is found. 
	 * @param manager the IlrPropertyBundle to look in.
	 * @param key the key to find in the preference file.
	 * @param defaultString the default string
	 * @return the string in the preference file.
	 * @see #getString(String) 
	 */
	public static String getString(IlrPropertyBundle manager, String key, String defaultString) {
		// Only a null result falls back to defaultString. With an explicit bundle, a value made
		// only of spaces also comes back null.
		String res =  getString(manager, key);
		if (res==null)
			return defaultString;
		return res;
	}
	
	/**
	 * Returns the array of strings corresponding to the given <code>key</code> in the preference file.
	 * The value is split on whitespace, commas and semicolons.
	 * @param key the key to look for in the preference file.
	 * @return the tokens, or <code>null</code> if the key is not found.
	 * @see #getStringArray(String, String, String) 
	 */
	public static String[] getStringArray(String key) {
		return getStringArray((IlrPropertyBundle) null, key);
	}

	/**
	 * Returns the array of strings corresponding to the given <code>key</code> in the preference file.
	 * The value is split on the characters of <code>tokens</code>, and each
	 * token is prefixed by <code>prefix</code>.
	 *
	 * @param key the key to look for in the preference file.
	 * @param tokens the separator characters
	 * @param prefix the prefix of each token, or <code>null</code>
	 * @return the tokens, or <code>null</code> if the key is not found.
	 * @see #getStringArray(String, String)
	 */
	public static String[] getStringArray(String key, String tokens, String prefix) {
		// Unlike the other overloads, this one always reads the preferences singleton and uses the
		// caller's separators. Each character of tokens is a separator on its own.
		String ss = getPreferenceString(null, key);
		if (ss == null)
			return null;
		return IlrPropertyBundle.tokenize(ss, tokens, prefix);
	}

	/**
	 * Returns the array of strings corresponding to the given <code>key</code> in the preference file.
	 * The value is split on whitespace, commas and semicolons.
	 * @param manager the IlrPropertyBundle to look in.
	 * @param key the key to look for in the preference file.
	 * @return the tokens, or <code>null</code> if the key is not found.
	 * @see #getStringArray(String, String) 
	 */
	public static String[] getStringArray(
		IlrPropertyBundle manager,
		String key) {
		String ss = getPreferenceString(manager, key);
		if (ss == null)
			return null;
		// Example: "a, b;c" gives {"a", "b", "c"}. A value made only of separators gives an empty
		// array, not null.
		return IlrPropertyBundle.tokenize(ss);
	}

	/**
	 * Returns the array of strings corresponding to the given <code>key</code> in the preference file.
	 * The value is split on whitespace, commas and semicolons, and each
	 * token is prefixed by <code>prefix</code>.
	 *
	 * @param key the key to look for in the preference file.
	 * @param prefix the prefix of each token, or <code>null</code>
	 * @return the tokens, or <code>null</code> if the key is not found.
	 * @see #getStringArray(String)
	 */
	public static String[] getStringArray(String key, String prefix) {
		return getStringArray((IlrPropertyBundle) null, key, prefix);
	}

	/**
	 * Returns the array of strings corresponding to the given <code>key</code> in the preference file.
	 * The value is split on whitespace, commas and semicolons, and each
	 * token is prefixed by <code>prefix</code>.
	 *
	 * @param manager the IlrPropertyBundle to look in.
	 * @param key the key to look for in the preference file.
	 * @param prefix the prefix of each token, or <code>null</code>
	 * @return the tokens, or <code>null</code> if the key is not found.
	 * @see #getStringArray(String)
	 */
	public static String[] getStringArray(IlrPropertyBundle manager,
		String key,
		String prefix) {
		String ss = getPreferenceString(manager, key);
		if (ss == null)
			return null;
		// Example: "a b" with prefix "x." gives {"x.a", "x.b"}.
		return IlrPropertyBundle.tokenize(ss, " \t\n\r\f,;", prefix);
	}

	/**
	 * Returns the corresponding boolean to the given <code>key</code> in the preference file.
	 * If found, the boolean is returned. Otherwise, it
	 * returns <code>defaultValue</code>.
	 * @param key the key to find in the preference file.
	 * @param defaultValue the default boolean
	 * @return the boolean in the preference file.
	 * @see #getBoolean(IlrPropertyBundle, String, boolean)
	 */
	public static boolean getBoolean(String key, boolean defaultValue) {
		return getBoolean(null, key, defaultValue);
	}

	/**
	 * Returns the corresponding boolean to the given <code>key</code> in the given bundle of property.
	 * If found, the boolean is returned. Otherwise, it
	 * returns <code>defaultValue</code>.
	 * @param manager the IlrPropertyBundle to look in.
	 * @param key the key to find in the preference file.
	 * @param defaultValue the default boolean
	 * @return the boolean in the preference file.
	 * @see #getBoolean(String, boolean)
	 */
	public static boolean getBoolean(
		IlrPropertyBundle manager,
		String key,
		boolean defaultValue) {
		// Any value other than "true", ignoring case, gives false rather than defaultValue: "yes"
		// and "1" both read as false.
		String s = getPreferenceString(manager, key);
		if (s == null)
			return defaultValue;
		return Boolean.valueOf(s).booleanValue();
	}

	/**
	 * Returns the corresponding char to the given <code>key</code> in the preference file.
	 * If found, the character is returned. Otherwise, it
	 * returns <code>defaultValue</code>.
	 * @param key the key to find in the preference file.
	 * @param defaultValue the default character
	 * @return the character in the preference file.
	 */
	public static char getChar(String key, char defaultValue) {
		return getChar(null, key, defaultValue);
	}

	/**
	 * Returns the corresponding character to the given <code>key</code> in the given bundle of property.
	 * If found, the character is returned. Otherwise, it
	 * returns <code>defaultValue</code>.
	 * @param manager the IlrPropertyBundle to look in.
	 * @param key the key to find in the preference file.
	 * @param defaultValue the default character
	 * @return the character in the preference file.
	 */
	public static char getChar(
		IlrPropertyBundle manager,
		String key,
		char defaultValue) {
		String s = getPreferenceString(manager, key);
		// An empty value falls back, since charAt(0) would throw. A longer value keeps only its
		// first character.
		if (s == null || s.length() == 0)
			return defaultValue;
		return s.charAt(0);
	}

	/**
	 * Returns the mapping int to the given <code>key</code> in the preference file.
	 * If found and valid, the int is returned. Otherwise, it
	 * returns <code>defaultValue</code>.
	 * @param key the key to find in the preference file.
	 * @param defaultValue the default int
	 * @return the mapping int in the preference file.
	 */
	public static int getInt(String key, int defaultValue) {
		return getInt(null, key, defaultValue);
	}

	/**
	 * Returns the mapping int to the given <code>key</code> in the given bundle of property.
	 * If found and valid, the int is returned. Otherwise, it
	 * returns <code>defaultValue</code>.
	 * @param manager the IlrPropertyBundle to look in.
	 * @param key the key to find in the preference file.
	 * @param defaultValue the default int
	 * @return the mapping int in the preference file.
	 */
	public static int getInt(
		IlrPropertyBundle manager,
		String key,
		int defaultValue) {
		String s = getPreferenceString(manager, key);
		if (s == null)
			return defaultValue;
		// Accepts only a plain decimal int with an optional sign. "0x10", "1.5" and "3000000000"
		// (above Integer.MAX_VALUE) all return defaultValue.
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
	
    /**
     * Returns the mapping float to the given <code>key</code> in the preference file.
     * If found and valid, the float is returned. Otherwise, it
     * returns <code>def</code>.
     * @param key the key to find in the preference file.
     * @param def The default float.
     * @return the mapping float in the preference file.
     */
    public static float getFloat(String key, float def) {
        return getFloat(null, key, def);
    }

    /**
     * Returns the mapping float to the given <code>key</code> in the given bundle of property.
     * If found and valid, the float is returned. Otherwise, it
     * returns <code>def</code>.
     * @param manager the IlrPropertyBundle to look in.
     * @param key the key to find in the preference file.
     * @param def The default float.
     * @return the mapping float in the preference file.
     */
    public static float getFloat(
        IlrPropertyBundle manager,
        String key,
        float def) {
        String s = getPreferenceString(manager, key);
        if (s == null)
            return def;
        try {
            // parseFloat ignores surrounding whitespace and accepts forms such as "1e3", "NaN" and
            // "2.5f". A value too large for a float becomes Infinity rather than falling back to
            // def.
            return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

	/**
	 * Returns the corresponding string to <code>key</code> in the given bundle,
	 * or in the preferences if <code>manager</code> is <code>null</code>.
	 * @param manager an <code>IlrPropertyBundle</code>
	 * @param key a <code>String</code>
	 * @return a string
	 */
	protected static String getPreferenceString(
		IlrPropertyBundle manager,
		String key) {
		// A null manager means the preferences singleton. A given bundle returns its space-trimmed
		// value or null.
		if (manager == null) {
			return getPreferences().getValue(key);
		}
		return manager.getString(key);
	}

}
