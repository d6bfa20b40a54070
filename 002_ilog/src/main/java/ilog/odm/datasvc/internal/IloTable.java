package ilog.odm.datasvc.internal;

import ilog.odm.datasvc.IloRowDifference;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloTableListener;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

public interface IloTable extends ilog.odm.datasvc.IloTable, IloSharable {

	/**
	 * Each incContentReference must be matched by one decContentReference; an unmatched increment
	 * keeps isContentUnloadable false, and an extra decrement can reach zero while content is
	 * still in use.
	 */
	@SuppressWarnings("hiding")
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Returns last modification date known at last sync with repository
	 */
	public Date getLastModificationDateFromLastSync();

	/**
	 * Returns User that made last modification known at last sync with repository
	 */
	public ilog.odm.datasvc.IloUser getLastModifierFromLastSync();

	/**
	 * allows the object to manage and track the reference of contents of the
	 * object.
	 */
	public void incContentReference();

	/**
	 * allows the object to manage and track the reference of contents of the
	 * object.
	 */
	public void decContentReference();

	/**
	 * Checks if reference count is zero.
	 *
	 * @return true if reference count is zero.
	 */
	public boolean isContentUnloadable();

	public boolean isInSync();

	public Collection<IloRowDifference> getDifferenceWith(ilog.odm.datasvc.IloTable table);

	public void addListener(IloTableListener listener);

	public void removeListener(IloTableListener listener);

	public IloRow makeNewRow();

	public IloRow makeNewRow(Serializable[] values);

	public IloRow getRowAtId(Long rowId);

	public IloRow getRowAtKey(IloRowKey key);

	public IloSchema getTableSchema();

	public static class As {
		/**
		 * Unchecked cast: a table of another implementation throws ClassCastException; null is
		 * returned as null.
		 */
		public static IloTable internal(ilog.odm.datasvc.IloTable table) {
			return (IloTable) table;
		}
	};

}
