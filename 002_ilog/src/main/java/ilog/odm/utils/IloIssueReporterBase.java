/*
 * Implements the reporter by turning a message key and its parameters into text through a resource
 * provider, then passing the text to one of three abstract output methods that subclasses supply.
 * Each one-argument keyed method delegates with null parameters. An error from a throwable uses
 * its localized message and is also logged at WARNING level on the utilities logger, together with
 * the throwable.
 */
package ilog.odm.utils;

import ilog.oplodm.util.IloResourceProviderImpl;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * IloIssueReporterBase provides a basic implementation of IloIssueReporter.
 */
public abstract class IloIssueReporterBase implements IloIssueReporter {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Static, so the utilities logger is fetched when the class initializes, which can trigger the
	 * default logging setup if none has run yet.
	 */
	protected static Logger LOG = IloLogger.getUtilsLogger();

	protected ilog.oplodm.util.IloResourceProvider _strings;

	protected IloProcessingContext _ctx;

	protected IloIssueReporterBase(ilog.oplodm.util.IloResourceProvider resourceProvider) {
		_strings = resourceProvider;
	}

	public IloIssueReporterBase() {
		this(IloResourceProviderImpl.getResourceProvider());
	}

	/** Output an info message to the appropriate destination */
	protected abstract void outputInfo(String formattedMessage);

	/** Output a warning message to the appropriate destination */
	protected abstract void outputWarning(String formattedMessage);

	/** Output an error message to the appropriate destination */
	protected abstract void outputError(String formattedMessage);

	public void info(String messageKey) {
		info(messageKey, null);
	}

	public void info(String messageKey, Object params[]) {
		String msg = _strings.getFormattedString(messageKey, params);
		outputInfo(msg);
	}

	public void warning(String messageKey) {
		warning(messageKey, null);
	}

	public void warning(String messageKey, Object params[]) {
		String msg = _strings.getFormattedString(messageKey, params);
		outputWarning(msg);
	}

	public void error(String messageKey) {
		error(messageKey, null);
	}

	public void error(String messageKey, Object params[]) {
		String msg = _strings.getFormattedString(messageKey, params);
		outputError(msg);
	}

	public void error(Throwable t) {
		String msg = getExceptionMessage(t);
		// Falls back to the throwable's string form, such as its class name alone, so the output
		// is never empty.
		if (msg == null || msg.length() == 0) {
			msg = t + "";
		}
		outputError(msg);
		LOG.log(Level.WARNING, msg, t);
	}

	/** Specify the processing context */
	public void setProcessingContext(IloProcessingContext ctx) {
		_ctx = ctx;
	}

	/**
	 * @param t
	 * @return t.getLocalizedMessage()
	 */
	protected String getExceptionMessage(Throwable t) {
		return t.getLocalizedMessage();
	}

}
