/*
 * Stand-in for the maintenance host's fixed loggers, the ones its framework classes share.
 */
package psdi.util.logging;

public interface FixedLoggers
{
	MXLogger MAXIMOLOGGER = MXLoggerFactory.getLogger("maximo");
	MXLogger EXCEPTIONLOGGER = MXLoggerFactory.getLogger("maximo.exception");
	MXLogger APPLOGGER = MXLoggerFactory.getLogger("maximo.application");
	MXLogger DDLOGGER = MXLoggerFactory.getLogger("maximo.dd");
	MXLogger SQLLOGGER = MXLoggerFactory.getLogger("maximo.sql");
}
