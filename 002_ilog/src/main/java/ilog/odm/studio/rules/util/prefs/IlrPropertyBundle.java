package ilog.odm.studio.rules.util.prefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A class for storing properties of a class.
 * 
 * @see IlrPropertyManager
 */
public class IlrPropertyBundle {
	/**
	 * Copyright String.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Software 2005,2012";

	/**
	 * Contains the properties.
	 */
	protected Hashtable properties;
	/**
	 * The name of the property
	 */
	final private String name;
	/**
	 * The name of the property with a dot
	 */
	final private String namep;
	/**
	 * The extension of the property file to load.
	 */
	public final static String EXTENSION = ".properties";

	/**
	 * Constructor. Constructs a bundle of property with the given name.
	 * @param name a <code>String</code>
	 */
	protected IlrPropertyBundle(String name) {
		this.name = name;
		// namep is the prefix that containsKey and getRawString strip from qualified keys.
		this.namep = name + ".";
		properties = new Hashtable();
	}

	/**
	 * Returns the name of a bundle.
	 * @return the name of a bundle.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns <code>true</code> if the given <code>key</code> is found in the bundle of
	 * property. 
     * The key can have a prefix qualification, i.e.,
     * if it starts with this name and a period (e.g., <code>name.key</code>)
	 * <code>name</code> and the period is removed.
	 * @param key a <code>String</code>
	 * @return <code>true</code> if the given key is found in the bundle of property.
	 */
	public boolean containsKey(String key) {
	    if (key == null)
	        return false;
		// With an empty name, no prefix is stripped; namep would be "." and would otherwise cut
		// keys that start with a dot. Example: name "messages" with key "messages.Blowup" looks up
		// "Blowup"; the prefix is removed once only.
		if (name.length() > 0) {
			if (key.startsWith(namep)) {
				key = key.substring(namep.length());
			}
		}
		// True even for a blank value, for which getString returns null.
		return properties.containsKey(key);
	}

	/**
	 * Returns the raw string (without any clean up) from the given <code>key</code>.
     * The key can have a prefix qualification, which is removed.
	 * @param key a <code>String</code>
	 * @return the raw string associated with a given key or <code>null</code>.
	 */
	String getRawString(String key) {
	    if (key == null)
	        return null;
		if (name.length() > 0) {
			if (key.startsWith(namep)) {
				key = key.substring(namep.length());
			}
		}
		return (String) properties.get(key);
	}
	
	/**
	 * Returns the string from the given <code>key</code>.
     * The key can have a prefix qualification, i.e.,
     * if it starts with this name and a period (e.g., <code>name.key</code>),
	 * <code>name</code> and the period is removed.
     * 
	 * @param key a <code>String</code>
	 * @param defaultValue value to return if <code>key</code> is not found
	 * @return the string associated with a given <code>key</code> or <code>defaultValue</code>.
	 */
	public String getString(String key, String defaultValue) {
		// Values made only of spaces come back as null, so defaultValue is returned for them.
		String res =  getRawString(key);
		if (res != null)
		    return cleanName(res);
		return defaultValue;
	}

	/**
	 * Returns the string from the given <code>key</code>.
     * The key can have a prefix qualification, i.e.,
     * if it starts with this name and a period (e.g., <code>name.key</code>),
	 * <code>name</code> and the period is removed.
     * 
	 * @param key a <code>String</code>
	 * @return the string associated with a given <code>key</code> or <code>null</code>.
	 */
	public String getString(String key) {
		return getString(key, null);
	}
		
	/**
	 * Clears all properties.
	 */
	public void reset() {
		properties.clear();
	}

	/**
	 * Adds properties to a bundle of properties
	 * @param bundle resource bundle to copy
	 */
	public void addProperties(ResourceBundle bundle) {
		if (bundle != null) {
			Enumeration it = bundle.getKeys();
			while (it.hasMoreElements()) {
				String key = (String) it.nextElement();
				// Existing keys are overwritten, not cleared first. getKeys also yields keys from
				// the bundle's parents.
				setProperty(key, bundle.getString(key));
			}
		}
	}

	/**
	 * Adds properties to a bundle of properties
	 * @param props  properties
	 */
	public void addProperties(Properties props) {
		if (props != null) {
			// keys() lists only the table's own entries, not those of the Properties defaults.
			Enumeration it = props.keys();
			while (it.hasMoreElements()) {
				String key = (String) it.nextElement();
				setProperty(key, (String) props.get(key));
			}
		}
	}
	
	/**
	 * Adds properties to a bundle of properties
	 * @param file properties file
	 */
	public void addProperties(File file) throws IOException {
		// The stream is closed even when parsing fails.
		try (FileInputStream stream = new FileInputStream(file)) {
			addProperties(new PropertyResourceBundle(stream));
		}
	}
	
	/**
	 * Adds the (<code>key</code>, <code>value</code>) pair into
	 * the bundle of property.
	 *
	 * @param key a <code>String</code>
	 * @param value a <code>String</code>
	 */
	public void setProperty(String key, String value) {
		// A null key is skipped silently, but a null value makes Hashtable.put throw
		// NullPointerException.
		if (key != null)
			properties.put(key, value);
	}

	/**
	 * Returns a resource bundle for this IlrPropertyBundle.
	 *
	 * @return a <code>ResourceBundle</code>
	 */
	public ResourceBundle getResourceBundle() {
		// Each call returns a new wrapper over the same live table, so later setProperty calls are
		// visible through it.
		return new Bundle();
	}

	/**
	 * Wrapper for a resource bundle.
	 */
	public class Bundle extends ResourceBundle {
		
		/**
		 * @see ResourceBundle#getKeys()
		 */
		public Enumeration getKeys() {
			// Keys and values are the stored ones, with no prefix stripping and no space trimming.
			return properties.keys();
		}

		/**
		 * @see ResourceBundle#handleGetObject(String)
		 */
		public Object handleGetObject(String s)
			throws MissingResourceException {
			if (properties.containsKey(s)) {
				return properties.get(s);
			}
			throw new MissingResourceException(
				"Missing resource: " + s,
				IlrPropertyBundle.class.getName(),
				s);
		}
	}

	/**
	 * Removes any spaces at the beginning and at the end of a string.
	 * @param name a <code>String</code>
	 * @return the input <code>name</code> with no leading and trailing spaces,
	 * or <code>null</code> if nothing is left.
	 */
	public static String cleanName(String name) {
		if (name == null || name.length() == 0)
			return null;
		int start = 0;
		int end = name.length();
		end--;
		// Only the space character is trimmed, not tabs or newlines. Example: "  a  " gives "a"
		// and "   " gives null. An input needing no change is returned as the same instance.
		while (start<=end && name.charAt(start)==' ')
		    start++;
		// When start reaches end, that character is not a space, since the first loop stopped on
		// it. For an all-space input, start passes end and the empty check below returns null.
		while (start<end && name.charAt(end)==' ')
		    end--;
		if (start==0 && end==name.length()-1)
			return name;
		String newname = name.substring(start, end+1);
		if (newname.length()==0)
			return null;
		return newname;
	}

	/**
	 * Tokenizes a string. Separators are whitespace characters, commas and semicolons.
	 * @param input a <code>String</code>
	 * @return an array of <code>String</code>
	 */
	public static String[] tokenize(String input) {
		return tokenize(input, " \t\n\r\f,;", null);
	}

	/**
	 * Tokenizes a string with specified <code>separators</code>.
     * Each token is prefixed by given <code>prefix</code>.
	 * @param input a <code>String</code>
	 * @param separators a <code>String</code> made of separators' characters.
	 * @param prefix a <code>String</code>
	 * @return an array of <code>String</code>
	 */
	public static String[] tokenize(
		String input,
		String separators,
		String prefix) {
		Vector v = new Vector();
		// A null input throws NullPointerException. Consecutive separators yield no empty tokens.
		StringTokenizer t = new StringTokenizer(input, separators);
		while (t.hasMoreTokens()) {
			v.addElement(t.nextToken());
		}

		String[] cmd = new String[v.size()];
		for (int i = 0; i < cmd.length; i++) {
			// A null prefix adds nothing; "" gives the same result.
			if (prefix == null) {
				cmd[i] = (String) v.elementAt(i);
			} else {
				cmd[i] = prefix + (String) v.elementAt(i);
			}
		}
		return cmd;
	}

}
