/*
 * Looks up localized messages in a named resource bundle and formats them with MessageFormat.
 * getLocalizedMessageWithLocale turns a locale name into a Locale, loads the bundle (through the
 * given class loader when one is set), and builds the text from an optional prefix, a zero-padded
 * code and the keyed value. When the bundle or the key is missing, it falls back to the key
 * followed by argument placeholders. safeMode decides whether such lookup failures are logged and
 * absorbed or rethrown to the caller.
 */
package com.ibm.optim.oaas;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MessageHandler {
	public static final String MESSAGE_PREFIX = "message.prefix";
	public static final String KEY_CODE_SUFFIX = ".code";
	public static final String KEY_DESCRIPTION_SUFFIX = ".description";

	private static final Logger logger = Logger.getLogger(MessageHandler.class.getName());
	
	private final String bundleName;
	/**
	 * When true, failures to load the bundle or find a key are logged and turned into fallback
	 * text; when false, the RuntimeException reaches the caller.
	 */
	private final boolean safeMode;
	private final ClassLoader loader;

	public MessageHandler(String bundleName) {
		this(bundleName, true, null);
	}

	public MessageHandler(String bundleName, ClassLoader loader) {
		this(bundleName, true, loader);
	}
	
	public MessageHandler(String bundleName, boolean safeMode, ClassLoader loader) {
		this.bundleName = bundleName;
		this.safeMode = safeMode;
		this.loader = loader;
	}

	private static Locale getLocale(String localeName) {

		// A null or blank name falls back to the JVM default locale, as does any exception thrown
		// while creating the locale.
		if (localeName != null && localeName.trim().length() >= 1) {
			// Try to create required locale
			try {
				return new Locale(localeName.trim());
			} catch (Exception e) {
				logger.log(Level.SEVERE, e, () -> "Failed to create locale " + localeName + " : " + e.getLocalizedMessage());		
				logger.log(Level.WARNING, () -> "Use default locale " + Locale.getDefault().getDisplayName());
			}
		}

		return Locale.getDefault();
	}

	private ResourceBundle getBundle(Locale locale, String bundleName) {
		try {

			// The getBundle overload that takes a loader also needs a locale, so the default
			// locale is passed explicitly on the no-locale path.
			if (locale != null) {
				if (loader==null) {
					return ResourceBundle.getBundle(bundleName, locale);
				} else {
					return ResourceBundle.getBundle(bundleName, locale, loader);
				}
			} else {
				if (loader==null) {
					return ResourceBundle.getBundle(bundleName);
				} else {
					return ResourceBundle.getBundle(bundleName, Locale.getDefault(), loader);
				}
			}
		} catch (RuntimeException e) {
			if (!safeMode) {
				throw e;
			}			

			logger.log(Level.SEVERE, e, () -> "Failed to find resource bundle: " + bundleName);	
		}

		// Null is reached only in safe mode after a failure, so callers must check for it.
		return null;
	}

	public ResourceBundle getResourceBundle(String localeName) {
		// Get locale
		Locale locale = getLocale(localeName);

		// Get resource bundle for that locale
		return getBundle(locale, bundleName);
	}

	private String prefixMessage(ResourceBundle bundle, String key) {

		// A missing main key throws here, and the exception is handled by the caller; the prefix
		// and code entries are optional, and failures to read them are ignored.
		String value = bundle.getString(key);
		
		String prefix = null;
		try {
			prefix = bundle.getString(MESSAGE_PREFIX);
		} catch (Exception e) {
			// Ignore
		}

		String code = null;
		try {
			code = bundle.getString(key + KEY_CODE_SUFFIX);	
		} catch (Exception e) {
			// Ignore
		}
		
		StringBuilder msg = new StringBuilder();
		
		if (prefix != null) {
			msg.append(prefix.trim());
		}
		
		if (code != null) {
			
			// Left-pads the code with zeros to five characters, e.g. prefix "ABC" and code "42"
			// give "ABC00042: " before the value; codes of five or more characters are not padded.
			for (int i = code.trim().length() ; i < 5 ; i++) {
				msg.append('0');
			}
			
			msg.append(code.trim());
		}
		
		// The separator is added only when a prefix or a code was written.
		if (msg.length() > 0) {
			msg.append(": ");
		}
		
		msg.append(value);
		
		return msg.toString();
			
	}
	
	public String getLocalizedMessageWithLocale(String localeName, String key, Object... args) {

		String value = null;
		
		// Get resource bundle
		ResourceBundle bundle = getResourceBundle(localeName);

		// Get message
		if (bundle != null) {
			
			try {
				value = prefixMessage(bundle, key);
			} catch (RuntimeException e) {
				if (!safeMode) {
					throw e;
				}

				logger.log(Level.WARNING, () -> "Failed to find resource key: " + key);
			}

		}

		// Fallback text, e.g. missing bundle "msgs", key "k" and two args give "!msgs: k {0} {1}",
		// which is then formatted to show the args; if the bundle exists but the key is missing,
		// it is just "k {0} {1}".
		if (value == null) {
			StringBuilder v = new StringBuilder();

			if (bundle == null) {
				v.append('!');
				v.append(bundleName);
				v.append(": ");
			}

			v.append(key);

			if (args != null) {
				for (int i = 0; i < args.length; i++) {
					v.append(" {");
					v.append(i);
					v.append('}');
				}
			}

			value = v.toString();
		}

		// Formatting runs only with at least one argument, so without arguments quotes and braces
		// in the text are returned unprocessed.
		if (args != null && args.length > 0) {
			return formatMessage(value, args);
		}

		return value;
	}

	public String getLocalizedMessage(String key, Object... args) {
		return getLocalizedMessageWithLocale(null, key, args);
	}

	/**
	 * Subclasses may override this to change how arguments are substituted.
	 */
	protected String formatMessage(String value, Object... args) {
		return MessageFormat.format(value, args);
	}
}
