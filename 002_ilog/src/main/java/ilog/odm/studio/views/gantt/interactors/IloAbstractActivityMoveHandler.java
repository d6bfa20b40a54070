package ilog.odm.studio.views.gantt.interactors;

import ilog.odm.dom.transaction.IloDomTransaction;
import ilog.odm.dom.transaction.IloDomTransactionalModelManager;
import ilog.odm.studio.views.IloGanttView;
import ilog.odm.studio.views.gantt.model.IloGanttMappingModel;
import ilog.odm.studio.views.gantt.model.IloGanttMappingNode;
import ilog.odm.utils.IloResourceProvider;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ActivityTimeIntervalEvent;
import ilog.views.gantt.event.ReservationEvent;
import ilog.views.gantt.event.ReservedResourceEvent;

import java.awt.Cursor;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.Popup;
import javax.swing.SwingUtilities;

/**
 * An abstract handler for activity and reservation moves in the Gantt View.
 * <p>
 * This abstract class encapsulates the common logic for activity and
 * reservation moves, and delegates data model specific aspects (validation of
 * a move and update of the underlying model) to derived concrete classes.
 * <p>
 * During an activity move, the status of the interaction is checked at each
 * increment, and dependent activities are moved along with the moved activity.
 * The status (valid or invalid) is reported through the registered status
 * views (cursor, tooltip, status bar). Once the move is complete, the moves are
 * applied to the model if valid, or rolled back otherwise.
 *
 * @param <A>
 *          The model activity type
 * @param <E>
 *          The model reservation type
 * @param <R>
 *          The model resource type
 */
public abstract class IloAbstractActivityMoveHandler<A, E, R> {

	/**
	 * @category _internal_
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private final static Logger logger = Logger.getLogger(IloAbstractActivityMoveHandler.class.getName());

	private final static Level logLevel = Level.FINE;

	private final IloGanttView<?> ganttView;
	private final IlvHierarchyChart chart;

	//
	// Members for several concurrent activities
	//
	private boolean canMoveMultipleActivities = false;
	private boolean canMoveMultipleReservations = false;

	//
	// Members for activities and allocations move
	//
	private List<IloActivityMoveContext<A, E, R>> _activityCtxs = new ArrayList<IloActivityMoveContext<A, E, R>>();

	private final List<IloInteractorStatusView> _statusViews = new ArrayList<IloInteractorStatusView>();

	/**
	 * Filled lazily from the resource provider on first use.
	 */
	private String okMessage, invalidMessage;

	/**
	 * Null means the answer is derived from the registered status views.
	 */
	private Boolean _moveInvalidPosition = null;

	/**
	 * Reentrancy counter rather than a flag: while it is above zero, MoveListener drops activity
	 * and reservation events, so intervals and resources this class sets itself (rollback,
	 * shifting dependents) are not treated as new user moves. Every increment must be matched by a
	 * decrement, or all later events are ignored.
	 */
	private final AtomicInteger _lockActivityEvents = new AtomicInteger(0);

	private final static String STR_VALID_DROP_POSITION = "GanttView.dnd.validDropPosition";
	private final static String STR_INVALID_DROP_POSITION = "GanttView.dnd.invalidDropPosition";
	private final static String STR_VALIDATING = "GanttView.dnd.validDropPosition";
	
	/**
	 * Creates an activity move interactor.
	 * 
	 * @param ganttView
	 *          The associated Gantt view.
	 * @param chart
	 *          The associated hierarchy chart.
	 */
	public IloAbstractActivityMoveHandler(IloGanttView<?> ganttView, IlvHierarchyChart chart) {
		this.ganttView = ganttView;
		this.chart = chart;

		// show the move status with the cursor by default
		setCursorStatusEnabled(true);
	}
	
	/**
	 * Returns the associated Gantt view.
	 */
	public IloGanttView<?> getGanttView() {
		return ganttView;
	}

	/**
	 * Returns the associated hierarchy Gantt chart.
	 */
	public IlvHierarchyChart getGanttChart() {
		return chart;
	}

	/**
	 * Creates and returns a Gantt activity move listener.
	 * @return An IloGanttMoveListener.
	 */
	public IloGanttMoveListener createGanttMoveListener() {
		return new MoveListener();
	}
	
	/**
	 * Returns whether this interactor is able to move multiple activities
	 * simultaneously.
	 * 
	 * @return <code>true</code> to be able to move multiple activities
	 *         simultaneously.
	 */
	protected boolean getCanMoveMultipleActivities() {
		return canMoveMultipleActivities;
	}

	/**
	 * Indicates if this interactor is able to move multiple activities
	 * simultaneously.
	 * 
	 * @param canMoveMultipleActivities
	 *          <code>true</code> to be able to move multiple activities
	 *          simultaneously.
	 */
	protected void setCanMoveMultipleActivities(boolean canMoveMultipleActivities) {
		this.canMoveMultipleActivities = canMoveMultipleActivities;
	}

	/**
	 * Returns whether this interactor is able to move multiple reservations
	 * simultaneously.
	 * 
	 * @return <code>true</code> to be able to move multiple reservations
	 *         simultaneously.
	 */
	protected boolean getCanMoveMultipleReservations() {
		return canMoveMultipleReservations;
	}

	/**
	 * Indicates if this interactor is able to move multiple reservations
	 * simultaneously.
	 * 
	 * @param canMoveMultipleReservations
	 *          <code>true</code> to be able to move multiple reservations
	 *          simultaneously.
	 */
	protected void setCanMoveMultipleReservations(boolean canMoveMultipleReservations) {
		this.canMoveMultipleReservations = canMoveMultipleReservations;
	}

	/**
   * Called by the Listener.
   * <p>
   * Clears data associated with the current activity being moved.
   * Calls {@link #notifyManualEditing} with true.
   * Shows a 'validating' message in the status views.
   */
	protected void startedActivityMove() {
		// clear contexts
		_activityCtxs.clear();

		notifyManualEditing(true);

		// show status
		String validatingMsg = getString(STR_VALIDATING);
		for (IloInteractorStatusView statusView : _statusViews) {
			statusView.startInteraction();
			statusView.showStatus(validatingMsg, true, null);
		}
	}

	/**
   * Called by the Listener during the activity move.
   * <p>
   * Checks whether the specified activity fits into the specified time interval.
   * <p>
   * @param activity
   *          The activity being moved.
   * @param startDate
   *          The new start time for the activity.
   * @param endDate
   *          The new end time for the activity.
   * @param context
   *          Meta-information related to the activity being moved.
   * @return Whether the activity can be moved to this new time interval and the
   *         solution remain valid
   */
	protected abstract boolean validateActivityMove(A activity, Date startDate, Date endDate,
	    IloActivityMoveContext<A, E, R> context);

	/**
	 * Checks whether the specified reservation can be replaced by a reservation
	 * of the specified activity into the specified resource.
	 * <p>
	 * @param reservation
	 *          The current reservation being moved.
	 * @param activity
	 *          The activity associated to the current reservation.
	 * @param resource
	 *          New resource to associate with the activity.
	 * @param context
	 *          Meta-information related to the reservation being moved.
	 * @return Whether the reservation can be replaced by an equivalent
	 *            reservation of the activity into this new resource.
	 */
	protected abstract boolean validateResourceChange(E reservation, A activity, R resource,
	    IloActivityMoveContext<A, E, R> context);

	/**
	 * Called by the Listener during the activity move.
	 * <p>
	 * This method is intended to be overridden to update the underlying data model
	 * after an activity move.
	 * <p>
	 * This implementation shifts the dependent activities by the same offset as
	 * the moved activity.
	 * <p>
	 * @param activity
	 *          The activity being moved.
	 * @param newStartTime
	 *          The new start time for the activity.
	 * @param newEndTime
	 *          The new end time for the activity.
	 * @param context
	 *          Meta-information related to the activity being moved.
	 */
	protected void movingActivity(A activity, Date newStartTime, Date newEndTime,
	    IloActivityMoveContext<A, E, R> context) {
		// Called on each valid increment, or on each allowed invalid one, so dependents follow the
		// moved activity live during the drag.
		List<IloActivityMoveContext<A, E, R>> contexts = context.getDependentActivityContexts();
		for (IloActivityMoveContext<A, E, R> depCtx : contexts) {
			updateDependentActiviy(depCtx.getActivity(), depCtx, activity, newStartTime, newEndTime, context);
		}
	}

	private String printDuration(long duration) {
		// for debugging
		duration /= 1000;
		int sec = ((int) duration) % 60;
		duration /= 60;
		int min = ((int) duration) % 60;
		duration /= 60;
		int h = ((int) duration) % 24;
		duration /= 24;
		int day = (int) duration;
		return "" + day + " " + h + "h " + min + "min " + sec + "s";
	}

	/**
	 * Called by the Listener during the allocation move.
	 * <p>
	 * This method is intended to be overridden to update the underlying data model
	 * after an allocation move.
	 * <p>
	 * This implementation updates the dependent activities so that they have the
	 * same resource as the activity being updated.
	 * <p>
	 * @param reservation
	 *          The current reservation being moved.
	 * @param activity
	 *          The activity associated to the current reservation.
	 * @param resource
	 *          The new resource associated to the reservation
	 * @param context
	 *          Meta-information related to the reservation being moved.
	 */
	protected void changingResource(E reservation, A activity, R resource,
	    IloActivityMoveContext<A, E, R> context) {
		// Dependents are moved to the same resource on each accepted resource increment.
		List<IloActivityMoveContext<A, E, R>> contexts = context.getDependentActivityContexts();
		for (IloActivityMoveContext<A, E, R> depCtx : contexts) {
			updateDependentActiviy(depCtx.getActivity(), depCtx, activity, resource, context);
		}
	}

	/**
	 * Called by the Listener at the end of the activity move.
	 * <p>
	 * This implementation validates the move if the last status of the moving activity
	 * was valid.
	 */
	protected void finishedActivityMove() {
		notifyManualEditing(false);

		//
		// filter list of recorded contexts
		//

		List<IloActivityMoveContext<A, E, R>> filteredCtxs = new ArrayList<IloActivityMoveContext<A, E, R>>(
		    _activityCtxs.size());
		for (IloActivityMoveContext<A, E, R> activityCtx : _activityCtxs) {
			// Intervals that came back to within a second of their start value, and resources that
			// came back to the initial one by identity, are cleared so they are neither applied
			// nor rolled back. A context left with neither change is dropped.
			boolean isTimeChange = activityCtx.getOldTimeInterval() != null;
			if (isTimeChange
			    && intervalsEqual(activityCtx.getIlvActivity().getTimeInterval(), activityCtx.getOldTimeInterval())) {
				activityCtx.setOldTimeInterval(null);
				isTimeChange = false;
			}
			boolean isResaChange = activityCtx.getInitialIlvResource() != null;
			// Resources are compared by identity.
			if (isResaChange && activityCtx.getInitialIlvResource() == activityCtx.getIlvResource()) {
				activityCtx.setInitialIlvResource(null);
				isResaChange = false;
			}
			if (!isTimeChange && !isResaChange) {
				continue;
			} else {
				filteredCtxs.add(activityCtx);
			}
		}
		_activityCtxs = filteredCtxs;

		// Status views are finished before applying and aborted only after rollback.
		if (isCurrentActivityMoveValid()) {
			for (IloInteractorStatusView statusView : _statusViews) {
				statusView.finishInteraction();
			}
			applyActivityMovesInTransaction();
		} else {
			rollbackActivityMoves();
			for (IloInteractorStatusView statusView : _statusViews) {
				statusView.abortInteraction();
			}
		}
	}

	/**
	 * Checks whether the current activity move is valid.
	 * <p>
	 * The current activity move is valid if the last status of the moving activity was valid.
	 * @return Whether the last status of the activity move was valid.
	 */
	protected boolean isCurrentActivityMoveValid() {
		// A drag that changed nothing leaves the list empty and counts as invalid, so the status
		// views see an abort rather than a finish.
		if (_activityCtxs.size() == 0) {
			return false;
		}
		try {
			for (IloActivityMoveContext<A, E, R> ctx : _activityCtxs) {
				// Only contexts without a parent context are validated again. Dependents follow
				// whatever their root context decides.
				if (ctx.getParentActivityContext() == null) {
					if (!ctx.isValidMove()) {
						return false;
					} else {
						if (ctx.isActivityTimeChange()) {
							if (!validateActivityMove(ctx.getActivity(), ctx.getStartTime(), ctx.getEndTime(), ctx)) {
								return false;
							}
						} else {
							if (!validateResourceChange(ctx.getReservation(), ctx.getActivity(), ctx.getResource(), ctx)) {
								return false;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	* Commits the modifications done on the currently moved activity.
	* Surrounds the model modification with a transaction.
	*/
	protected void applyActivityMovesInTransaction() {
		IloDomTransactionalModelManager manager = ganttView.getCurrentModelManager();
		// If applying fails, the exception rolls the transaction back, it is logged and the chart
		// rollback is queued on the Swing event thread. The context list is cleared only after a
		// complete apply, so the queued rollback still sees every recorded context.
		try {
			manager.execute("ApplyActivityMoves", new IloDomTransaction() {
				public void run() {
					try {
						applyActivityMoves();
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			});
		} catch (RuntimeException e) {
			logger.log(Level.SEVERE, "Applying activity moves failed", e);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					rollbackActivityMoves();
				}
			});
		}
	}

	/**
   * Applies the recorded activity moves and resource changes to the model.
   * @throws Exception Throws exception if something goes wrong.
	 */
	protected void applyActivityMoves() throws Exception {
		for (IloActivityMoveContext<A, E, R> context : _activityCtxs) {
			// A context without a time change is a reservation move. Its activity interval is put
			// back to the value recorded when the context was created, under the event lock, so
			// only the resource change reaches the model.
			if (context.isActivityTimeChange()) {
				activityMoved(context.getActivity(), context.getStartTime(), context.getEndTime(), context);
			} else {
				//
				// set back activity at previous time interval
				//
				_lockActivityEvents.incrementAndGet();
				rollBackTimeChange(context);
				_lockActivityEvents.decrementAndGet();

				// inform model !
				resourceChanged(context.getReservation(), context.getActivity(), context.getResource(), context);
			}
		}
		_activityCtxs.clear();
	}

	/**
	 * Called when an activity movement to a new time interval is complete.
	 * @param activity
	 *          The activity being moved.
	 * @param startDate
	 *          The new start date of the activity.
	 * @param endDate
	 *          The new end date of the activity.
	 * @param context
	 *          Current context.
	 */
	protected abstract void activityMoved(A activity, Date startDate, Date endDate,
	    IloActivityMoveContext<A, E, R> context);

	/**
	 * Called when an allocation movement to a new resource is complete.
	 * @param reservation
	 *          The current reservation being moved.
	 * @param activity
	 *          The activity associated to the current reservation.
	 * @param resource
	 *          The new resource associated to the reservation
	 * @param context
	 *          Current context.
	 */
	protected abstract void resourceChanged(E reservation, A activity, R resource,
	    IloActivityMoveContext<A, E, R> context);

	/**
	 * Called by the Listener to notify that the activity move has been aborted.
	 * <p>
	 * This method updates the status of all status views and notifies that the
	 * manual editing has ended using {@link #notifyManualEditing}.
	 * Rolls back the moved or resized activities.
	 */
	public void abortedActivityMove() {
		for (IloInteractorStatusView statusView : _statusViews) {
			statusView.abortInteraction();
		}
		notifyManualEditing(false);
		logger.exiting(getClass().getName(), "abortedActivityMove");

		// Rollback comes after the status views and manual editing have been notified.
		rollbackActivityMoves();
	}

	protected boolean intervalsEqual(IlvTimeInterval interval1, IlvTimeInterval interval2) {
		Date s1 = interval1.getStart();
		Date e1 = interval1.getEnd();
		Date s2 = interval2.getStart();
		Date e2 = interval2.getEnd();
		int msecsTolerance = 1000;
		// Both ends must differ by strictly less than 1000 ms. A start off by 999 ms counts as
		// equal; a start off by 1000 ms does not.
		if ((Math.abs(s1.getTime() - s2.getTime()) < msecsTolerance)
		    && (Math.abs(e1.getTime() - e2.getTime()) < msecsTolerance)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Performs the magnetism, if enabled, on the interactive move.
	 * @param intervalEvent The activity event.
	 */
	protected void performMagnetism(ActivityTimeIntervalEvent intervalEvent) {
		if ((getGanttView() != null) && (getGanttChart() != null) && getGanttView().isMagnetMode()) {
			getGanttView().performMagnetism(getGanttChart(), intervalEvent);
		}
	}
	
	protected void activityChanged(ActivityEvent event) {
		if (event instanceof ActivityTimeIntervalEvent) {
			ActivityTimeIntervalEvent intervalEvent = (ActivityTimeIntervalEvent) event;
			if (intervalEvent.isAboutToChangeEvent()) {

				performMagnetism(intervalEvent);
				
				//
				// live update of moved activity intervals and constraints validation
				//
				IloActivityMoveContext<A, E, R> ctx = null;
				try {
					IlvActivity movingActivity = intervalEvent.getActivity();
					ctx = getActivityMoveContext(movingActivity);

					//
					// initialize movement context if supported
					//
					if (ctx == null) {
						// The first event of a drag creates the root context together with its
						// dependents. Later unknown activities are either ignored or become
						// additional roots.
						if (_activityCtxs.size() == 0) {
							// first activity to be moved : initialize it !
							ctx = _createActivityMoveContext(movingActivity, null, null);
							ctx.setOldTimeInterval(intervalEvent.getOldTimeInterval());
							_activityCtxs.add(ctx);
							populateDependentActivityContexts(ctx);
						} else {
							//
							// no context found for this activity:
							// ignore the event if it concerns the parent of an already moved activity
							//
							IlvGanttModel model = chart.getGanttModel();
							for (IloActivityMoveContext<A, E, R> ctxi : _activityCtxs) {
								// An event on the parent of an already recorded activity is
								// ignored instead of being treated as a second moved activity.
								if (model.getParentActivity(ctxi.getIlvActivity()) == movingActivity) {
									return;
								}
							}

							IlvActivity activityChanged = _activityCtxs.get(0).getIlvActivity();

							// When only one activity may move, this throw is caught below and the
							// event is vetoed.
							if (getCanMoveMultipleActivities() == false) {
								throw new IllegalArgumentException("Warning: mismatched activites: "
								    + activityChanged.getID() + "/" + activityChanged.getName() + " and " + movingActivity.getID()
								    + "/" + movingActivity.getName());
							}
							ctx = _createActivityMoveContext(movingActivity, null, null);
							ctx.setOldTimeInterval(intervalEvent.getOldTimeInterval());
							_activityCtxs.add(ctx);
							populateDependentActivityContexts(ctx);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
		      intervalEvent.veto();
		      return;
				}

				// Only the first recorded interval is kept, so rollback returns the activity to
				// where the drag began.
				if (validateActivityMoveContext(intervalEvent, null, ctx) || canMoveToInvalidPosition()) {
					//
					// store (only) the initial value of activity time interval
					//
					if (ctx.getOldTimeInterval() == null) {
						ctx.setOldTimeInterval(intervalEvent.getOldTimeInterval());
					}
				} else {
					// A vetoed event leaves the activity where it was before this increment.
					intervalEvent.veto();
				}
			}
		} else {
			logger.log(logLevel, "Unhandled activity event " + event);
		}
	}

	protected void reservationChanged(ReservationEvent event) {
		if (event instanceof ReservedResourceEvent) {
			ReservedResourceEvent reservationEvent = (ReservedResourceEvent) event;
			if (reservationEvent.isAboutToChangeEvent()) {
				//
				// live update of moved activity resources constraints validation
				//
				IloActivityMoveContext<A, E, R> context = null;
				try {
					context = ensureReservationMoveContext(reservationEvent);
					if (context == null) {
						reservationEvent.veto();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					reservationEvent.veto();
					return;
				}

				// The event is applied to the context only when it is accepted.
				if (validateActivityMoveContext(null, reservationEvent, context) || canMoveToInvalidPosition()) {
					context.reservationChanged(reservationEvent);
				} else {
					reservationEvent.veto();
				}
			}
		} else {
			logger.log(logLevel, "Unhandled reservation event " + event);
		}
	}

	protected boolean validateActivityMoveContext(ActivityTimeIntervalEvent intervalEvent,
	    ReservedResourceEvent resEvent, IloActivityMoveContext<A, E, R> context) {
		// Clears the message of the previous increment so a stale message from validation is not
		// shown again.
		context.setStatusMessage(null);
		// evaluate validation under the context point of view
		boolean result = false;
		// A context with a recorded reservation change stays in resource mode when no resource
		// event arrives or the new resource differs from the initial one. A context without one
		// enters resource mode only on a resource event. A resource event back to the initial
		// resource is therefore validated as a time move.
		boolean isResourceChange = context.isReservationChange() ? ((resEvent == null || !context
		    .getInitialIlvResource().equals(resEvent.getNewResource()))) : (resEvent != null);
		if (isResourceChange) {

			//
			// validate resource change
			//
			IloActivityMoveContext.State<A, E, R> initState = context.saveState();
			if (resEvent != null) {
				context.reservationChanged(resEvent);
			}

			try {
				result = validateResourceChange(context.getReservation(), context.getActivity(), context.getResource(),
				    context);

				if (result || canMoveToInvalidPosition()) {
					// issue the "resource change" notification to inform listeners (dependant activities)
					changingResource(context.getReservation(), context.getActivity(), context.getResource(), context);
				}
			} catch (Exception e) {
				result = false;
			}
			if ((result == false) && (canMoveToInvalidPosition() == false)) {
				//
				// restore context state
				//
				context.restoreState(initState);
			}
		} else {

			//
			// validate time move
			//
			IlvTimeInterval previousTimeInterval = context.getNewTimeInterval();
			if (intervalEvent != null) {
				context.setNewTimeInterval(intervalEvent.getNewTimeInterval());
			} else {
				// With no interval event, the time branch validates the context's current start
				// and end.
				context.setNewTimeInterval(new IlvTimeInterval(context.getStartTime(), context.getEndTime()));
			}
			try {
				result = validateActivityMove(context.getActivity(), context.getStartTime(), context.getEndTime(), context);

				// issue the "time move" notification to inform listeners (dependant activities)
				if (result || canMoveToInvalidPosition()) {
					movingActivity(context.getActivity(), context.getStartTime(), context.getEndTime(), context);
				}

				// The new interval is cleared after each successful increment. It is restored to
				// the previous value on failure whether or not invalid positions are allowed,
				// including when validation throws.
				context.setNewTimeInterval(null);
			} catch (Exception e) {
				result = false;
			}
			if (result == false) {
				//
				// restore context state
				//
				context.setNewTimeInterval(previousTimeInterval);
			}
		}

		//
		// update context status
		//
		context.setValidMove(result);
		if (result == false) {
			if (invalidMessage == null) {
				invalidMessage = getString(STR_INVALID_DROP_POSITION);
			}
			// A message set by the context during validation takes precedence over the generic
			// valid or invalid text. Both generic texts are loaded once and cached.
			showStatusMessage(context.getStatusMessage() == null ? invalidMessage : context.getStatusMessage(), false, context);
			return false;
		} else {
			if (okMessage == null) {
				okMessage = getString(STR_VALID_DROP_POSITION);
			}
			showStatusMessage(context.getStatusMessage() == null ? okMessage : context.getStatusMessage(), true, context);
			return true;
		}
	}

	protected void rollbackActivityMoves() {
		//
		// rollback modifications to initial state
		//
		_lockActivityEvents.incrementAndGet();
		try {
			// Restores every recorded interval and initial resource under the event lock. The
			// finally block releases the lock even if a restore throws. In that case the list is
			// left uncleared.
			for (IloActivityMoveContext ctx : _activityCtxs) {
				rollBackTimeChange(ctx);

				//
				// rollback the resource
				//
				if ((ctx.getInitialIlvResource() != null) && (ctx.getInitialIlvResource() != ctx.getIlvResource())) {
					ctx.getIlvReservation().setResource(ctx.getInitialIlvResource());
				}
			}

			_activityCtxs.clear();
		} finally {
			_lockActivityEvents.decrementAndGet();
		}
	}

	private void rollBackTimeChange(IloActivityMoveContext ctx) {
		if (ctx.getOldTimeInterval() != null) {
			// An exact comparison here, unlike the one second tolerance used when filtering
			// contexts at the end of the move.
			if (!ctx.getIlvActivity().getTimeInterval().equals(ctx.getOldTimeInterval())) {
				ctx.getIlvActivity().setTimeInterval(ctx.getOldTimeInterval());
			}
		}
	}

	void populateDependentActivityContexts(IloActivityMoveContext<A, E, R> context) {
		IloActivityMoveContext<A, E, R>[] ctxs = getDependentActivityContexts(context);
		for (IloActivityMoveContext<A, E, R> depCtx : ctxs) {
			depCtx.setParentActivityContext(context);
			depCtx.setOldTimeInterval(depCtx.getIlvActivity().getTimeInterval());
			_activityCtxs.add(depCtx);
		}
		context.setDependentActivityContexts(ctxs);
	}

	private final static IloActivityMoveContext[] EMPTY_ACTIVITY_CONTEXTS_ARRAY = new IloActivityMoveContext[0]; 
  
	/**
	 * Creates the move contexts of the activities dependent on the activity of
	 * the specified context.
	 * 
	 * @param context The movement context of the moved activity.
	 * @return The dependent activities contexts.
	 */
	@SuppressWarnings("unchecked")
	protected IloActivityMoveContext<A, E, R>[] getDependentActivityContexts(IloActivityMoveContext<A, E, R> context) {
		Object[] deps = getDependentActivities(context.getActivity(), context);
		
		final int count = deps.length;
		if (count == 0) {
			// no dependency
			return EMPTY_ACTIVITY_CONTEXTS_ARRAY;
		}
		
		List<IloActivityMoveContext<A, E, R>> ctxs = new ArrayList<IloActivityMoveContext<A, E, R>>(count);
		IloGanttMappingModel model = context.getGanttMappingModel();
		// Protocol for the returned array: each activity may be followed by its
		// IloGanttMappingNode. Example: [a1, n1, a2] gives a1 with n1 and a2 with no node. The
		// scan stops at the first null entry.
		Object next = deps[0];
		// each activity may be followed by its mapping node
		for (int i = 0; next != null; ) {
			A dep;
			try {
				dep = (A) next;
			} catch (Exception e){
				dep = null;
			}
			next = (++i < count) ? deps[i] : null;
			IloGanttMappingNode node;
			if (next instanceof IloGanttMappingNode) {
				node = (IloGanttMappingNode) next;
				next = (++i < count) ? deps[i] : null;
			} else {
				node = null;
			}

			if (dep != null) {
				IlvActivity ilvActivity = model.getIlvActivity(dep, node);
				if (ilvActivity == null) {
					// Thrown to the caller. In the event handlers this ends up vetoing the event.
					throw new IllegalArgumentException("Not IlvActivity found for " + dep + ", node = " + node);
				}

				ctxs.add(_createActivityMoveContext(ilvActivity, dep, node));
			}
		}

		return ctxs.toArray(new IloActivityMoveContext[ctxs.size()]);
	}

	private final static Object[] EMPTY_ARRAY = new Object[0];
	
	/**
	 * Returns a list of dependent activities.
	 * <p>
	 * This method must be overriden to return a set depending on the specified interactive <code>activity</code> .
	 * @param activity The specified activity.
	 * @param context The movement context for this activity.
	 * @return The dependent activities; empty in this implementation.
	 */
	@SuppressWarnings("unchecked")
	protected A[] getDependentActivities(A activity, IloActivityMoveContext context) {
		// The runtime type of this array is Object[], which is how getDependentActivityContexts
		// reads it.
		return (A[]) EMPTY_ARRAY;
	}
	
	protected void updateDependentActiviy(A dependentActivity, IloActivityMoveContext depCtx, A activity,
	    Date startDate, Date endDate, IloActivityMoveContext ctx) {

		// Dependents keep their offset to the moved activity: the shift is the moved activity's
		// start minus its initial start. Example: moved from 10:00 to 11:30 gives a 90 min shift,
		// so a dependent at 14:00–15:00 goes to 15:30–16:30. Only the start is used, so a change
		// of the moved end alone does not shift dependents.
		long shift = startDate.getTime() - ctx.getInitialStartTime().getTime();
		_lockActivityEvents.incrementAndGet();
		try {
			Date startValue = new Date(depCtx.getInitialStartTime().getTime() + shift);

			depCtx.setStartEndTimes(new Date(depCtx.getInitialStartTime().getTime() + shift), new Date(
			    depCtx.getInitialEndTime().getTime() + shift));

			//
			// validate that the resource has not changed
			//
			if (depCtx.getIlvReservation() != null) {
				// On a time move, a dependent whose resource was changed is put back on its
				// initial resource.
				if (depCtx.getIlvResource() != depCtx.getInitialIlvResource()) {
					depCtx.setResource(depCtx.getInitialIlvResource());
				}
			}
		} finally {
			_lockActivityEvents.decrementAndGet();
		}
	}

	protected void updateDependentActiviy(A dependentActivity,
	    IloActivityMoveContext<A, E, R> depCtx, A activity, R newResource, IloActivityMoveContext<A, E, R> ctx) {
		// A resource change also reapplies the moved activity's current time shift, so dependents
		// stay aligned in time while following it to the new resource.
		long shift = ctx.getStartTime().getTime() - ctx.getInitialStartTime().getTime();
		_lockActivityEvents.incrementAndGet();
		try {
			Date startValue = new Date(depCtx.getInitialStartTime().getTime() + shift);

			depCtx.setStartEndTimes(new Date(depCtx.getInitialStartTime().getTime() + shift), new Date(
			    depCtx.getInitialEndTime().getTime() + shift));

			IlvReservation res = depCtx.getIlvReservation();
			if (res == null) {
				// A dependent with no reservation gets one resolved on the moved activity's
				// initial resource before being moved to the new one.
				depCtx.resolveReservation(ctx.getInitialIlvResource()); // add if does not exist
			}
			depCtx.setIlvResource(ctx.getIlvResource());
			depCtx.setResource(newResource, ctx.getResourceMappingNode());

		} finally {
			_lockActivityEvents.decrementAndGet();
		}
	}

	private IloActivityMoveContext<A, E, R> _createActivityMoveContext(IlvActivity ilvActivity, A activity,
	    IloGanttMappingNode activityMappingNode) {
		// Whichever of the chart activity and the model activity is missing is resolved through
		// the mapping model. The mapping node is looked up only when the model allows duplicates.
		// A failed lookup leaves the activity null.
		if (ilvActivity == null) {
			IloGanttMappingModel model = ganttView.getGanttMappingModel(chart.getGanttModel());
			ilvActivity = model == null ? null : model.getIlvActivity(activity, activityMappingNode);
		} else if (activity == null) {
			IloGanttMappingModel model = ganttView.getGanttMappingModel(chart.getGanttModel());
			if (model != null) {
				try {
					activity = (A) (model.getActivity(ilvActivity));
				} catch (Exception ex) {
					activity = null;
				}

				if ((activity != null) && model.isAllowDuplicates()) {
					activityMappingNode = model.getActivityMappingNode(ilvActivity);
				}
			}
		}
		
		IloActivityMoveContext<A, E, R> ctx = createActivityMoveContext(activity, activityMappingNode);
		// The chart activity, view and chart are set on every context, whichever subclass factory
		// created it.
		ctx.setIlvActivity(ilvActivity);

		// link to this instance
		ctx.setGanttView(ganttView);
		ctx.setHierarchyChart(chart);

		return ctx;
	}
	
	/**
	 * Creates an activity move context.
	 * <p>
	 * This method can be overriden by subclasses so that it creates and returns an instance of <code>IloActivityMoveContext</code>.
	 * @param activity A given activity.
	 * @param activityNode An mapping node to which the activity belongs.
	 * @return A move context.
	 */
	protected IloActivityMoveContext<A, E, R> createActivityMoveContext(A activity, IloGanttMappingNode activityNode) {
		return new IloActivityMoveContext<A, E, R>(activity, activityNode);
	}

	private IloActivityMoveContext<A, E, R> getActivityMoveContext(IlvActivity activity) {
		for (IloActivityMoveContext<A, E, R> ctx : _activityCtxs) {
			if (ctx.getIlvActivity() == activity) {
				return ctx;
			}
		}
		return null;
	}

	private IloActivityMoveContext<A, E, R> ensureReservationMoveContext(ReservedResourceEvent reservationEvent) {
		IloActivityMoveContext<A, E, R> ctx = getActivityMoveContext(reservationEvent.getReservation().getActivity());
		if (ctx == null) {
			// When only one reservation move is allowed, a second activity throws. The caller
			// vetoes the event.
			if ((_activityCtxs.size() != 0) && (getCanMoveMultipleReservations() == false)) {
				throw new IllegalArgumentException("Error: mismatched reservation");
			}
			IlvActivity ilvActivity = reservationEvent.getReservation().getActivity();
			ctx = _createActivityMoveContext(ilvActivity, null, null);
			// A reservation event carries no interval, so the activity's current interval becomes
			// the value to restore.
			ctx.setOldTimeInterval(ilvActivity.getTimeInterval());
			_activityCtxs.add(ctx);
			populateDependentActivityContexts(ctx);
		}
		return ctx;
	}

	protected boolean isValidatePlanOnDrag() {
		return false;
	}

	private void showStatusMessage(String message, boolean ok, IloActivityMoveContext<A, E, R> ctx) {
		for (IloInteractorStatusView statusView : _statusViews) {
			statusView.showStatus(message, ok, ctx);
		}
	}

	private String getString(String key, Object... args) {
		if (args.length == 0) {
			return ganttView.getODMApplication().getResourceProvider().getString(key);
		}
		return ganttView.getODMApplication().getResourceProvider().getFormattedString(key, args);
	}

	private void notifyManualEditing(boolean editing) {
		// does nothing
	}

	/**
	 * Registers an interactor status view.
	 * 
	 * @param statusView
	 *          The status view to be registered with this interactor.
	 */
	public void addInteractorStatusView(IloInteractorStatusView statusView) {
		// A view that is already registered is not added twice, so each view is notified once.
		if (!_statusViews.contains(statusView)) {
			_statusViews.add(statusView);
		}
	}

	/**
	 * Removes an interactor status view.
	 * 
	 * @param statusView
	 *          The status view to be unregistered with this interactor.
	 */
	public void removeInteractorStatusView(IloInteractorStatusView statusView) {
		_statusViews.remove(statusView);
	}

	/**
	 * Enables or disables the cursor status view.
	 * <p>
	 * The cursor status view displays the status of an activity or reservation
	 * move with the cursor shape. This means that the cursor is replaced with the
	 * invalid move cursor during the move if the move is not valid.
	 * 
	 * @param enabled
	 *          <code>true</code> to enables the cursor status (as a default).
	 */
	public void setCursorStatusEnabled(boolean enabled) {
		IloCursorStatusView statusView = getInteractorStatusView(IloCursorStatusView.class);
		// At most one cursor view is kept. Disabling removes the first one found.
		if (enabled && (statusView == null)) {
			addInteractorStatusView(new IloCursorStatusView(this.chart) {
				@Override
				protected Cursor getInvalidCursor() {
					return IloAbstractActivityMoveHandler.this.getInvalidMoveCursor();
				}

				@Override
				protected Cursor getValidCursor() {
					return IloAbstractActivityMoveHandler.this.getValidMoveCursor();
				}
			});
		} else if ((enabled == false) && (statusView != null)) {
			removeInteractorStatusView(statusView);
		}
	}

	protected boolean canMoveToInvalidPosition() {
		if (_moveInvalidPosition != null) {
			return _moveInvalidPosition.booleanValue();
		} else {
			// Default when no explicit setting: invalid positions are allowed unless the cursor
			// view is the only registered view. The constructor registers just the cursor view, so
			// by default invalid moves are vetoed. Enabling the tooltip view makes two views and
			// allows them. With no views at all they are also allowed.
			return _statusViews.size() > 1 || (getInteractorStatusView(IloCursorStatusView.class) == null);
		}
	}

	/**
	 * Specifies whether to move the reservation to an invalid position.
	 * <p>
	 * By default, the move is cancelled if the position is not valid.
	 * 
	 * @param canMove
	 *          <code>true</code> to move the reservation to an invalid position.
	 */
	public void setCanMoveToInvalidPosition(boolean canMove) {
		_moveInvalidPosition = canMove;
	}

	protected Cursor getValidMoveCursor() {
		return null;
	}

	protected Cursor getInvalidMoveCursor() {
		return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
	}

	/**
	 * Enables or disables the tooltip status view.
	 * <p>
	 * The tooltip status view displays the status of an activity or reservation
	 * move with a tooltip.
	 * 
	 * @param enabled
	 *          <code>true</code> to enables the tooltip status.
	 */
	public void setTooltipStatusEnabled(boolean enabled) {
		IloTooltipStatusView statusView = getInteractorStatusView(IloTooltipStatusView.class);
		if (enabled && (statusView == null)) {
			IloResourceProvider rp = ganttView.getODMApplication().getResourceProvider();
			Icon validIcon = rp.getImageIcon("Icons.validMove");
			Icon invalidIcon = rp.getImageIcon("Icons.forbiddenMove");
			addInteractorStatusView(new IloTooltipStatusView(chart, validIcon, invalidIcon));
		} else if ((enabled == false) && (statusView != null)) {
			removeInteractorStatusView(statusView);
		}
	}

	/**
	 * Returns the current tooltip window, if tooltip status display is enabled.
	 * 
	 * @return The Swing popup of the tooltip or <code>null</code>.
	 */
	public Popup getTooltipWindow() {
		IloTooltipStatusView statusView = getInteractorStatusView(IloTooltipStatusView.class);
		return (statusView == null) ? null : statusView.getTooltipWindow();
	}

	/**
	 * Returns the current tooltip position, if tooltip status display is enabled.
	 * 
	 * @return The position of the tooltip or <code>null</code>.
	 */
	public Point getTooltipPosition() {
		IloTooltipStatusView statusView = getInteractorStatusView(IloTooltipStatusView.class);
		return (statusView == null) ? null : statusView.getTooltipPosition();
	}

	/**
	 * Enables or disables the status bar status view.
	 * <p>
	 * The status bar status view displays the status of an activity or
	 * reservation move in the application status bar.
	 * 
	 * @param enabled
	 *          <code>true</code> to enables the status bar status.
	 */
	public void setStatusBarStatusEnabled(boolean enabled) {
		IloStatusBarStatusView statusView = getInteractorStatusView(IloStatusBarStatusView.class);
		if (enabled && (statusView == null)) {
			addInteractorStatusView(new IloStatusBarStatusView(ganttView.getODMApplication()));
		} else if ((enabled == false) && (statusView != null)) {
			removeInteractorStatusView(statusView);
		}
	}

	/**
	 * Returns a registered status view given its class.
	 * 
	 * @param <T>
	 *          The expected return view.
	 * @param viewClass
	 *          The requested view specification.
	 * 
	 * @return The status view of the requested type or <code>null</code> if none.
	 */
	@SuppressWarnings("unchecked")
	public <T extends IloInteractorStatusView> T getInteractorStatusView(Class<T> viewClass) {
		for (IloInteractorStatusView statusView : _statusViews) {
			// Returns the first view of the class or a subclass. The anonymous cursor view added
			// in setCursorStatusEnabled matches IloCursorStatusView.
			if (viewClass.isAssignableFrom(statusView.getClass())) {
				return (T) statusView;
			}
		}
		return null;
	}

	private boolean isActivityEventLocked() {
		return _lockActivityEvents.get() != 0;
	}

	class MoveListener implements IloGanttMoveListener {
		public void startedActivityMove() {
			IloAbstractActivityMoveHandler.this.startedActivityMove();
		}

		public void abortedActivityMove() {
			IloAbstractActivityMoveHandler.this.abortedActivityMove();
		}

		public void finishedActivityMove() {
			IloAbstractActivityMoveHandler.this.finishedActivityMove();
		}

		public void activityChanged(ActivityEvent evt) {
			// Events are forwarded only while this class is not changing the chart itself.
			if (isActivityEventLocked() == false) {
			  IloAbstractActivityMoveHandler.this.activityChanged(evt);
			}
		}

		public void reservationChanged(ReservationEvent evt) {
			if (isActivityEventLocked() == false) {
			  IloAbstractActivityMoveHandler.this.reservationChanged(evt);
			}
		}
	}
}
