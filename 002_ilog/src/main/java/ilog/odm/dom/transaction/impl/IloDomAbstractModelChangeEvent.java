/*
 * Holds the counting and filtering logic shared by model change events, computed on demand from
 * the update list that each subclass returns through getUpdates. The EventObject source is the
 * model manager passed to the constructor. Each overload without a collection wraps its argument
 * in an empty or singleton list and calls the collection form, where a null or empty collection
 * selects the updates of every entity.
 */
package ilog.odm.dom.transaction.impl;

import ilog.odm.dom.IloDomObject;
import ilog.odm.dom.transaction.IloDomModelChangeEvent;
import ilog.odm.dom.transaction.IloDomModelUpdate;

import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

/**
 * 
 * An abstract event describing potential changes made to the a data model
 * because of the execution of a particular transaction.
 * 
 */
public abstract class IloDomAbstractModelChangeEvent extends EventObject
		implements IloDomModelChangeEvent {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private static final long serialVersionUID = 1L;

	public IloDomAbstractModelChangeEvent(Object source) {
		super(source);
	}

	@Override
	public int getElementaryUpdateCount() {
		return getElementaryUpdateCount(Collections
				.<Class<? extends IloDomObject>> emptyList());
	}

	@Override
	public int getElementaryUpdateCount(Class<? extends IloDomObject> entity) {
		return getElementaryUpdateCount(Collections
				.<Class<? extends IloDomObject>> singletonList(entity));
	}

	@Override
	@SuppressWarnings("unchecked")
	public int getElementaryUpdateCount(
			Collection<Class<? extends IloDomObject>> entities) {
		int count = 0;
		for (IloDomModelUpdate update : getUpdates()) {
			// A null entity passed to the single-entity overload gives the list [null], which
			// matches only updates whose getEntity is null.
			if (entities == null || entities.isEmpty()
					|| entities.contains(update.getEntity())) {
				switch (update.getType()) {
				case CREATE:
				case DELETE:
				case SET:
				case UNSET:
				case MOVE:
					count++;
					break;
				// Each object in a many-update's value list counts once: CREATE, CREATE_MANY of 3
				// objects and ADD give 1 + 3 + 0 = 4, and the cast throws if the value is not a
				// List.
				case CREATE_MANY:
					count += ((List<IloDomObject>) update.getNewValue()).size();
					break;
				case DELETE_MANY:
					count += ((List<IloDomObject>) update.getOldValue()).size();
					break;
				// ADD, ADD_MANY, REMOVE and REMOVE_MANY add nothing to the count.
				default:
					break;
				}
			}
		}
		return count;
	}

	@Override
	public boolean isCollectorIndexChanged() {
		return isCollectorIndexChanged(Collections.<Class<? extends IloDomObject>>emptyList());
	}
	
	@Override
	public boolean isCollectorIndexChanged(Class<? extends IloDomObject> entity) {
		return isCollectorIndexChanged(Collections.<Class<? extends IloDomObject>>singletonList(entity));
	}
	
	@Override
	public boolean isCollectorIndexChanged(Collection<Class<? extends IloDomObject>> entities) {
		for (IloDomModelUpdate update : getUpdates()) {
			// only updates of the target entities are considered, all when none is given
			if (entities!=null && !entities.isEmpty() && !entities.contains(update.getEntity()))
				continue;
			// Returns at the first matching creation, deletion or move; SET, UNSET, ADD and REMOVE
			// updates never make this true.
			switch(update.getType()) {
			case CREATE:
			case CREATE_MANY:
			case DELETE:
			case DELETE_MANY:
			case MOVE:
				return true;
			default:
				break;
			}
		}
		return false;
	}
	
}
