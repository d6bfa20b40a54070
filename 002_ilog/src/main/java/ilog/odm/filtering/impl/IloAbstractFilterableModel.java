package ilog.odm.filtering.impl;

import ilog.odm.filtering.IloFilterableModel;
import ilog.odm.filtering.IloFilterableModelEvent;
import ilog.odm.filtering.IloFilterableModelEvent.Type;
import ilog.odm.filtering.IloFilterableModelListener;
import ilog.odm.filtering.model.IloCriterionFilter;
import ilog.odm.filtering.model.IloCriterionFilterFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This class provide the common functionalities of a model which
 * can be filtered.  
 * A filter model mainly consists of criteria and associated criterion filter
 * factories. Concrete filter models are free to add criterion factories as
 * required. 
 * <p/>
 * A filterable model events listener can be registered to be notified when the
 * content or structure of the model changes. 
 * 
 *
 */
public abstract class IloAbstractFilterableModel implements IloFilterableModel {

	/**
	 * The list of listeners for the events sent when the model is modified.
	 */
	private final List<IloFilterableModelListener> _listeners = new CopyOnWriteArrayList<IloFilterableModelListener>();
	
	/**
	 * The set of criteria associated to the model.
	 */
	private final Set<String> _criteria = new LinkedHashSet<String>();
	
	/** 
	 * Maps used to associate filter factories to filterable model criteria.
	 */
	private final Map<String,IloCriterionFilterFactory> _factories = new HashMap<String, IloCriterionFilterFactory>();

	
	/**
	 * Retrieve the factory associated to a criterion.
	 * 
	 * @param criterion a criterion.
	 * @return the factory used for filter creation.  
	 */
	protected IloCriterionFilterFactory getCriterionFilterFactory(String criterion) {
		// This returns null for an unknown criterion, or for one registered with a null factory.
		return _factories.get(criterion);
	}
	
	/**
	 * Remove all the criteria and associated factories.
	 */
	protected void removeCriteria(){
		// Both collections are cleared together so they stay in step. No structure event is fired;
		// subclasses must call fireFilterableModelStructureChange.
		_criteria.clear();
		_factories.clear();		
	}
	
	/**
	 * Add a new criterion. 
	 * 
	 * @param criterion The criterion to add.
	 * @param filterFactory The factory used to create filter for the criterion.
	 */
	public void addCriterion(String criterion, IloCriterionFilterFactory filterFactory) {
		// Re-adding an existing criterion replaces its factory but keeps its original position in
		// the order.
		if (!_criteria.contains(criterion)) {
			_criteria.add(criterion);
		}
		// A null factory is accepted. The criterion still appears in getCriteria, but
		// createCriterionFilter returns null for it.
		_factories.put(criterion, filterFactory);
	}
	
	/**
	 * The criteria of the model, in insertion order. Each criterion is associated to a
	 * {@link IloCriterionFilterFactory} via {@link #addCriterion(String, IloCriterionFilterFactory)}.
	 */
	public Set<String> getCriteria(){
		// This returns the live set; changes made through it are not reflected in the factory map.
		return _criteria;
	}

	/**
	 * Return an unfiltered criterion filter for the given criterion. 
	 * If no criterion is specified or the factory does not support the given criterion 
	 * the null value is returned.
	 * 
	 * @param criterion a criterion.
	 * @return A new criterion filter instance or null.
	 */
	public IloCriterionFilter<?> createCriterionFilter(String criterion) {
		IloCriterionFilterFactory filterFactory = _factories.get(criterion);
		// This returns null for an unknown criterion or a null factory.
		return filterFactory == null ? null : filterFactory.createCriterionFilter(criterion);
	}

	/**
	 * Retrieves all criterion values available for an element in the model. 
	 * 
	 * @param element a model element.
	 * @return the criteria values for an element of the model.
	 */
	public List<Object> getValues(Object element) {
		Set<String> criteria = getCriteria();
		// Values follow the criteria's insertion order, so index i matches the i-th criterion.
		// With criteria [a, b], the result is [getValue(e, "a"), getValue(e, "b")].
		List<Object> criterionValues = new ArrayList<Object>(criteria.size());
		for (String criterion : criteria) {
			Object value = getValue(element, criterion);
			criterionValues.add(value);
		}
		return criterionValues;
	}

	/** 
     * Adds a filterable model listener. 
     * The listener will be notified every time the structure or content of the
     * filterable model is modified.  
     *  
     * @param listener A filterable model event listener.  
     */
	public void addFilterableModelListener(IloFilterableModelListener listener) {
		// The copy-on-write list lets a listener unregister itself while being notified.
		// Duplicates are kept and notified once each.
		_listeners.add(listener);
	}

	/** 
     * Removes a filterable model listener. 
     *  
     * @param listener A filterable model event listener.  
	 * @return true is the listener was removed.
     */
	public boolean removeFilterableModelListener(IloFilterableModelListener listener) {
		// Only one occurrence of a duplicated listener is removed.
		return _listeners.remove(listener);
	}
	
	/** 
     * Notify the filterable model listeners that the structure of the content has been 
     * modified.
     */
	protected void fireFilterableModelStructureChange() {
		// Structure events never name a criterion.
		fireFilterableModelChange(Type.STRUCTURE,null);
	}
	
	/** 
     * Notifies the filterable model listeners that some object row
     * has been changed. 
     */
	protected void fireFilterableModelChange() {
		fireFilterableModelChange(Type.CONTENT,null);
	}
	

	/** 
     * Notifies the filterable model listeners that some object row
     * has been changed. 
     */
	protected void fireFilterableModelChange(String criterion) {
		// This does the same as the private overload with Type.CONTENT.
		IloFilterableModelEvent event = new IloFilterableModelEvent(this,Type.CONTENT,criterion);
		for(IloFilterableModelListener listener : _listeners) {
			listener.filterableModelChanged(event);
		}
	}
	/** 
     * Notify the filterable model listeners of a change of the given type.
     */
	private void fireFilterableModelChange(Type type, String criterion) {
		IloFilterableModelEvent event = new IloFilterableModelEvent(this,type,criterion);
		// Delivery is synchronous and in registration order over a snapshot of the listeners; an
		// exception skips the remaining listeners.
		for(IloFilterableModelListener listener : _listeners) {
			listener.filterableModelChanged(event);
		}
	}
	
}
