/*
 * Keeps a persistent table's rows in list order, with the order also held in the __PREVIOUS and
 * __NEXT system columns. Each add or remove runs the pre and post hooks around the list change and
 * then notifies listeners. If any step throws, the list change is undone and the error is rethrown
 * as a runtime exception. setLinkedList writes the links from the current list order, and
 * resetLinkedList clears the links on new rows and restores the initial link values on changed
 * rows.
 */
package ilog.odm.datasvc.persist.data;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataServiceMessageCodes;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.internal.IloOrderedTable;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.IloUpdateSession;
import ilog.odm.scenario.data.IloRowImpl;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.scenario.data.IloTableImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Ordered persistent table that extends {@link IloPersistentTable} and
 * implements the {@link IloOrderedTable} interface.
 * 
 */

public class IloPersistentOrderedTable extends IloPersistentTable 	implements IloOrderedTable {

	/** Name of previous column. */
	public final static String /* @ loc location/nls none/ */PREVIOUS_COLUMN_NAME = "__PREVIOUS";

	/** Name of next column. */
	public final static String /* @ loc location/nls none/ */NEXT_COLUMN_NAME = "__NEXT";

	/**
	 * The system column positions are resolved once here, at construction.
	 */
	protected final int previousColumnIndex;

	protected final int nextColumnIndex;
	
	public IloPersistentOrderedTable(IloSchemaImpl schema,
			IloPersistentTableHelper helper,
			IloUpdateSession session) {
		super(schema, helper, session);
		previousColumnIndex = schema.getSystemSchema().getColumnIndex(
				PREVIOUS_COLUMN_NAME);
		nextColumnIndex = schema.getSystemSchema().getColumnIndex(
				NEXT_COLUMN_NAME);
	}

	/**
	 * Built over the same list that the content holds, so the unmodifiable view shows later adds
	 * and removes.
	 */
	protected class OrderedTableContent extends TableContent {
		// A read only view of the row list, shared between all objects
		// accessing the table content.
		private final List<IloRow> _readOnlyRowCollection;

		public OrderedTableContent(List<IloRow> rows) {
			super(rows);
			_readOnlyRowCollection = Collections.unmodifiableList(rows);
		}

		public List<IloRow> getReadOnlyRowList() {
			return _readOnlyRowCollection;
		}

	}

	protected void addToRowList(TableContent content, int index, IloRow row, boolean system_update)
	throws IloDataException {
		preAddToRowCollection(content, row, system_update);
		// An index of -1 appends the row at the end of the list.
		if (index == -1) {
			((List<IloRow>)content.getRowCollection()).add(row);
		} else {
		  ((List<IloRow>)content.getRowCollection()).add(index, row);
		}
		postAddToRowCollection(content, row, system_update);
	}

	
	protected IloRow removeFromRowList(
			TableContent content, int index, boolean system_update) 
			throws IloDataException {
		IloRow row = ((List<IloRow>)content.getRowCollection()).get(index);
		// The remove and both hooks are skipped when the slot holds null, and the null is
		// returned.
		if (row != null) {
			preRemoveFromRowCollection(content, row, system_update);
			((List<IloRow>)content.getRowCollection()).remove(index);
			postRemoveFromRowCollection(content, row, system_update);
		}
		return row;
	}

	@Override
	protected TableContent createTableContent(int size) {
		// This must be an OrderedTableContent, because getOrderedRows casts the content to that
		// type.
		return new OrderedTableContent(new TableArrayList<IloRow>(size));
	}

	public void setLinkedList() throws IloDataException {
		try {
			beginModifications(false);
			// Rewrites the links in list order, so rows A, B, C get A.prev null and A.next B, then
			// B.prev A and B.next C, then C.next null. The helper it returns is not used, and any
			// row that is not attached raises IllegalArgumentException.
			IloPersistentLinkedListHelper.createFromList(getSession(),
					getTableSchema(), (List) getTableContent().getRowCollection());
		} finally {
		  endModifications();
		}
	}

	@SuppressWarnings("unchecked")
	public void resetLinkedList() throws IloDataException {
		try {
			beginModifications(false);
			IloUpdateSession session = getSession();
			// The links are reset only when the table was modified and a session exists.
			if (isModified() && session != null) {
				int previous_index = getTableSchema().getSystemSchema()
						.getColumnIndex(PREVIOUS_COLUMN_NAME);
				int next_index = getTableSchema().getSystemSchema()
						.getColumnIndex(NEXT_COLUMN_NAME);
				for (IloPersistentRow row : session.getNew(getTableSchema())) {
					row.setValue(previous_index, null);
					row.setValue(next_index, null);
				}
				// Copy the changed rows before resetting them
				List<IloPersistentRow> changed = new ArrayList<IloPersistentRow>(
						session.getChanged(getTableSchema()));
				for (IloPersistentRow row : changed) {
					((IloPersistentRowImpl) row).resetInitialValueInternal(previous_index);
					((IloPersistentRowImpl) row).resetInitialValueInternal(next_index);
				}
			}
		} finally {
		  endModifications();
		}
	}

	@Override
	public void addRowAtIndex(int index, IloRow row) {
		// A single-row table that already holds a row ignores the add without any error.
		if (getTableSchema().isSingleRow() && !getTableContent().getRowCollection().isEmpty()) {
			return;
		}
		// Rejects a row that already belongs to a table or that cannot attach to this session.
		if (((IloRowImpl)row).isTableElement() || !((IloPersistentRow) row).canAttachTo(getSession())) {
			throw new IllegalArgumentException("Row already attached to another table");
		}
		checkModificationsAllowed();
		
		TableContent content = getTableContent();
		try {
		  addToRowList(content, index, row, false);
		  notifyRowAdded(row, index);		  
		} catch (Exception e) {
			// The row is located again with indexOf, because the failure may have come before or
			// after the insert. If the rollback itself fails, that error is only logged and the
			// original one is still thrown.
			try {
				int remove_index = ((List<IloRow>)content.getRowCollection()).indexOf(row);
				if (remove_index != -1) {
				  removeFromRowList(content, remove_index, false);
				}
			} catch (Exception ex) {
			  IloDataServiceMessageCodes.CIVOD0024E.log(ex);	
			}
			throw getRuntimeDataException(e);
		}		
	}

	public void removeRows(Set<IloRow> rows) {
		checkModificationsAllowed();

		try {
			beginModifications(false);

			TableContent content = getTableContent();
			List<IloRow> row_list = (List<IloRow>)content.getRowCollection();
			// Walking backwards means a removal never shifts rows that are still to be checked; in
			// [A, B, C], removing B at 1 leaves A at 0.
			for (int i = row_list.size() - 1; i >= 0; i--) {
				IloRow row = row_list.get(i);
				if (rows.contains(row)) {
					removeRowAtIndex(content, i);
				}
			}
		} finally {
			endModifications();
		}
	}

	private void removeRowAtIndex(TableContent content, int index) {
		IloRow row = ((List<IloRow>)content.getRowCollection()).get(index);

		// A single-row table resets its row rather than removing it.
		if (getTableSchema().isSingleRow()) {
			resetSingleRow(row);
			return;
		}

		try {
			if (removeFromRowList(content, index, false) != null) {
				notifyRowDeleted(row, index);
			}
		} catch (Exception e) {
			try {
				if (row != null) {
					// Puts the row back at the same index so the list order is restored.
					addToRowList(content, index, row, false);
				}
			} catch (Exception ex) { 
				IloDataServiceMessageCodes.CIVOD0024E.log(ex);
			}
			throw getRuntimeDataException(e);			
		}
	}

	@Override
	public void removeRowAtIndex(int index) {
		checkModificationsAllowed();
		removeRowAtIndex(getTableContent(), index);		
	}

	@Override
	public void removeRow(IloRow row) {
		checkModificationsAllowed();
		TableContent content = getTableContent();
		int index = ((List<IloRow>)content.getRowCollection()).indexOf(row);
        // A row that is not in the table is ignored.
        if (index == -1) {
        	return;
        }
		removeRowAtIndex(content, index);
	}
	
	/**
	 * Get ordered rows.
	 * 
	 * @return a list of ordered rows.
	 */
	public List<IloRow> getOrderedRows() {
		// Returns the shared read-only view, not a copy.
		return ((OrderedTableContent)getTableContent()).getReadOnlyRowList();
	}
}
