/*
 * Declares a reporter for info, warning and error messages, each named by a message key with
 * optional parameters, plus error reporting from a throwable and a processing-context setter.
 */
package ilog.odm.utils;

public interface IloIssueReporter {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	public void info(String messageKey);
	public void info(String messageKey, Object[] params);
	public void warning(String messageKey);
	public void warning(String messageKey, Object[] params);
	public void error(String messageKey);
	public void error(String messageKey, Object[] params);
	public void error(Throwable t);

	/** Specify the processing context */
	public void setProcessingContext(IloProcessingContext ctx);
}
