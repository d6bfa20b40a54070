package ilog.odm.datasvc;

import java.io.Serializable;
import java.util.Collection;

/**
 * A table (or view)
 * containing any number of rows, uniquely identified by their unique key.
 * @see IloTableContainer
 */

public interface IloTable
	extends IloSharable
{
	/**
	 * Rows are identified by row key, or by an internal id that only has meaning in its scenario.
	 * Lookups by key or by id return null when no row matches. makeNewRow gives defaulted values
	 * and a unique primary key. beginModifications and endModifications bracket bulk changes, and
	 * beginModifications can disable indices. prepareBulkInsert treats its count as a hint and
	 * throws once the scenario is closed.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * @return the id (or the table navigator name for a virtual table) of this
	 * table.
	 */
	String getId();
	
  /**
   * Returns the schema describing the format of rows in this table.
   */
  IloSchema getTableSchema();
	
	/**
   * Retrieves a row from its key.
   * @param rowKey the row key of the row to retrieve.
   * @return a reference to the row with specified row key, or {@code null} if the row does not exit.
   */
	IloRow getRowAtKey(IloRowKey rowKey);

  /**
   * Retrieves a row from its internal unique identifier.
   * @param rowUid the row ID of the row to retrieve
   * @return a reference to the row with specified row ID, or {@code null} if the row does not exit.
   */
  IloRow getRowAtId(Long rowUid);

  /**
   * Adds a new row to the end of this table.
   * @exception IloRuntimeDataException on failure.
   */
	void addRow(IloRow aRow) throws IloRuntimeDataException;
	
	/**
	 * Deletes a row from the table.
	 * @exception IloRuntimeDataException on failure.
	 */
	void removeRow(IloRow aRow) throws IloRuntimeDataException;
	
	/**
   * Deletes the row with specified row key.
   */
	void removeRowByKey(IloRowKey deletedRowKey);
	
	/**
   * Deletes the row with specified row internal ID.
   */
  void removeRowById(Long rowUid);
	
	/**
	 * Deletes all rows from the table.
	 */
	void removeAllRows();
	
  /**
   * Creates an empty row conforming to the schema of a table.
   * Values of the row are defaulted, primary keys have a unique value.
   * @return the new default row.
   */
	IloRow makeNewRow();
	
  /**
   * Creates a row conforming to the schema of a table with the given values.
   * @param values the array of values composing the row.
   * @return the new row composed by the given values.
   */
  IloRow makeNewRow(Serializable[] values);
	
	/**
	 * Creates a row key for this table from the given key values.
	 * @param values the values composing the key.
	 * @return the new row key.
	 */
	IloRowKey makeRowKey(Serializable[] values);

	/**
	 * @return a collection of all rows in this table.
	 */
	Collection<IloRow> getRows();

  /**
   * @return {@code true} if the index uses the row key, {@code false} if the row key is
   * outsize the index.
   */
	boolean isKeyIndexValid();

  /**
   * Notifies this table that bulk modifications are being made.
   */
	void beginModifications(boolean disableIndices) throws IloRuntimeDataException;

  /**
   * Notifies this table that bulk modifications are being terminated.
   */
	void endModifications();

	/**
	 * @return {@code true} if this table has been modified since it was last opened
	 * or saved.
	 */
	boolean isModified();
	
	/**
	 * Notifies the table implementation that bulk modifications are being initiated.
	 * @param expectedInserts an indication of the number of inserted rows.
	 * @exception RuntimeException if the scenario is closed and cannot be used anymore.
	 */
	void prepareBulkInsert(int expectedInserts);

}
