package ilog.odm.studio.rules.util.prefs;

import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * A resource bundle for logger strings. Since logger strings are translated, the only
 * thing we have is keys. Each lookup is delegated to <code>IlrMessages</code>.
 * 
 * For instance, the string (resource bundle) "Blowup" is "Boom".
 * <pre><code> 
 *  // Java code
 *  messages.Blowup=Boom
 *  ...
 *  Logger.getLogger().warning('Blowup');
 *  
 * </code></pre>
 * You can call <code>Logger</code> methods with a translated string.
 */
public class IlrLoggerMessages extends ResourceBundle {

	/**
	 * Copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Software 2005,2012";

	/**
	 * Constructor.
	 */
	public IlrLoggerMessages() {
	}

	/**
	 * Keys are not enumerated; an empty enumeration is returned.
	 * @see ResourceBundle#getKeys()
	 */
	public Enumeration getKeys() {
		// Keys are not listed; each message is looked up on demand through handleGetObject.
		Vector v = new Vector();
		return v.elements();
	}

	/**
	 * @see ResourceBundle#handleGetObject(String)
	 */
	protected Object handleGetObject(String key) throws MissingResourceException {
		// Never reports a missing key, because getMessage returns the key itself on a miss. A
		// logger then shows the raw key instead of failing.
		return IlrMessages.getMessage(key);
	}

}
