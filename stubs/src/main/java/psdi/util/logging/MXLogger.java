/*
 * Stand-in for the maintenance host's logger: hands each message to java.util.logging under the
 * same name ("maximo.integration", ...).
 */
package psdi.util.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class MXLogger
{
	private final Logger logger;

	MXLogger(String name)
	{
		logger = Logger.getLogger(name);
	}

	public String getName()
	{
		return logger.getName();
	}

	public boolean isDebugEnabled()
	{
		return logger.isLoggable(Level.FINE);
	}

	public boolean isInfoEnabled()
	{
		return logger.isLoggable(Level.INFO);
	}

	public boolean isWarnEnabled()
	{
		return logger.isLoggable(Level.WARNING);
	}

	public boolean isErrorEnabled()
	{
		return logger.isLoggable(Level.SEVERE);
	}

	public void debug(Object message)
	{
		log(Level.FINE, message, null);
	}

	public void debug(Object message, Throwable t)
	{
		log(Level.FINE, message, t);
	}

	public void info(Object message)
	{
		log(Level.INFO, message, null);
	}

	public void info(Object message, Throwable t)
	{
		log(Level.INFO, message, t);
	}

	public void warn(Object message)
	{
		log(Level.WARNING, message, null);
	}

	public void warn(Object message, Throwable t)
	{
		log(Level.WARNING, message, t);
	}

	public void error(Object message)
	{
		log(Level.SEVERE, message, message instanceof Throwable ? (Throwable) message : null);
	}

	public void error(Object message, Throwable t)
	{
		log(Level.SEVERE, message, t);
	}

	public void fatal(Object message)
	{
		error(message);
	}

	public void fatal(Object message, Throwable t)
	{
		error(message, t);
	}

	private void log(Level level, Object message, Throwable t)
	{
		if (logger.isLoggable(level))
			logger.log(level, String.valueOf(message), t);
	}

	public boolean isFatalEnabled()
	{
		return logger.isLoggable(Level.SEVERE);
	}

	/** The level set on the logger itself, as the host's logging names it; null when it inherits one. */
	public org.apache.log4j.Level getLevel()
	{
		Level level = logger.getLevel();
		if (level == null)
			return null;
		int value = level.intValue();
		if (value == Level.OFF.intValue())
			return org.apache.log4j.Level.OFF;
		if (value >= Level.SEVERE.intValue())
			return org.apache.log4j.Level.ERROR;
		if (value >= Level.WARNING.intValue())
			return org.apache.log4j.Level.WARN;
		if (value >= Level.CONFIG.intValue())
			return org.apache.log4j.Level.INFO;
		return value == Level.ALL.intValue() ? org.apache.log4j.Level.ALL : org.apache.log4j.Level.DEBUG;
	}
}
