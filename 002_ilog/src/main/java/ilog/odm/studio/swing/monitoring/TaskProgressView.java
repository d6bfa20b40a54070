/*
 * Defines what a task progress view must offer: start, destroy, refreshing action states, moving
 * to front or background, and reporting whether it is in front.
 */
package ilog.odm.studio.swing.monitoring;

/**
 * Base interface for the task progress views.
 * 
 */
public interface TaskProgressView {

	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
		
	public void start();

	public void destroy();

	public void updateActionStates();

	public void bringToFront();

    public void sendToBackground();

    public boolean isInFront();

}
