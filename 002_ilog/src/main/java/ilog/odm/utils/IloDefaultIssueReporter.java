package ilog.odm.utils;

import java.io.PrintStream;

/**
 * This class allows reporting messages on a stream.
 *
 */
public class IloDefaultIssueReporter extends IloIssueReporterBase {
	
	/**
 	* The copyright notice of IloDefaultIssueReporter class.
 	**/
 	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Outputs a message on the print stream associated with the info messages.
	 *
	 * @param msg
	 *          The message to output.
	 */
	@Override
	protected void outputInfo(String msg) {
		// Every message also goes to LOG. With a context, the "WithLocation" string is formatted
		// with _ctx as its argument and placed before the message.
		LOG.fine(msg);
		if (_ctx != null) {
			_infoStream.println(_strings.getFormattedString("infoWithLocation", //$NON-NLS-1$
					new Object[] { _ctx }) + msg);
		} else {
			_infoStream.println(_strings.getFormattedString("info", null) + msg); //$NON-NLS-1$
		}
	}

	/**
	 * Outputs a message on the print stream associated with the warning
	 * messages.
	 *
	 * @param msg
	 *          The message to output.
	 */
	@Override
	protected void outputWarning(String msg) {
		LOG.warning(msg);
		if (_ctx != null) {
			_warningStream.println(_strings.getFormattedString("warningWithLocation", //$NON-NLS-1$
					new Object[] { _ctx }) + msg);
		} else {
			_warningStream.println(_strings.getFormattedString("warning", null) + //$NON-NLS-1$
					msg);
		}
	}

	/**
	 * Outputs a message on the print stream associated with the error messages.
	 *
	 * @param msg
	 *          The message to output.
	 */
	@Override
	protected void outputError(String msg) {
		// Errors are logged at warning level, the same level as warnings.
		LOG.warning(msg);
		if (_ctx != null) {
			_errorStream.println(_strings.getFormattedString("errorWithLocation", //$NON-NLS-1$
					new Object[] { _ctx }) + msg);
		} else {
			_errorStream.println(_strings.getFormattedString("error", null) + msg); //$NON-NLS-1$
		}
	}

	/**
	 * Sets the output stream for the error messages.
	 *
	 * @param errorStream
	 *          The output stream for the error messages.
	 */
	public void setErrorStream(PrintStream errorStream) {
		_errorStream = errorStream;
	}

	/**
	 * Sets the output stream for the information messages.
	 *
	 * @param infoStream
	 *          The output stream for the information messages.
	 */
	public void setInfoStream(PrintStream infoStream) {
		_infoStream = infoStream;
	}

	/**
	 * Sets the output stream for the warning messages.
	 *
	 * @param warningStream
	 *          The output stream for the warning messages.
	 */
	public void setWarningStream(PrintStream warningStream) {
		_warningStream = warningStream;
	}

	/**
	 * By default info goes to standard output, while warnings and errors go to standard error.
	 */
	PrintStream _infoStream = System.out;

	PrintStream _warningStream = System.err;

	PrintStream _errorStream = System.err;


}
