package ilog.odm.scenario.data;

import ilog.odm.datasvc.IloDataException;

/**
 * <hr>
 * {@ilog.pending WARNING: NOT A PERSISTENT CLASS}
 * <hr>
 * Abstract base class for table rows.
 */
public abstract class IloRowImpl implements ilog.odm.datasvc.internal.IloRow {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	

	// ----------------------------------------------------------------
	// Attributes
	// ----------------------------------------------------------------

	private static final long serialVersionUID = -878068514812630256L;
	/**
	 * Marker stored as parent content once the row has left its table.
	 */
	private static Object REMOVED_FROM_TABLE = new Object();
	/**
	 * Three states: null means never in a table, a content object means currently in a table, and
	 * REMOVED_FROM_TABLE means removed. As a transient field it reads back as null after
	 * deserialization, so the row looks never attached.
	 */
	private transient Object _parentContent;
	
	// ----------------------------------------------------------------
	// Methods
	// ---------------------------------------------------------------

	void setParentContent(IloTableImpl.TableContent parent_content) {
		// Clearing a row that was never attached leaves it null. Clearing an attached or removed
		// row stores the marker, so wasTableElement stays true.
		if (_parentContent != null && parent_content == null) {
			_parentContent = REMOVED_FROM_TABLE;
		} else {
			_parentContent = parent_content;
		}
	}

	/**
	 * Check whether this row is a table member, by inserting into a table through
	 * rowAdded or loadedRow operations, but wasn't deleted after.
	 * 
	 * @return <code>true</code> if the row is currently in a table,
	 *         <code>false</code> otherwise
	 */
	public boolean isTableElement() {
		// The marker is non-null, so it must be excluded explicitly.
		return (_parentContent != null && _parentContent != REMOVED_FROM_TABLE);
	}

	/**
	 * Check whether this row was a table member and has since been removed
	 * from it.
	 * 
	 * @return <code>true</code> if the row was removed from a table,
	 *         <code>false</code> otherwise
	 */
	protected boolean wasTableElement() {
		return (_parentContent == REMOVED_FROM_TABLE);
	}

	/**
	 * Notify content that the row changed
	 * 
	 * @param changedColumn
	 *            if non null, this can be used internally as a hint to minimize
	 *            re-computation
	 */
	protected void notifyTableRowChanged(ilog.odm.datasvc.internal.IloColumn changedColumn)
			throws IloDataException {
		// Rows not currently in a table have no content to notify, so this does nothing for them.
		if (isTableElement()) {
			((IloTableImpl.TableContent) _parentContent).notifyRowChanged(this, changedColumn);
		}
	}

	/**
	 * Removes this row from its indexes.
	 */
	protected void removeRowFromKeyIndex() {
		if (isTableElement()) {
			((IloTableImpl.TableContent) _parentContent).removeRowFromKeyIndex(this);
		}
	}

	/**
	 * Adds this row to its indexes.
	 */
	protected void addRowToKeyIndex() {
		if (isTableElement()) {
			((IloTableImpl.TableContent) _parentContent).addRowToKeyIndex(this);
		}
	}

	/**
	 * Redefinition of Clonable.clone() which is intended to make a copy of the
	 * row (not used to add it to a table).
	 */
	@Override
	public abstract Object clone();

}
