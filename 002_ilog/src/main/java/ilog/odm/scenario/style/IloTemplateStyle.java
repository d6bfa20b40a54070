package ilog.odm.scenario.style;

/**
 * 
 * Placeholder template style whose methods return fixed values.
 *
 */
public class IloTemplateStyle {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	/**
	 * Returns a null array
	 * @return null.
	 */
	public String[] getColumnNames(){
		// Callers get null, not an empty array, and must check it before iterating.
		return null;
	}

	/**
	 * Returns null
	 * @return null.
	 */
	public String getShortDescription(){
		return null;
	}

	/**
	 * Returns null
	 * @return null.
	 */
	public String getLongDescription(){
		return null;
	}

	/**
	 * Returns a message format 
	 * @return a default message format 
	 */
	public String getMessageFormat(){
		// Uses the {0} and {1} markers for the two parameters.
		return "This template has {0} and {1} as parameters";
	}
}
