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
}
