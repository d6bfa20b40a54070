package com.ibm.tivoli.maximo.skd.util;

import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * The scheduler's log (logger maximo.scheduler). Messages take their arguments at "{}" marks;
 * printf takes a format of String.format.
 */
public class Log {

	private static final MXLogger LOGGER = MXLoggerFactory.getLogger("maximo.scheduler");

	private static String format(String message, Object... args) {
		StringBuilder sb = new StringBuilder();
		int from = 0;
		for (Object arg : args) {
			int at = message.indexOf("{}", from);
			if (at < 0)
				break;
			sb.append(message, from, at).append(arg);
			from = at + 2;
		}
		return sb.append(message.substring(from)).toString();
	}

	public static boolean isDebug() {
		return LOGGER.isDebugEnabled();
	}

	public static void debug(String message, Object... args) {
		if (LOGGER.isDebugEnabled())
			LOGGER.debug(format(message, args));
	}

	public static void warn(String message, Object... args) {
		LOGGER.warn(format(message, args));
	}

	public static void error(String message, Throwable t) {
		LOGGER.error(message, t);
	}

	/** Logs the formatted message at debug level. */
	public static void printf(int level, String format, Object[] args) {
		if (LOGGER.isDebugEnabled())
			LOGGER.debug(String.format(format, args));
	}
}
