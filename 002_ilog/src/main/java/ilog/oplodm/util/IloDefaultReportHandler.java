package ilog.oplodm.util;

import java.io.PrintStream;

/**
 * The standard report handler that output messages to system.out and system err.
 * 
 * This report handler can change its target stream by using
 * {@link #setErrorStream(PrintStream)} and
 * {@link #setInfoStream(PrintStream)} methods.
 */
public class IloDefaultReportHandler extends IloReportHandlerBase {

	/**
	 * The stream for information messages.
	 * 
	 * By default set to System.out.
	 */
	PrintStream _infoStream = System.out;
	/**
	 * The stream for warning messages.
	 * 
	 * By default set to System.err.
	 */
	PrintStream _warningStream = System.err;
	/**
	 * The stream for error messages.
	 * 
	 * By default set to System.err.
	 */
	PrintStream _errorStream = System.err;

	/**
	 * Prints messages to the System.out stream and warning messages to the
	 * System.err stream.
	 */
	public IloDefaultReportHandler() {
		super();
	}

	/**
	 * @param resourceProvider
	 */
	public IloDefaultReportHandler(final IloResourceProvider resourceProvider) {
		super(resourceProvider);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.oplodm.util.IloReportHandlerBase#outputInfo(java.lang.String)
	 */
	@Override
	protected void outputInfo(final String msg) {
		// Info and error messages also go to LOG at fine level before they are printed.
		LOG.fine(msg);
		// When _ctx is set, the prefix comes from the "...WithLocation" pattern with _ctx as its
		// only argument. Otherwise the plain key is formatted with no arguments. The message text
		// is always appended after the prefix.
		if (_ctx != null) {
			_infoStream.println(_strings.getFormattedString(
					"infoWithLocation",
					new Object[] { _ctx }) + msg);
		} else {
			_infoStream.println(_strings.getFormattedString(
					"info", null) + msg);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * ilog.oplodm.util.IloReportHandlerBase#outputWarning(java.lang.String)
	 */
	@Override
	protected void outputWarning(final String msg) {
		if (_ctx != null) {
			_warningStream
					.println(_strings
							.getFormattedString("warningWithLocation",
									new Object[] { _ctx })
							+ msg);
		} else {
			_warningStream.println(_strings
					.getFormattedString("warning", null)
					+ msg);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.oplodm.util.IloReportHandlerBase#outputError(java.lang.String)
	 */
	@Override
	protected void outputError(final String msg) {
		LOG.fine(msg);
		if (_ctx != null) {
			_errorStream
					.println(_strings
							.getFormattedString("errorWithLocation",
									new Object[] { _ctx })
							+ msg);
		} else {
			_errorStream.println(_strings
					.getFormattedString("error", null)
					+ msg);
		}

	}

	/**
	 * Set the print stream that handles error messages.
	 * 
	 * @param errorStream
	 *            must not be null
	 */
	public void setErrorStream(final PrintStream errorStream) {
		// Only error output moves here. Warnings keep their own stream, which also defaults to
		// System.err, until setWarningStream is called. A null stream makes the next message of
		// that severity throw NullPointerException.
		_errorStream = errorStream;
	}

	/**
	 * @param infoStream
	 *            must not be null
	 */
	public void setInfoStream(final PrintStream infoStream) {
		_infoStream = infoStream;
	}

	/**
	 * @param warningStream
	 *            must not be null
	 */
	public void setWarningStream(final PrintStream warningStream) {
		_warningStream = warningStream;
	}

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

}
