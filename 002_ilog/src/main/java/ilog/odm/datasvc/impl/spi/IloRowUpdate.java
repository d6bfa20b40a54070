package ilog.odm.datasvc.impl.spi;

import ilog.odm.datasvc.internal.IloGlobalRowId;
import ilog.odm.datasvc.internal.IloRow;

import java.io.Serializable;
import java.util.Collection;

/**
 * This class represent the modifications done in a Scenario used to :
 * - acquire locks
 * - check integrity
 * - save modifications
 *
 */
public interface IloRowUpdate extends Serializable {
	
	/**
	 * Created and updated entries are read back as rows, deleted entries only as IloGlobalRowId
	 * values, even though addDeleted takes rows. addAll merges the other update's changes into
	 * this one.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	/**
	 * Appends an existing IloRowUpdate 
	 * @param otherUpdate The object from which modifications will be added to this
	 */
	public void addAll(IloRowUpdate otherUpdate) ;

	/**
	 * @return A list with all the row object that represents the created objects in table set.
	 */
	public Collection<IloRow> getCreated();

	/**
	 * Adds a created row to the set
	 * @param row a row to add as created
	 */
	public void addCreated(IloRow row);

	/**
	 * Adds a collection of created rows to the set
	 * @param rows The collection of rows to add as creations
	 */
	public void addCreated(Collection<? extends IloRow> rows);

	/**
	 * @return All the objects describing the updated records
	 */
	public Collection<IloRow> getUpdated();

	/**
	 * Adds an updated row to the set
	 * @param row a row to add as updated
	 */
	public void addUpdated(IloRow row);

	/**
	 * Adds a collection of updated rows to the set
	 * @param rows The collection of rows to add as updated
	 */
	public void addUpdated(Collection<? extends IloRow> rows);

	/**
	 * @return All the ids describing the deleted records
	 */
	public Collection<IloGlobalRowId> getDeleted();

	/**
	 * Adds a deleted row to the set
	 * @param row a row to add as deleted
	 */
	public void addDeleted(IloRow row);

	/**
	 * Adds a collection of deleted rows to the set
	 * @param rows The collection of rows to add as deleted
	 */
	public void addDeleted(Collection<? extends IloRow> rows);

}
