package ilog.odm.datasvc;

import java.io.Serializable;

/**
 * Represents a row key.
 */
public interface IloRowKey {

	/**
	 * getItem takes the column's index in the row schema, not a position within the key.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	/**
	 * @return the number of columns composing this key.
	 */
	int getColumnCount();
	
	/**
	 * Returns the value from a key column from it's index in the table schema.
	 * @param keyColumnIndex the index of the column in the current row schema
	 * @return the value
	 */
	Serializable getItem(int keyColumnIndex);
}
