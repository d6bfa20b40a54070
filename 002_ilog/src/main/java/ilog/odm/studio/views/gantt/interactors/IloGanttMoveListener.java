package ilog.odm.studio.views.gantt.interactors;

import ilog.views.gantt.event.ActivityListener;
import ilog.views.gantt.event.ReservationListener;

/**
 * Listeners receive gantt model activity and reservation events during a move, along with the move
 * lifecycle calls below.
 */
public interface IloGanttMoveListener extends ActivityListener,
																				ReservationListener {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Called by the {@link IloGanttMoveSelectInteractor} when the user has begun
	 * to move an activity. This allows listeners to initialize any temporary
	 * state before this operation begins.
	 */
	public void startedActivityMove();

	/**
	 * Called from abort in place of finishedActivityMove. Model listeners are removed right after.
	 */
	public void abortedActivityMove();

	/**
	 * Called by the {@link IloGanttMoveSelectInteractor} when the user has
	 * finished moving an activity. This allows listeners to finish any
	 * operations before the operation has completed successfully.
	 */
	public void finishedActivityMove();
}
