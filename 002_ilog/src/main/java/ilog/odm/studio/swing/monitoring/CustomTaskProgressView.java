package ilog.odm.studio.swing.monitoring;

/**
 * A progress view interface for custom tasks.
 * 
 *
 */
public interface CustomTaskProgressView extends TaskProgressView {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * This adds message and percentage reporting, a cancelling display and an end signal to
	 * TaskProgressView.
	 */
	void progress(String message, int percentComplete);

	void displayIsCancelling();

	void end();

}
