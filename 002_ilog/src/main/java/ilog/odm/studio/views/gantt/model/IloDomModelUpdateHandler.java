/*
 * Prepares a batch of DOM model updates for the gantt mappers: removeDuplicateUpdates prunes the
 * list in place, and the class, as a Comparator, orders what remains. Ordering ranks updates by
 * the mapper whose entity they touch: resources first, then activities, reservations and
 * constraints, then all others. Within one mapper, updates follow the type order set up in the
 * constructor. Mapper lookup scans the view mapping model's mappers in their given order.
 */
package ilog.odm.studio.views.gantt.model;

import ilog.odm.dom.IloDomObject;
import ilog.odm.dom.transaction.IloDomModelUpdate;
import ilog.odm.dom.transaction.IloDomModelUpdateType;
import ilog.odm.studio.views.mapping.IloViewMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Filters duplicate dom model updates and orders updates by mapper and update
 * type.
 */
@SuppressWarnings("rawtypes")
class IloDomModelUpdateHandler implements Comparator<IloDomModelUpdate> {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * getUpdateMapper scans _mappers in list order, and compare checks the four named mappers by
	 * identity.
	 */
	final List<IloViewMapper> _mappers;
	final IloResourceMapper _resourceMapper;
	final IloActivityMapper _activityMapper;
	final IloConstraintMapper _constraintMapper;
	final IloReservationMapper _reservationMapper;

	IloDomModelUpdateHandler(IloGanttMappingModel mappingModel) {
		_mappers = Arrays.asList(mappingModel.getViewMappingModel()
				.getViewMappers());
		_resourceMapper = mappingModel.getResourceMapper();
		_activityMapper = mappingModel.getActivityMapper();
		_constraintMapper = mappingModel.getConstraintMapper();
		_reservationMapper = mappingModel.getReservationMapper();

		// List position is the sort rank used by compareUpdates. A type not listed here gets index
		// -1 and so sorts before CREATE_MANY.
		_sortedUpdateTypes.add(IloDomModelUpdateType.CREATE_MANY);
		_sortedUpdateTypes.add(IloDomModelUpdateType.CREATE);
		_sortedUpdateTypes.add(IloDomModelUpdateType.DELETE_MANY);
		_sortedUpdateTypes.add(IloDomModelUpdateType.DELETE);
		_sortedUpdateTypes.add(IloDomModelUpdateType.SET);
		_sortedUpdateTypes.add(IloDomModelUpdateType.UNSET);
	}

	final List<IloDomModelUpdateType> _sortedUpdateTypes = new ArrayList<IloDomModelUpdateType>();

	List<IloDomModelUpdate> removeDuplicateUpdates(List<IloDomModelUpdate> updates) {
		// The given list is edited in place, so it must support remove, and the same list is
		// returned. updateObjects holds each SET or UNSET source seen and each object created by
		// CREATE or CREATE_MANY, and any later SET or UNSET on one of them is dropped. Example:
		// [CREATE x, SET x, SET y, SET y] becomes [CREATE x, SET y].
		List<Object> updateObjects = new ArrayList<Object>(updates.size());
		int i = 0;
		int count = updates.size();
		while (i < count) {
			IloDomModelUpdate update = updates.get(i);
			if (update.getType() == IloDomModelUpdateType.SET
					|| update.getType() == IloDomModelUpdateType.UNSET) {
				IloDomObject source = update.getSource();
				if (updateObjects.contains(source)) {
					// After a removal the next update shifts into index i, so count shrinks and i
					// is not advanced.
					updates.remove(i);
					count--;
					continue;
				}
				updateObjects.add(source);
			} else if (update.getType() == IloDomModelUpdateType.CREATE) {
				// If reading the new value fails, the trace is printed and the CREATE is kept, but
				// its object is not tracked.
				try {
          updateObjects.add(update.getNewValue());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (update.getType() == IloDomModelUpdateType.CREATE_MANY) {
				for (Object obj : (List) update.getNewValue())
					updateObjects.add(obj);

			} else if (update.getType() == IloDomModelUpdateType.REMOVE
					|| update.getType() == IloDomModelUpdateType.ADD
					|| update.getType() == IloDomModelUpdateType.ADD_MANY
					|| update.getType() == IloDomModelUpdateType.REMOVE_MANY) {
				// ADD, REMOVE, ADD_MANY and REMOVE_MANY updates are dropped outright. DELETE and
				// DELETE_MANY are kept but not tracked.
				updates.remove(i);
				count--;
				continue;
			}
			i++;
		}
		return updates;
	}

	/**
	 * Sorts the updates by mapper first: resources, activities, reservations,
	 * constraints, then updates of any other mapper. Updates of the same mapper
	 * are ordered by type: CREATE_MANY, CREATE, DELETE_MANY, DELETE, SET,
	 * UNSET.
	 * 
	 * @param update1
	 * @param update2
	 * @return
	 */
	public int compare(IloDomModelUpdate update1, IloDomModelUpdate update2) {
		// Each rank is checked in turn, and when only one side has that rank, that side sorts
		// first. Example: an activity SET against a resource CREATE returns 1. Two updates with no
		// mapper, or with other mappers, compare as equal.
		IloViewMapper mapper1 = getUpdateMapper(update1);
		IloViewMapper mapper2 = getUpdateMapper(update2);
		int comp;
		if (mapper1 == _resourceMapper) {
			comp = (mapper2 == _resourceMapper ? compareUpdates(update1,
					update2) : -1);
		} else if (mapper2 == _resourceMapper) {
			comp = 1;
		} else if (mapper1 == _activityMapper) {
			comp = (mapper2 == _activityMapper ? compareUpdates(update1,
					update2) : -1);
		} else if (mapper2 == _activityMapper) {
			comp = 1;
		} else if (mapper1 == _reservationMapper) {
			comp = (mapper2 == _reservationMapper ? compareUpdates(update1,
					update2) : -1);
		} else if (mapper2 == _reservationMapper) {
			comp = 1;
		} else if (mapper1 == _constraintMapper) {
			comp = (mapper2 == _constraintMapper ? compareUpdates(update1,
					update2) : -1);
		} else {
			comp = (mapper2 == _constraintMapper ? 1 : 0);
		}
		return comp;
	}

	/**
	 * Labels an update with its mapper kind for messages; a null or other mapper gets the unknown
	 * label.
	 */
	private String printUpdate(IloDomModelUpdate update) {
		IloViewMapper mapper1 = getUpdateMapper(update);
		String type;
		if (mapper1 == _resourceMapper) {
			type = "Resource";
		} else if (mapper1 == _activityMapper) {
			type = "Activity";
		} else if (mapper1 == _constraintMapper) {
			type = "Constraint";
		} else if (mapper1 == _reservationMapper) {
			type = "Reservation";
		} else {
			mapper1 = getUpdateMapper(update);
			type = "Unknown!!!!";
		}
		return type + "[" + update + "]";
	}

	private IloViewMapper getUpdateMapper(IloDomModelUpdate update) {
		Class<? extends IloDomObject> entity = update.getEntity();
		// Returns the first mapper whose containsEntity accepts the update's entity class. If none
		// does, it returns null, and compare ranks such updates with the other mappers, last.
		for (IloViewMapper mapper : _mappers) {
			if (mapper.containsEntity(entity))
				return mapper;
		}
		return null;
	}

	private int compareUpdates(IloDomModelUpdate update1,
			IloDomModelUpdate update2) {
		int index1 = _sortedUpdateTypes.indexOf(update1.getType());
		int index2 = _sortedUpdateTypes.indexOf(update2.getType());
		// Example: CREATE (index 1) against SET (index 4) returns -1.
		return index1 < index2 ? -1 : index1 == index2 ? 0 : 1;
	}
}
