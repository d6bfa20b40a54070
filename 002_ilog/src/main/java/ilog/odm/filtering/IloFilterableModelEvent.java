package ilog.odm.filtering;

import java.util.EventObject;

/**
 * A filterable model event, corresponding to a notification sent when the structure or content of 
 * the filterable model is modified.
 * <br/>
 * @see IloFilterableModelListener
 * @see IloFilterableModel 
 */
public class IloFilterableModelEvent extends EventObject {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * STRUCTURE events fired by IloAbstractFilterableModel always carry a null criterion. A
	 * CONTENT event may name one criterion, or none.
	 */
	static public enum Type { CONTENT, STRUCTURE }; 

	/**
	 * Create a filterable model event of type {@link Type#CONTENT} with a null criterion.
	 *  
	 * @param source the source that sent the event.
	 */
	public IloFilterableModelEvent(IloFilterableModel source) {
		// This defaults to CONTENT with a null criterion.
		this(source,Type.CONTENT,null);
	}
	
	/**
	 * Create a filterable model event of the given type with a null criterion.
	 *  
	 * @param source the source that sent the event.
	 * @param type the type of modification (Content or Structure).
	 */
	public IloFilterableModelEvent(IloFilterableModel source,Type type) {
		this(source,type,null);
	}

	/**
	 * Create a filterable model event of type {@link Type#CONTENT} for the given criterion.
	 *  
	 * @param source the source that sent the event.
	 * @param criterion the criterion that has been modified.
	 */
	public IloFilterableModelEvent(IloFilterableModel source, String criterion) {
		this(source, Type.CONTENT, criterion);
	}
	
	/**
	 * Create a filterable model event. 
	 *  
	 * @param source 	The source that sent the event.
	 * @param type 	The type of modification (Content or Structure).
	 * @param criterion 	The criterion that has been modified.
	 * @see Type#STRUCTURE
	 * @see Type#CONTENT
	 */
	public IloFilterableModelEvent(IloFilterableModel source, Type type,String criterion) {
		// EventObject rejects a null source with IllegalArgumentException.
		super(source);
		// The type is stored unchecked, so getType returns null if null was passed.
		_type = type;
		_criteria = criterion;
	}

	/**
	 * @return The filterable model instance sending the event.
	 */
	IloFilterableModel getFilterableModel() {
		// This cast holds because every constructor takes an IloFilterableModel as source. The
		// method is package-private.
		return (IloFilterableModel)getSource();		
	}

	/**
	 * @see Type
	 * @return the type of modification.
	 */
	public Type getType() {
		return _type;		
	}

	/**
	 * Retrieve the criterion which has been modified.
	 * @return the modified criterion, or null.
	 */
	public String getCriterion() {
		return _criteria;
	}
	
	final private Type _type;
	final private String _criteria;
}
