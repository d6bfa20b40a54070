/*
 * Extends the base message-code type with a cache that gets loggers through IloLogger and resource
 * bundles in the ODM resource provider's locale. It also adds a way to route PrintWriter output
 * into the log.
 */
package ilog.oplodm.util;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.utils.IloLogger;
import ilog.odms.utils.logging.IloMessageCode;
import ilog.odms.utils.logging.IloOdmsLogger;

import java.io.PrintWriter;
import java.util.ResourceBundle;

/**
 * @internal
 */
public abstract class IloOdmMessageCode extends IloMessageCode {

	protected static class OdmCache extends IloMessageCode.Cache {
		/**
		 * @param loggerName
		 * @param resourceBundleName
		 */
		protected OdmCache(final String loggerName, final String resourceBundleName) {
			super(loggerName, resourceBundleName);
		}

		@Override
		protected IloOdmsLogger getLogger(final String loggerName) {
			// The cast assumes IloLogger hands back an IloOdmsLogger; any other logger type raises
			// ClassCastException here.
			return (IloOdmsLogger) IloLogger.getLogger(loggerName);
		}

		@Override
		protected ResourceBundle getBundle(final String rbName) {
			// The bundle is looked up in the provider's locale instead of the JVM default, so
			// message text follows the locale it reports.
			return ResourceBundle.getBundle(rbName, IloOdmResourceProvider.getResourceProvider()
					.getLocale());
		}

	}

	/**
	 * Returns a {@link PrintWriter} whose {@link PrintWriter#println(String)} calls
	 * issue log statements using the message.
	 * 
	 * @return a PrintWriter.
	 */
	public PrintWriter makePrintWriter(final String prefix) {
		return new IloOdmsLogger.LoggingPrintWriter(getLogger(), getLevel(), prefix);
	}

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
}
