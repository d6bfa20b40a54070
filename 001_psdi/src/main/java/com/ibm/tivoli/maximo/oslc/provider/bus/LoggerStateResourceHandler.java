/*
 * Reports the state of the loggers named by the where clause's shortId values. Each logger found
 * yields one resource with its name, whether it has a level, that level, and the enabled flag for
 * each of debug, info, warn, error and fatal. Names for which the factory returns null are left
 * out, and with no names the collection comes back empty.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.rmi.RemoteException;
import java.util.Map;

import org.apache.log4j.Level;

import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class LoggerStateResourceHandler extends BaseResourceHandler{

	public LoggerStateResourceHandler(BusResourceInfo resInfo,
			String contextURI) {
		super(resInfo, contextURI);
	}

	@Override
	public BusResource handleRequest(ResourceContext resCtx, BusRequest request)
			throws MXException, RemoteException
	{
		Map<String, String[]> where = request.getWhere();
		// The lookup key is always "oslc:shortId", even for lean JSON requests, whose output keys
		// are unprefixed.
		String[] loggers = where.get("oslc:shortId");
		
		BusResourceCollection brc = (BusResourceCollection) createThisResource(true);
		
		if ( loggers != null && loggers.length > 0 )
		{
			for (String logger : loggers)
			{	
				MXLogger loggerObj = MXLoggerFactory.getLogger(logger);
				if ( loggerObj != null ) {
					Level level = loggerObj.getLevel();
					BusResource map = new BusResource();
					map.setProperty( request.isLeanJson() ? "shortId" : "oslc:shortId", logger);
					// A logger whose getLevel returns null is reported as inactive with no
					// logLevel property. Its enabled flags are still read from the logger and
					// reported.
					if ( level != null ) {
						map.setProperty( request.isLeanJson() ? "active" : "spi:active", true );
						map.setProperty( request.isLeanJson() ? "logLevel" : "spi:logLevel", level.toString() );
						map.setProperty( request.isLeanJson() ? "debugEnabled" : "spi:debugEnabled", loggerObj.isDebugEnabled() );
						map.setProperty( request.isLeanJson() ? "infoEnabled" : "spi:infoEnabled", loggerObj.isInfoEnabled() );
						map.setProperty( request.isLeanJson() ? "errorEnabled" : "spi:errorEnabled", loggerObj.isErrorEnabled() );
						map.setProperty( request.isLeanJson() ? "fatalEnabled" : "spi:fatalEnabled", loggerObj.isFatalEnabled() );
						map.setProperty( request.isLeanJson() ? "warnEnabled" : "spi:warnEnabled", loggerObj.isWarnEnabled());
					} else {
						map.setProperty( request.isLeanJson() ? "active" : "spi:active", false);
						map.setProperty( request.isLeanJson() ? "debugEnabled" : "spi:debugEnabled", loggerObj.isDebugEnabled() );
						map.setProperty( request.isLeanJson() ? "infoEnabled" : "spi:infoEnabled", loggerObj.isInfoEnabled() );
						map.setProperty( request.isLeanJson() ? "errorEnabled" : "spi:errorEnabled", loggerObj.isErrorEnabled() );
						map.setProperty( request.isLeanJson() ? "fatalEnabled" : "spi:fatalEnabled", loggerObj.isFatalEnabled() );
						map.setProperty( request.isLeanJson() ? "warnEnabled" : "spi:warnEnabled", loggerObj.isWarnEnabled() );
					}
					brc.addResource(map);
				}
			}
		
		}
		return brc;
	}
}
