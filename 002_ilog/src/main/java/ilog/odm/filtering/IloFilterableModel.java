package ilog.odm.filtering;

import ilog.odm.filtering.model.IloCriterionFilterFactory;

import java.util.List;
import java.util.Set;

/**
 * An interface must be implemented by the model of a table or tree human interface components
 * to provide basic facilities for filtering via filters and eventually sorting the content.
 * 
 */
public interface IloFilterableModel extends IloCriterionFilterFactory {
	
	/**
	 * getValues yields one value per criterion of the model. getUniqueValues returns an empty set
	 * rather than null for an unknown criterion. removeFilterableModelListener reports whether the
	 * listener was found.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	/**
	 * Get all criteria values associated with a model element in 
	 * the model.
	 * 
	 * @param element A model element.
	 * @return the values of all criteria (i.e, columns) for an element of the model.
	 */
	public List<Object> getValues(Object element);
	
	
	/**
	 * Get a given criterion value associated with a model element in 
	 * the model.
	 * 
	 * @param element A model element.
	 * @param criterion A criterion defined for the filterable model.
	 * @return the value associated to the given criterion 
	 * (i.e, column) for an element of the model.
	 */
	public Object getValue(Object element, String criterion);
	
	
	/**
	 * Get the unique values associated in the model to the criterion passed
	 * as parameter.
	 * 
	 * @param criterion A criterion defined for the filterable model. A 
	 * criterion can be a property path.
	 * @return the set of unique values for the specified criterion. 
	 * If no value is associated to the criterion or if the criterion is 
	 * not supported an empty set is returned.
	 */
	public Set<Object> getUniqueValues(String criterion);
	
	
	/**
	 * Adds a filterable model listener. The listener will be notified every time the 
	 * content or structure of the filterable model is modified.
	 * 
	 * @param listener A filterable model listener.
	 */
	public void addFilterableModelListener(IloFilterableModelListener listener);
	
	
	
	/**
	 * Removes a filterable model listener.
	 * @return true is the listener was removed, false otherwise.
	 * @param listener A filterable model listener.
	 */
	public boolean removeFilterableModelListener(IloFilterableModelListener listener);
}
