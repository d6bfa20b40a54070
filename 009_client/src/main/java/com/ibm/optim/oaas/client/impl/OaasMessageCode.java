package com.ibm.optim.oaas.client.impl;

import com.ibm.optim.oaas.MessageHandler;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A message code: its name is the name of the static field that holds it in a codes class, and its
 * text is found under that name in the bundle named after the codes class. The letter that ends
 * the code (E, W or I) gives the level it is logged at.
 */
public class OaasMessageCode {

	private String name;

	private String bundleName;

	private Logger logger;

	/**
	 * Sets each static OaasMessageCode field of the codes class to the code of that name; the codes
	 * are logged to the logger of the given name.
	 */
	protected static void initializeCodes(Class<? extends OaasMessageCode> codes, String loggerName) {
		Logger logger = Logger.getLogger(loggerName);
		for (Field field : codes.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) && field.getType() == OaasMessageCode.class) {
				OaasMessageCode code = new OaasMessageCode();
				code.name = field.getName();
				code.bundleName = codes.getName();
				code.logger = logger;
				try {
					field.set(null, code);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	public String name() {
		return name;
	}

	public String getMessage(Object... params) {
		return new MessageHandler(bundleName, OaasMessageCode.class.getClassLoader()).getLocalizedMessage(name, params);
	}

	public void log(Object... params) {
		int end = name.indexOf('_');
		char type = end > 0 ? name.charAt(end - 1) : 'I';
		Level level = type == 'E' ? Level.SEVERE : type == 'W' ? Level.WARNING : Level.INFO;
		if (logger.isLoggable(level)) {
			logger.log(level, getMessage(params));
		}
	}

	@Override
	public String toString() {
		return name;
	}
}
