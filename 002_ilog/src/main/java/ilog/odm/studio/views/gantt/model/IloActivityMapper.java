/*
 * Maps business objects supplied by the Gantt mapping model onto IlvActivity objects in an
 * IlvGanttModel, taking root activities when no parent is given and child activities otherwise.
 * During a load, startLoadModel creates a table of start and end dates per node, preProcessObject
 * fills it, and the date lookups read it before falling back to the mapping model; endLoadModel
 * discards it. A parent lacking a date derives it from its children's recorded dates, and an
 * object with no date at all is reported and removed. When activities are reparented or added from
 * events, their reservations are queued for recreation on the reservation mapper.
 */
package ilog.odm.studio.views.gantt.model;

import ilog.odm.dom.IloDomCollector;
import ilog.odm.dom.IloDomModelManager;
import ilog.odm.studio.views.mapping.IloViewMapper;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ActivityIDEvent;
import ilog.views.gantt.event.ActivityNameEvent;
import ilog.views.gantt.event.ActivityTimeIntervalEvent;
import ilog.views.gantt.model.general.IlvGeneralActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This mapper allows you to visualize business objects as activities in a
 * Gantt chart.
 */
public class IloActivityMapper<Collector extends IloDomCollector> extends
		IloGanttViewMapper<Collector, IlvActivity> {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Software Ltd 2005,2012";

	public static final String MAPPER_NAME = "Activity";

	private static final String ROOT_ACTIVITY_ID = "__RootActivity";
	private static final String ROOT_ACTIVITY_Name = "RootActivity";

	static IloViewMapper.Property ID_PROPERTY = new IloViewMapper.Property("id",
			"ID", String.class);
	static IloViewMapper.Property NAME_PROPERTY = new IloViewMapper.Property("name",
			"Name", String.class);
	static IloViewMapper.Property TIME_INTERVAL_PROPERTY = 
			new IloViewMapper.Property("timeInterval", "Time Invertal", IlvTimeInterval.class);
	static IloViewMapper.Property START_DATE_PROPERTY = new IloViewMapper.Property("startDate",
			"Start Date", Date.class);
	static IloViewMapper.Property END_DATE_PROPERTY = new IloViewMapper.Property("endDate",
			"End Date", Date.class);

	private final IloReservationMapper _reservationMapper;
	
	/**
	 * The view properties returned by getViewProperties. TIME_INTERVAL_PROPERTY is not listed
	 * here, but getViewPropertyValue and setViewPropertyValue still handle it, and
	 * updateObjectProperty uses it when dates change.
	 */
	static IloViewMapper.Property[] _VIEW_PROPERTIES = { ID_PROPERTY,
			NAME_PROPERTY, START_DATE_PROPERTY, END_DATE_PROPERTY };

	public IloActivityMapper(IloGanttMappingModel ganttMappingModel, IloReservationMapper reservationMapper) {
		super(ganttMappingModel);
		_reservationMapper = reservationMapper;
		setInitializationMode(IloViewMapper.InitializationMode.ONE_PASS_MODEL_VIEW);
		setManageIds(true);
	}
	
	@Override
	public String getName() {
		return MAPPER_NAME;
	}

	@Override
	protected IlvActivity createRootViewObject() {
		// The root placeholder gets the current time as both its start and its end.
		return new IlvGeneralActivity(ROOT_ACTIVITY_ID, ROOT_ACTIVITY_Name, new Date(), new Date());
	}

	@Override
	protected void startLoadModel(IloDomModelManager<Collector> modelMgr) {
		super.startLoadModel(modelMgr);
		// A new table is created for each load. preProcessObject looks up children's entries here,
		// so only children that were preprocessed before their parent can contribute dates to it.
		_startEndDates = new HashMap<IloViewMapper.Node<IlvActivity>, Date[]>(_initialCapacity);
	}

	@Override
	protected void endLoadModel(IloDomModelManager<Collector> modelMgr) {
		super.endLoadModel(modelMgr);
		// With the table null, _getActivityStart and _getActivityEnd go straight to the mapping
		// model outside a load.
		_startEndDates = null;
	}

	@Override
	protected Collection<Object> getModelObjects(Object parent)
			throws Exception {
		return (parent == null) ?
				getGanttMappingModel().getRootActivities() :
				getGanttMappingModel().getChildActivities(parent);
	}

	@Override
	protected void preProcessObject(IloViewMapper.Node<IlvActivity> node, List<IloViewMapper.Node<IlvActivity>> children) {
		super.preProcessObject(node, children);
		// The node is marked as processing only while its dates are looked up, and the mark is
		// cleared before any error or removal below.
		addProcessingNode(node);
		Object object = node.getObject();
		Date startDate = _getActivityStart(object);
		Date endDate = _getActivityEnd(object);
		removeProcessingNode(node);
		
		if(startDate == null || endDate == null) {
			// A leaf with a missing date has no children to derive it from, so it is reported and
			// removed from the mapping.
			if(children.isEmpty()) {
				showError((startDate == null ? "No start date for " :"No end date for ") + object);
				removeObject(object);
				return;
			}
			
			// Each child with recorded dates widens the range: start becomes the earliest non-null
			// start and end the latest non-null end, even where the parent already had a date. For
			// example, a parent start of 5 with no end, and children [3,8] and [4,10], gives a
			// start of 3 and an end of 10.
			for(IloViewMapper.Node<IlvActivity> childNode : children) {
				Date[] childDates = _startEndDates.get(childNode);
				if(childDates != null) {
					Date date = childDates[0];
					startDate = startDate == null ? date : date == null ? startDate :
						(startDate.after(date) ? date : startDate);
					date = childDates[1];
					endDate = endDate == null ? date : date == null ? endDate :
						(endDate.before(date) ? date : endDate);
				}
			}
			// A date is still missing when no child recorded one, so the object is dropped in the
			// same way as a leaf.
			if(startDate == null || endDate == null) {
				showError((startDate == null ? "No start date for " :"No end date for ") + object);
				removeObject(object);
				return;				
			}
		}
		// The entry is recorded so that a parent preprocessed later can widen its range from this
		// node, and so that the date lookups return these values during the load.
		_startEndDates.put(node, new Date[] {startDate, endDate});
		
		// Groups also keep the derived dates on the object itself, so getActivityGroupStart and
		// getActivityGroupEnd can still return them after endLoadModel clears the table.
		if(object instanceof ActivityGroup) {
			((ActivityGroup) object).setStartDate(startDate);
			((ActivityGroup) object).setEndDate(endDate);
		}
	}
	@Override
	public boolean isAllowGroups() {
		return true;
	}

	@Override
	protected IloViewMapper.Group createGroup(String id, String title) {
		return new ActivityGroup(id, title);
	}

	@Override
	public void setGroupTitle(Object group, String title) {
		super.setGroupTitle(group, title);
		// If the group already has an activity, that activity is renamed so the chart shows the
		// new title.
		IlvActivity activity = getViewObject(group);
		if(activity != null) {
			activity.setName(title);
		}
	}
	
	@Override
	public IloViewMapper.Property[] getViewProperties() {
		return _VIEW_PROPERTIES;
	}

	@Override
	protected Object getPredefinedProperty(IloViewMapper.Property property,
			Object activity) {
		// Properties are matched by identity against the static constants. Any other instance
		// falls through to the superclass.
		if (property == ID_PROPERTY) {
			return _getActivityId(activity);
		}
		if (property == NAME_PROPERTY) {
			return _getActivityName(activity);
		}
		if (property == START_DATE_PROPERTY) {
			return _getActivityStart(activity);
		}
		if (property == END_DATE_PROPERTY) {
			return _getActivityEnd(activity);
		}
		return super.getPredefinedProperty(property, activity);

	}

	@Override
	public Object getDefaultPredefinedProperty(IloViewMapper.Property property,
			Object object) {
		if (property == ID_PROPERTY) {
			Object id = super.getDefaultPredefinedProperty(property, object);
			// When the superclass gives no ID, one is generated with getDefaultId.
			return id != null ? id : getDefaultId(object);
		}
		return super.getDefaultPredefinedProperty(property, object);
	}

	private static final String[] EMPTY_ARRAY = new String[0];
	/**
	 * These are the positions of the matching properties in _VIEW_PROPERTIES.
	 */
	static final int ID_PROPERTY_INDEX = 0;
	static final int NAME_PROPERTY_INDEX = 1;
	static final int START_DATE_PROPERTY_INDEX = 2;

	@Override
	protected String[] getCustomPropertyNames(Object activity) {
		// Groups report no custom properties.
		return isGroup(activity) ? EMPTY_ARRAY :
			getGanttMappingModel().getActivityCustomPropertyNames(activity);
	}

	@Override
	protected Object getCustomProperty(String propertyName, Object activity) {
		return getGanttMappingModel().getActivityCustomProperty(activity, propertyName);
	}

	private String _getActivityId(Object activity) {
		// A group takes its ID and name from the group itself, and any other object asks the
		// mapping model.
		return isGroup(activity) ? getGroupId(activity) : 
			getGanttMappingModel().getActivityId(activity);
	}

	private String _getActivityName(Object activity) {
		return isGroup(activity) ? getGroupTitle(activity) : 
			getGanttMappingModel().getActivityName(activity);
	}
	
	Date getActivityGroupStart(Object group) {
		return ((ActivityGroup) group).getStartDate();
	}
	
	Date getActivityGroupEnd(Object group) {
		return ((ActivityGroup) group).getEndDate();
	}

	
	/**
	 * Holds a [start, end] pair per node, and is non-null only between startLoadModel and
	 * endLoadModel.
	 */
	private Map<IloViewMapper.Node<IlvActivity>, Date[]> _startEndDates;

	/**
	 * During a load, a non-null start recorded for the object's node takes priority. Otherwise, or
	 * outside a load, the mapping model supplies the group start or the activity start.
	 */
	private Date _getActivityStart(Object activity) {
		if(_startEndDates != null) {
			IloViewMapper.Node<IlvActivity> node = getNode(activity);
			Date[] dates = node == null ? null : _startEndDates.get(node);
			Date date = dates != null ? dates[0] : null;
			if(date != null) {
				return date;
			}			
		}
		return (activity instanceof ActivityGroup) ? getGanttMappingModel().getActivityGroupStart(activity) :
			getGanttMappingModel().getActivityStart(activity);
	}

	/**
	 * Works like _getActivityStart but reads index 1 of the recorded pair.
	 */
	private Date _getActivityEnd(Object activity) {
		if(_startEndDates != null) {
			IloViewMapper.Node<IlvActivity> node = getNode(activity);
			Date[] dates = node == null ? null : _startEndDates.get(node);
			Date date = dates != null ? dates[1] : null;
			if(date != null) {
				return date;
			}			
		}
		return (activity instanceof ActivityGroup) ? getGanttMappingModel().getActivityGroupEnd(activity) :
			getGanttMappingModel().getActivityEnd(activity);
	}

	// MODEL ------------------------------------------------------------------------------------

	@Override
	protected IlvActivity createViewObject(IlvActivity parent, Object object,
			String uniqueId) {
		IloGanttMappingModel mappingModel = getGanttMappingModel();
		// A uniqueId passed by the caller takes precedence over the object's own ID.
		return mappingModel.createIlvActivity(object, (uniqueId == null ? _getActivityId(
				object) : uniqueId), _getActivityName(object),
				_getActivityStart(object),
				_getActivityEnd(object));
	}

	@Override
	protected void addViewObject(IlvActivity activity, IlvActivity parent, int index) {
		// A null parent means the activity is a root. A second root is reported and not added, so
		// the first one stays in place.
		if (parent == null) {
			// gantt model can accept one root activity only
			if (getIlvGanttModel().getRootActivity() != null) {
				showError("Attempt to set the root activity '" + activity
						+ "' whereas a root activity '"
						+ getIlvGanttModel().getRootActivity()
						+ "'has already been specified");
			} else {
				getIlvGanttModel().setRootActivity(activity);
			}

		} else {
			// A negative index appends the activity instead of inserting it at a position.
			if(index >= 0) {
				getIlvGanttModel().addActivity(activity, parent, index);				
			} else {
				getIlvGanttModel().addActivity(activity, parent);
			}
		}
	}

	@Override
	protected boolean reParentObject(Object object,
			IloViewMapper.Node<IlvActivity> activityNode, List<IlvActivity> activities) {
		// Reservation model objects are gathered from the current activities before the superclass
		// reparents them, and they are queued for recreation only if reparenting succeeds.
		// Reservations with no mapped model object are skipped.
		List<Object> reservationList = new ArrayList<Object>();
		for(IlvActivity activity : activities) {
			Iterator<IlvReservation> iter = getIlvGanttModel().reservationIterator(activity);
			while(iter.hasNext()) {
				Object res = _reservationMapper.getModelObject(iter.next());
				if(res != null) {
					reservationList.add(res);
				}
			}
		}
		if(super.reParentObject(object, activityNode, activities)) {
			for(Object res : reservationList) {
				_reservationMapper.addReservationToRecreate(res);				
			}
			return true;
		}
		return false;
	}

	@Override
	protected void removeViewObject(IlvActivity activity,
			IlvActivity parent) {
		IlvGanttModel model = getIlvGanttModel();
		// Activities the model no longer contains are skipped.
		if(model.contains(activity)) {
			model.removeActivity(activity);			
		}
	}

	@Override
	protected Object getViewPropertyValue(IloViewMapper.Property property, IlvActivity activity) {
		if (property == ID_PROPERTY) {
			return activity.getID();
		}
		if (property == NAME_PROPERTY) {
			return activity.getName();
		}
		if (property == START_DATE_PROPERTY) {
			return activity.getStartTime();
		}
		if (property == END_DATE_PROPERTY) {
			return activity.getEndTime();
		}
		if (property == TIME_INTERVAL_PROPERTY) {
			return activity.getTimeInterval();
		}
		// Unrecognised properties yield null.
		return null;
	}

	@Override
	protected void setViewPropertyValue(IloViewMapper.Property property,
			IlvActivity activity, Object oldValue, Object newValue) {
		// Each branch sets the value on the activity and builds the matching event from oldValue
		// and newValue. The event is fired only for a recognised property, and the start and end
		// date properties fall into the error branch, since dates change through
		// TIME_INTERVAL_PROPERTY.
		ActivityEvent event = null;
		if (property == ID_PROPERTY) {
			activity.setID((String) newValue);
			event = new ActivityIDEvent(activity, (String) oldValue, (String)
					newValue, false);
		} else if (property == NAME_PROPERTY) {
			activity.setName((String) newValue);
			event = new ActivityNameEvent(activity, (String) oldValue,
					(String) newValue, false);
		} else if (property == TIME_INTERVAL_PROPERTY) {
			activity.setTimeInterval((IlvTimeInterval) newValue);
			event = new ActivityTimeIntervalEvent(activity,
					(IlvTimeInterval) oldValue, (IlvTimeInterval) newValue,
					false);
		} else {
			showError("Unkown activity property " + property.getName());
			return;
		}
		getIlvGanttModel().fireActivityEvent(event);
	}

	/**
	 * Two nulls count as equal, and a null first argument equals only null.
	 */
	private static boolean sameValues(Object o1, Object o2) {
		return o1 == o2 || (o1 != null && o1.equals(o2));
	}
	
	@Override
	protected boolean updateObjectProperty(IloViewMapper.Property property,
			Object object, IlvActivity activity, boolean shouldUpdate) {
		// A start-date change is not handled on its own. The END_DATE_PROPERTY branch rebuilds the
		// whole interval from the mapping model's current start and end, so a changed start is
		// also applied whenever that branch runs.
		if (property == START_DATE_PROPERTY) {
			return false;
		} else if (property == END_DATE_PROPERTY) {
			IlvTimeInterval oldInterval = activity.getTimeInterval();
			IlvTimeInterval newInterval = new IlvTimeInterval(getGanttMappingModel().getActivityStart(object), getGanttMappingModel().getActivityEnd(object));
			if (!sameValues(oldInterval, newInterval)) {
				// startUpdate is called only when shouldUpdate is set. Returning true tells the
				// caller the view changed.
				if (shouldUpdate) {
					getMappingModel().startUpdate(true);
				}
				setViewPropertyValue(TIME_INTERVAL_PROPERTY, activity, oldInterval, newInterval);
				return true;
			}
			return false;
		}
		return super.updateObjectProperty(property, object, activity, shouldUpdate);
	}
	@Override
	protected IlvActivity getParentViewObject(IlvActivity activity) {
		return getIlvGanttModel().getParentActivity(activity);
	}

	@Override
	public Object findParentObject(Object activity) {
		return getGanttMappingModel().getParentActivity(activity);
	}
	@Override
	public Class getViewDomCollectorClass() {
		return IloActivityCollector.class;
	}
	@Override
	public boolean belongsHere(Object activity) {
		return getGanttMappingModel().isActivity(activity);
	}
	boolean defaultIsActivity(Object activity) {
		// Exposes the superclass membership test, which bypasses the mapping model's isActivity.
		return super.belongsHere(activity);
	}
	@Override
	protected boolean addViewObjectFromEventUpdate(Object activity) {
		if(super.addViewObjectFromEventUpdate(activity)) {
			// In a resource-oriented chart, the reservations of a newly added activity are queued
			// for recreation.
			if(getGanttMappingModel().isResourceOrientedChart()) {
				for(Object res : _reservationMapper.getReservationsForActivity(activity)) {
					_reservationMapper.addReservationToRecreate(res);
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * A group that also stores the date range that preProcessObject derives from its children.
	 */
	private static class ActivityGroup extends IloViewMapper.Group {
		private Date _startDate;
		private Date _endDate;
		private ActivityGroup(String id, String title) {
			super(id, title);
		}
		public Date getStartDate() {
			return _startDate;
		}
		public void setStartDate(Date startDate) {
			_startDate = startDate;
		}
		public Date getEndDate() {
			return _endDate;
		}
		public void setEndDate(Date endDate) {
			_endDate = endDate;
		}
	}
}
