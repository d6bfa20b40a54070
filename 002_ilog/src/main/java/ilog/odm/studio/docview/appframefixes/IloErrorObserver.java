package ilog.odm.studio.docview.appframefixes;

/**
 * Observer that handles reported errors.
 */
public interface IloErrorObserver {
	/** Copyright statement. */
	public static final String COPYRIGHT_NOTICE =
			"Copyright IBM Corporation 2005,2012";

	/**
	 * @return True if this error Observer is disposed and should not receive
	 *         messages.
	 */
	public boolean isDisposed();

	/**
	 * @return True if this object is currently handling an error.
	 */
	public boolean isHandlingError();

	/**
	 * Reports an error.
	 * 
	 * @param source
	 *            The source of the error. May be null.
	 * @param text
	 *            The description of the error. May be null.
	 * @param throwable
	 *            The throwable that must be reported. May be null.
	 */
	public void showError(Object source, String text, Throwable throwable);

	/**
	 * Reports an error.
	 * 
	 * @param text
	 *            The description of the error. May be null.
	 * @param throwable
	 *            The throwable that must be reported. May be null.
	 */
	public void showError(String text, Throwable throwable);

	/**
	 * Reports an error.
	 */
	public void showError(Throwable thrown);
}
