package ilog.odm.dom.transaction;

/**
 * 
 * The type of update possible in a Data Model.
 * 
 */
public enum IloDomModelUpdateType {
	/**
	 * CREATE_MANY carries its objects as a list new value, and DELETE_MANY as a list old value.
	 */
	CREATE, CREATE_MANY, ADD, ADD_MANY, REMOVE, REMOVE_MANY, DELETE, DELETE_MANY, SET, UNSET, MOVE

	;

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

}
