package ilog.odm.studio.views.gantt.interactors;

import ilog.odm.studio.views.IloGanttView;
import ilog.odm.studio.views.gantt.model.IloGanttMappingModel;
import ilog.odm.studio.views.gantt.model.IloGanttMappingNode;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.event.ReservedResourceEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * A helper class which holds contextual information about an activity that is
 * being moved.
 * 
 */
public class IloActivityMoveContext<A, E, R> {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private IlvActivity _ilvActivity;
	private IlvTimeInterval _oldTimeInterval;
	private IlvTimeInterval _newTimeInterval;
	private IlvResource _oldIlvResource;
	private IlvResource _newIlvResource;
	private IlvReservation _ilvReservation; // the reservation to move to a
											// new resource, if any
	private IloGanttView<?> _ganttView;
	private IlvHierarchyChart _chart;
	private List<IloActivityMoveContext<A, E, R>> _dependentActivities;
	private boolean _validMove = true; // set to false by a move validator
	private String _statusMessage;

	private E _reservation; // potentially null
	private IloGanttMappingNode _reservationMappingNode; // potentially null;

	private A _activity;
	private IloGanttMappingNode _activityMappingNode;

	private R _oldResource;
	private IloGanttMappingNode _oldResourceMappingNode; // if there is a
															// duplicate

	private R _newResource;
	private IloGanttMappingNode _newResourceMappingNode; // if there is a
															// duplicate

	private IloActivityMoveContext _parentActivityContext = null;

	/**
	 * Only the activity and its mapping node are set here. The gantt view and hierarchy chart must
	 * be set before any lazy lookup, because lookups dereference both.
	 */
	public IloActivityMoveContext(A activity, IloGanttMappingNode mappingNode) {
		_activity = activity;
		_activityMappingNode = mappingNode;
	}

	/**
	 * If this move was rejected during validation, then the status message
	 * contains the reason for that rejection.
	 * 
	 * @return The reason for rejection of this move, null otherwise
	 */
	public String getStatusMessage() {
		return _statusMessage;
	}

	public void setStatusMessage(String newMessage) {
		_statusMessage = newMessage;
	}

	/**
	 * Gets the activity being moved (IlvActivity gantt-model object).
	 * 
	 * @return The moved activity (IlvActivity)
	 */
	public IlvActivity getIlvActivity() {
		return _ilvActivity;
	}

	void setIlvActivity(IlvActivity activity) {
		_ilvActivity = activity;
	}

	/**
	 * Gets the moved Activity model object.
	 * 
	 * @return The activity model object
	 */
	public A getActivity() {
		// The model object is looked up on first use and cached. A failed lookup leaves it null,
		// so the lookup runs again on the next call.
		if (_ilvActivity != null && _activity == null)
			resolveActivityModelObjects();
		return _activity;
	}

	void setActivity(A activity) {
		_activity = activity;
	}

	public IloGanttMappingNode getActivityMappingNode() {
		if (_activityMappingNode == null && _ilvActivity != null)
			resolveActivityModelObjects();
		return _activityMappingNode;
	}

	void setActivityMappingNode(IloGanttMappingNode mappingNode) {
		_activityMappingNode = mappingNode;
	}

	// this method resolves the source model object for the activity
	// and sets the activity mapping node in case duplicates are allowed.
	@SuppressWarnings("unchecked")
	private void resolveActivityModelObjects() {
		// Both fields are reset first so a failed lookup never leaves a value from an earlier
		// resolution. The mapping node is only looked up when duplicates are allowed; otherwise it
		// stays null.
		IloGanttMappingModel mappingModel = _ganttView
				.getGanttMappingModel(_chart.getGanttModel());
		_activity = null;
		_activityMappingNode = null;
		if (mappingModel != null) {
			try {
				// Any exception from the mapping model yields a null activity rather than failing
				// the move.
				_activity = (A) mappingModel.getActivity(_ilvActivity);
			} catch (Exception e) {
				_activity = null; // just return null;
			}
			if (_activity != null && mappingModel.isAllowDuplicates())
				_activityMappingNode = mappingModel
						.getActivityMappingNode(_ilvActivity);
		}
	}

	public IloGanttView<?> getGanttView() {
		return _ganttView;
	}

	void setGanttView(IloGanttView<?> view) {
		_ganttView = view;
	}

	public IlvHierarchyChart getHierarchyChart() {
		return _chart;
	}

	public void setHierarchyChart(IlvHierarchyChart chart) {
		_chart = chart;
	}

	/**
	 * Gets the Gantt mapping model associated with the IloGanttView.
	 * 
	 * @return The Gantt mapping model
	 */
	public IloGanttMappingModel getGanttMappingModel() {
		return _ganttView.getGanttMappingModel(_chart.getGanttModel());
	}

	/**
	 * Does the old start/end time differ from the new start/end time?
	 * 
	 * @return true if the activity start/end times have changed, false
	 *         otherwise
	 */
	public boolean isActivityTimeChange() {
		// A resource change takes precedence: when the reservation now sits on another resource,
		// this returns false even if the times differ too. It is also false until the old interval
		// has been recorded.
		return !isReservationChange() && _oldTimeInterval != null
				&& !_oldTimeInterval.equals(_ilvActivity.getTimeInterval());
	}

	/**
	 * Does the old start/end time differ from the new start/end time?
	 * 
	 * @return true if the activity start/end times have changed, false
	 *         otherwise
	 */
	boolean isActivityTimeChange(IlvTimeInterval ti) {
		// A null interval means compare against the activity's current interval.
		if (ti == null)
			ti = _ilvActivity.getTimeInterval();
		return !isReservationChange() && _oldTimeInterval != null
				&& !_oldTimeInterval.equals(ti);
	}

	public IlvTimeInterval getOldTimeInterval() {
		return _oldTimeInterval;
	}

	void setOldTimeInterval(IlvTimeInterval ti) {
		_oldTimeInterval = ti;
	}

	public Date getInitialStartTime() {
		// Without a recorded old interval, the activity's current times stand in. With no activity
		// either, the result is null.
		return (_oldTimeInterval != null) ? _oldTimeInterval.getStart()
				: ((_ilvActivity == null) ? null : _ilvActivity.getStartTime());
	}

	public Date getInitialEndTime() {
		return (_oldTimeInterval != null) ? _oldTimeInterval.getEnd()
				: ((_ilvActivity == null) ? null : _ilvActivity.getEndTime());
	}

	public Date getStartTime() {
		// A stored new interval overrides the activity's current times.
		if (_newTimeInterval != null)
			return _newTimeInterval.getStart();
		else
			return (_ilvActivity == null) ? null : _ilvActivity.getStartTime();
	}

	public Date getEndTime() {
		if (_newTimeInterval != null)
			return _newTimeInterval.getEnd();
		else
			return (_ilvActivity == null) ? null : _ilvActivity.getEndTime();
	}

	/**
	 * Set the start and end time on the moved activity.
	 * 
	 * @param start
	 *          The new start date/time
	 * @param end
	 *          The new end date/time
	 */
	public void setStartEndTimes(Date start, Date end) {
		// This writes to the gantt model activity only. It does not update the stored new
		// interval, which getStartTime and getEndTime still prefer when set.
		_ilvActivity.setTimeInterval(new IlvTimeInterval(start, end));
	}

	void setNewTimeInterval(IlvTimeInterval interval) {
		_newTimeInterval = interval;
	}

	IlvTimeInterval getNewTimeInterval() {
		return _newTimeInterval;
	}

	/**
	 * Called when a reservation event has occurred on the gantt model for the
	 * moved activity.
	 * 
	 * @param resEvt
	 *          The reservation moved event
	 */
	void reservationChanged(ReservedResourceEvent resEvt) {
		// Only the first event records the initial resource and reservation. After moves A to B to
		// C, the initial resource stays A while the new resource becomes C.
		if (_oldIlvResource == null) {
			_oldIlvResource = resEvt.getOldResource();
			_ilvReservation = resEvt.getReservation();
		}
		_newIlvResource = resEvt.getNewResource();
		// Cached resolutions belong to the previous resource, so they are dropped and resolved
		// again from the new IlvResource.
		_newResource = null; // clear it so we won't keep it
		_newResourceMappingNode = null;
	}

	/**
	 * Gets the reservation moved. Note this may return null.
	 * 
	 * @return The reservation moved.
	 */
	public IlvReservation getIlvReservation() {
		return _ilvReservation;
	}

	void setIlvReservation(IlvReservation res) {
		_ilvReservation = res;
	}

	/**
	 * Gets the reservation moved to a new Resource. This method will return the
	 * reservation from the source model which maps to the reservation moved.
	 * Note the result of this method may be null if the reservation has not been
	 * mapped.
	 * 
	 * @return The reservation model object
	 */
	public E getReservation() {
		if (_ilvReservation != null && _reservation == null)
			resolveReservationModelObjects();

		return _reservation;
	}

	public IloGanttMappingNode getReservationMappingNode() {
		if (_ilvReservation != null && _reservationMappingNode == null)
			resolveReservationModelObjects();

		return _reservationMappingNode;
	}

	@SuppressWarnings("unchecked")
	private void resolveReservationModelObjects() {
		IloGanttMappingModel mappingModel = getGanttMappingModel();
		_reservation = null;
		_reservationMappingNode = null;
		if (mappingModel != null) {
			try {
				_reservation = (E) mappingModel.getReservation(_ilvReservation);
			} catch (Exception e) {
				_reservation = null; // just return null;
			}

			// The mapping node is only looked up when duplicates are allowed.
			if (_reservation != null && mappingModel.isAllowDuplicates()) {
				_reservationMappingNode = mappingModel
						.getReservationMappingNode(_ilvReservation);
			}
		}
	}

	IlvReservation resolveReservation(IlvResource resource) {
		// Activities are matched by identity. On a match, the reservation and its current resource
		// become the initial state. With no match, null is returned and no field changes.
		Iterator<IlvReservation> iter = getHierarchyChart().getGanttModel()
				.reservationIterator(resource);
		while (iter.hasNext()) {
			IlvReservation r = iter.next();
			if (r.getActivity() == _ilvActivity) {
				_ilvReservation = r;
				_oldIlvResource = r.getResource();
				return r;
			}
		}
		return null;
	}

	/**
	 * Determines whether a reservation move has been performed.
	 * 
	 * @return true if the activity has been moved to a different resource false
	 *         otherwise
	 */
	public boolean isReservationChange() {
		// Resources are compared by identity. The result is false until an initial resource has
		// been recorded.
		return _oldIlvResource != null
				&& _ilvReservation.getResource() != _oldIlvResource;
	}

	/**
	 * Gets the activity's resource at the start of the move interaction.
	 * 
	 * @return The old IlvResource from the gantt model
	 */
	public IlvResource getInitialIlvResource() {
		return _oldIlvResource;
	}

	void setInitialIlvResource(IlvResource resource) {
		_oldIlvResource = resource;
	}

	/**
	 * Gets the Resource object from the source model for the activity's initial
	 * resource. Note this will return null if the resource has not been mapped.
	 * 
	 * @return The model resource object
	 */
	public R getInitialResource() {
		if (_oldResource == null && _oldIlvResource != null)
			resolveInitialResourceModelObjects();

		return _oldResource;
	}

	public IloGanttMappingNode getInitialResourceMappingNode() {
		if (_oldResourceMappingNode == null && _oldIlvResource != null)
			resolveInitialResourceModelObjects();

		return _oldResourceMappingNode;
	}

	@SuppressWarnings("unchecked")
	private void resolveInitialResourceModelObjects() {
		IloGanttMappingModel mappingModel = getGanttMappingModel();
		_oldResource = null;
		_oldResourceMappingNode = null;
		if (mappingModel != null) {
			try {
				_oldResource = (R) mappingModel.getResource(_oldIlvResource);
			} catch (Exception e) {
				_oldResource = null; // just return null;
			}
			if (_oldResource != null && mappingModel.isAllowDuplicates()) {
				_oldResourceMappingNode = mappingModel
						.getResourceMappingNode(_oldIlvResource);
			}
		}
	}

	public IlvResource getIlvResource() {
		return _newIlvResource;
	}

	/**
	 * Gets the gantt model resource that the activity is being moved to. Note
	 * the result of this method may be null if the resource has not been mapped.
	 * 
	 * @return The new resource object
	 */
	public R getResource() {
		if (_newResource == null && _newIlvResource != null)
			resolveNewResourceModelObjects();

		return _newResource;
	}

	public IloGanttMappingNode getResourceMappingNode() {
		if (_newResourceMappingNode == null && _newIlvResource != null)
			resolveNewResourceModelObjects();

		return _newResourceMappingNode;
	}

	public void setResource(R resource, IloGanttMappingNode node) {
		IloGanttMappingModel mappingModel = getGanttMappingModel();
		// This requires a mapping model for the chart's gantt model. It throws before anything
		// changes when the resource and node map to no IlvResource.
		IlvResource ilvResource = mappingModel.getIlvResource(resource, node);
		if (ilvResource == null)
			throw new IllegalArgumentException(
					"Cannot find a matching IlvResource for the speciifed resource "
							+ resource);
		// setResource(IlvResource) clears the cached resource and node, so the given ones must be
		// stored after it.
		setResource(ilvResource);
		_newResourceMappingNode = node;
		_newResource = resource;
	}

	public void setResource(IlvResource newResource) {
		// The initial resource is captured just before the first reassignment. The new IlvResource
		// field is not assigned here. Without a reservation, the only effect is clearing the
		// cache.
		_newResourceMappingNode = null; // reset - we don't know which
		_newResource = null; // reset, resolved again from the new resource
		if (_ilvReservation != null) {
			if (_oldIlvResource == null)
				_oldIlvResource = _ilvReservation.getResource();
			_ilvReservation.setResource(newResource);
		}
	}

	@SuppressWarnings("unchecked")
	private void resolveNewResourceModelObjects() {
		IloGanttMappingModel mappingModel = getGanttMappingModel();
		_newResource = null;
		_newResourceMappingNode = null;
		if (mappingModel != null) {
			try {
				_newResource = (R) mappingModel.getResource(_newIlvResource);
			} catch (Exception e) {
				_newResource = null; // just return null;
			}
			if (_newResource != null && mappingModel.isAllowDuplicates()) {
				_newResourceMappingNode = mappingModel
						.getResourceMappingNode(_newIlvResource);
			}
		}
	}

	void setIlvResource(IlvResource newResource) {
		// Unlike setResource, this records the new IlvResource directly and never touches the
		// initial resource.
		_newIlvResource = newResource;
		if (_ilvReservation != null)
			_ilvReservation.setResource(newResource);
	}

	public boolean isDependentActivity() {
		return _parentActivityContext != null;
	}

	public IloActivityMoveContext getParentActivityContext() {
		return _parentActivityContext;
	}

	void setParentActivityContext(IloActivityMoveContext parent) {
		_parentActivityContext = parent;
	}

	void setDependentActivityContexts(IloActivityMoveContext<A, E, R>[] contexts) {
		// The array is copied into a new list, so later changes to the array or list do not affect
		// each other.
		_dependentActivities = new ArrayList<IloActivityMoveContext<A, E, R>>(Arrays
				.asList(contexts));
	}

	List<IloActivityMoveContext<A, E, R>> getDependentActivityContexts() {
		return _dependentActivities;
	}

	boolean isValidMove() {
		return _validMove;
	}

	void setValidMove(boolean valid) {
		_validMove = valid;
	}

	/**
	 * This is a snapshot of the move fields for saveState and restoreState. The view, chart,
	 * parent, dependents and status message are not captured, so a restore leaves them as they
	 * are. Fields hold references, so the snapshot shares the interval and reservation objects
	 * with the context.
	 */
	static class State<A, E, R> {
		private final IlvActivity _ilvActivity;
		private final IlvTimeInterval _oldTimeInterval;
		private IlvTimeInterval _newTimeInterval;
		private final IlvResource _oldIlvResource;
		private final IlvResource _newIlvResource;
		private final IlvReservation _ilvReservation; // the reservation to move to
																									 // a new resource, if
																									 // any
		private final E _reservation; // potentially null
		private final IloGanttMappingNode _reservationMappingNode; // potentially
																															 // null;
		private final A _activity;
		private final IloGanttMappingNode _activityMappingNode;
		private final R _oldResource;
		private final IloGanttMappingNode _oldResourceMappingNode; // if there is a
																															// duplicate
		private final R _newResource;
		private final IloGanttMappingNode _newResourceMappingNode; // if there is a
																															// duplicate
		private final boolean _validMove;

		public State(IloActivityMoveContext<A, E, R> ctx) {
			_ilvActivity = ctx._ilvActivity;
			_oldTimeInterval = ctx._oldTimeInterval;
			_newTimeInterval = ctx._newTimeInterval;
			_newTimeInterval = ctx._newTimeInterval;
			_oldIlvResource = ctx._oldIlvResource;
			_newIlvResource = ctx._newIlvResource;
			_ilvReservation = ctx._ilvReservation;
			_reservation = ctx._reservation;
			_reservationMappingNode = ctx._reservationMappingNode;
			_activity = ctx._activity;
			_activityMappingNode = ctx._activityMappingNode;
			_oldResource = ctx._oldResource;
			_oldResourceMappingNode = ctx._oldResourceMappingNode;
			_newResource = ctx._newResource;
			_newResourceMappingNode = ctx._newResourceMappingNode;
			_validMove = ctx._validMove;
		}
	}

	State<A, E, R> saveState() {
		State<A, E, R> result = new State<A, E, R>(this);
		return result;
	}

	void restoreState(State<A, E, R> state) {
		// Restoring also brings back the cached model resolutions, so no lookup is forced
		// afterwards.
		_ilvActivity = state._ilvActivity;
		_oldTimeInterval = state._oldTimeInterval;
		_newTimeInterval = state._newTimeInterval;
		_oldIlvResource = state._oldIlvResource;
		_newIlvResource = state._newIlvResource;
		_ilvReservation = state._ilvReservation;
		_reservation = state._reservation;
		_reservationMappingNode = state._reservationMappingNode;
		_activity = state._activity;
		_activityMappingNode = state._activityMappingNode;
		_oldResource = state._oldResource;
		_oldResourceMappingNode = state._oldResourceMappingNode;
		_newResource = state._newResource;
		_newResourceMappingNode = state._newResourceMappingNode;
		_validMove = state._validMove;
	}
}
