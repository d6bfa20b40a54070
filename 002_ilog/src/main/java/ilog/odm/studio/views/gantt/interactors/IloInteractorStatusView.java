package ilog.odm.studio.views.gantt.interactors;

/**
 * Displays status information for Gantt interactors move and resize.
 */
public interface IloInteractorStatusView {

	/**
	 * Interface fields are implicitly public, static and final, so this constant is public even
	 * without modifiers.
	 */
	static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Called when a new interaction begins.
	 */
	public void startInteraction();

	/**
	 * Called during the interaction with status information.
	 * 
	 * @param statusMessage
	 *            An error message that described why the activity cannot be
	 *            moved or resized, or null if the interaction is valid.
	 * @param validInteraction
	 *            True if currently moving an activity to a valid position,
	 *            false otherwise.
	 */
	public void showStatus(String statusMessage, boolean validInteraction, IloActivityMoveContext context);

	/**
	 * Called when an interaction finishes normally, that is without being aborted.
	 */
	public void finishInteraction();

	/**
	 * Called when an interaction is stopped.
	 */
	public void abortInteraction();

}
