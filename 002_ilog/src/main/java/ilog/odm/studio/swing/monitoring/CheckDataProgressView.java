package ilog.odm.studio.swing.monitoring;

/**
 * A progress view interface for check data.
 * 
 *
 */
public interface CheckDataProgressView {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	void run();

	/**
	 * The error flag selects how the final message is presented.
	 */
	void finish(String message, boolean error);

	void stopTimers();

	void updateActionStates();

	void displayIsCancelling();

}
