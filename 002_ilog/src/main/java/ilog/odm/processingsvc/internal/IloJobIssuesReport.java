package ilog.odm.processingsvc.internal;

/**
 * A given number of issues put in the reports will be flushed in the
 * persistence layer.
 * 
 */
public interface IloJobIssuesReport {

	/**
	 * This constant is implicitly public, static and final, like every field declared in an
	 * interface.
	 */
	String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Returns the error message saved for the key 'Errors'.
	 * 
	 * @return the error message.
	 */
	String getErrorMessage();

	/**
	 * Clear all the issues.
	 */
	void clear();

	/**
	 * Sets the error message for the key 'Errors'.
	 * 
	 * @param errorMessage the error.
	 */
	void setErrorMessage(String errorMessage);

}
