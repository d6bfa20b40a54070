package ilog.odm.filtering;

/**
 * A listener to the events issued by a filterable model when its content or structure is changed.
 * @see IloFilterableModelEvent
 */
public interface IloFilterableModelListener {

	/**
	 * IloAbstractFilterableModel calls this synchronously in registration order; an exception
	 * thrown here skips the later listeners.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Notify the user that the structure or content of the filterable model has been modified.
	 * 
	 * @param event A filter model event issued by the filterable model.
	 */
	public void filterableModelChanged(IloFilterableModelEvent event);
}
