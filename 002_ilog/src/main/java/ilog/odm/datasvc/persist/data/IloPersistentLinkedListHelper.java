package ilog.odm.datasvc.persist.data;

import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.IloUpdateSession;
import ilog.odm.scenario.data.IloSchemaImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * A doubly linked list helper for persistent tables.<br>
 * The list structure is defined implicitly via the "__PREVIOUS" and "__NEXT"
 * persistent system columns, which hold the row ids of the neighbouring rows.
 */
public class IloPersistentLinkedListHelper {

	private final IloUpdateSession session;

	private IloPersistentRow start;

	private IloPersistentRow end;

	private final int previousIndex;

	private final int nextIndex;

	/**
	 * Enforces that start has no predecessor and end has no successor; both may be null for an
	 * empty list. Column indexes are resolved once from the system schema, which requires an
	 * IloSchemaImpl.
	 */
	private IloPersistentLinkedListHelper(IloUpdateSession session,
			IloPersistentRow start,
			IloPersistentRow end, IloSchema schema) {

		this.session = session;

		if (start != null) {
			if (start.getValue("__PREVIOUS") != null) {
				throw new IllegalArgumentException("Invalid start element");
			}
		}
		if (end != null) {
			if (end.getValue("__NEXT") != null) {
				throw new IllegalArgumentException("Invalid start element");
			}
		}

		this.start = start;
		this.end = end;

		previousIndex = ((IloSchemaImpl) schema).getSystemSchema()
				.getColumnIndex("__PREVIOUS");
		nextIndex = ((IloSchemaImpl) schema).getSystemSchema().getColumnIndex(
				"__NEXT");
	}

	/**
	 * Creates a linked list manipulation object from a list of persistent rows
	 * assumed to already be linked together and attached to a session.<br>
	 * This helper expects the rows to be attached to a session otherwise an
	 * exception will be thrown. It is assumed that the rows are already linked
	 * together, if this is not the case , the {@link #createFromList
	 * createFromList} should be used.
	 * 
	 * @param session
	 *            The original session
	 * @param schema
	 *            The persistent list schema
	 * @param rows
	 *            Attached list rows
	 * @return A linked list aware helper object
	 */
	public static IloPersistentLinkedListHelper createFromLinkedList(
			IloUpdateSession session, IloSchema schema,
			List<IloPersistentRow> rows) {

		IloPersistentRow start = null;
		IloPersistentRow end = null;

		int previous_index = ((IloSchemaImpl) schema).getSystemSchema()
				.getColumnIndex("__PREVIOUS");
		int next_index = ((IloSchemaImpl) schema).getSystemSchema()
				.getColumnIndex("__NEXT");

		for (IloPersistentRow row : rows) {
			// Only checks attachment; getSessionRow throws for a row the session does not hold.
			getSessionRow(session, row.getTableSchema(), row.getRowId());
			// Exactly one row may lack a predecessor and one may lack a successor; a second head
			// or tail throws. An empty list leaves start and end null.
			if (row.getValue(previous_index) == null) {
				if (start != null) {
					throw new IllegalArgumentException(
							"Invalid linked list in table "
									+ row.getTableSchema().getId());
				}
				start = row;
			}
			if (row.getValue(next_index) == null) {
				if (end != null) {
					throw new IllegalArgumentException(
							"Invalid linked list in table "
									+ row.getTableSchema().getId());
				}
				end = row;
			}
		}

		return new IloPersistentLinkedListHelper(session, start, end, schema);
	}

	/**
	 * Creates a linked list manipulation object from a list of persistent rows
	 * which are linked together in the order of the given list.<br>
	 * This helper expects the rows to be attached to a session otherwise an
	 * exception will be thrown.<br>
	 * Beware that this method involves a potential time-consuming operation if
	 * the list size is important.
	 * 
	 * @param session
	 *            The original session
	 * @param schema
	 *            The persistent list schema
	 * @param rows
	 *            Attached list rows
	 * @return A linked list aware helper object
	 */
	public static IloPersistentLinkedListHelper createFromList(
			IloUpdateSession session, IloSchema schema,
			List<IloPersistentRow> rows) {

		IloPersistentRow start = null;
		IloPersistentRow previous = null;

		int previous_index = ((IloSchemaImpl) schema).getSystemSchema()
				.getColumnIndex("__PREVIOUS");
		int next_index = ((IloSchemaImpl) schema).getSystemSchema()
				.getColumnIndex("__NEXT");

		for (IloPersistentRow row : rows) {
			if (!row.isAttached()) {
				throw new IllegalArgumentException("Non attached row : "
						+ schema.getId() + ":" + row.getRowId());
			}

			if (start == null) {
				start = row;
			}

			// Links are rewritten in list order: A, B, C gives A(prev null, next B), B(prev A,
			// next C), C(prev B, next null). A single row gets both links cleared.
			if (previous == null) {
				row.setValue(previous_index, null);
			} else {
				previous.setValue(next_index, row.getRowId());
				row.setValue(previous_index, previous.getRowId());
			}

			previous = row;
		}
		// The loop sets next only on the predecessor, so the tail's next is cleared here. For an
		// empty list nothing is touched and start and end stay null.
		if (previous != null) {
			previous.setValue(next_index, null);
		}

		return new IloPersistentLinkedListHelper(session, start, previous,
				schema);
	}

	/**
	 * Creates a list containing all rows which forms a linked list. This
	 * operation does not perform a database access; it simply walks through the
	 * linked structure and registers all encountered rows.
	 */
	public List<IloPersistentRow> getList() {
		return updateList(new ArrayList<IloPersistentRow>());

	}

	/**
	 * Updates a list containing all rows which forms a linked list. This
	 * operation does not perform a database access; it simply walks through the
	 * linked structure and registers all encountered rows.
	 * 
	 * @param rows
	 *            A list to which the rows should be added. This list is cleared
	 *            as a first step.
	 */
	public List<IloPersistentRow> updateList(List<IloPersistentRow> rows) {
		// The walk uses only row links and the session, so the list passed in may be the one
		// holding the rows, as loadRows does.
		rows.clear();

		Long previous_id = null;
		IloPersistentRow row = start;
		// First walk back from start to the row without a predecessor, then collect forward from
		// there.
		while (row != null
				&& (previous_id = (Long) row.getValue(previousIndex)) != null) {
			row = getSessionRow(session, row.getTableSchema(), previous_id);
		}

		while (row != null) {
			// Each collected row must still be attached; this throws otherwise.
			getSessionRow(session, row.getTableSchema(), row.getRowId());
			rows.add(row);
			Long next_id = (Long) row.getValue(nextIndex);
			if (next_id == null) {
				row = null;
			} else {
				row = getSessionRow(session, row.getTableSchema(), next_id);
			}
		}

		return rows;
	}

	private static IloPersistentRow getSessionRow(IloUpdateSession session,
			IloSchema row_schema, Long row_id) {
		IloPersistentRow row = session.getAttached(row_schema, row_id);
		if (row == null) {
			throw new IllegalArgumentException("Non attached row : "
					+ row_schema.getId() + ":" + row_id);
		}
		return row;
	}

	/**
	 * Removes a row from the list.<br>
	 * This operation assumes that the new row (or the row list) was already
	 * added to session.
	 * 
	 * @param row
	 *            The row to be removed
	 */
	public void remove(IloPersistentRow row) {
		// The removed row keeps its own link values; only its neighbours and start or end are
		// updated.
		Long previous_id = (Long) row.getValue(previousIndex);
		Long next_id = (Long) row.getValue(nextIndex);

		if (previous_id == null) {
			// Was first
			if (next_id != null) {
				IloPersistentRow next = getSessionRow(session,
						row.getTableSchema(), next_id);
				next.setValue(previousIndex, null);
				start = next;
			} else {
				// Unique list
				start = end = null;
			}
		} else {
			IloPersistentRow previous = getSessionRow(session,
					row.getTableSchema(), previous_id);
			if (next_id != null) {
				// Medium element
				IloPersistentRow next = getSessionRow(session,
						row.getTableSchema(), next_id);
				next.setValue(previousIndex, previous_id);
			} else {
				// Was end
				end = previous;
			}
			// Covers both the middle and the tail case, because next_id is null when the row was
			// last.
			previous.setValue(nextIndex, next_id);
		}
	}

	/**
	 * Adds a new row before another row.<br>
	 * This operation assumes that the new row was already inserted in the list
	 * session.
	 * 
	 * @param index
	 *            The row after the new row
	 * @param row
	 *            The row to be inserted
	 */
	public void addBefore(IloPersistentRow index, IloPersistentRow row) {
		// start must be non-null here; addStart handles the empty list. previous_id is read before
		// the previous link of index is overwritten below.
		getSessionRow(session, index.getTableSchema(), index.getRowId());
		Long previous_id = (Long) index.getValue(previousIndex);

		if (previous_id != null) {
			IloPersistentRow previous = getSessionRow(session,
					index.getTableSchema(), previous_id);
			previous.setValue(nextIndex, row.getRowId());
		}
		row.setValue(previousIndex, previous_id);
		row.setValue(nextIndex, index.getRowId());
		index.setValue(previousIndex, row.getRowId());

		// Ends are matched by row id, not by instance.
		if (start.getRowId().equals(index.getRowId())) {
			start = row;
		}
	}

	/**
	 * Adds a new row after another row. This operation assumes that the new row
	 * was already inserted in the list session.
	 * 
	 * @param index
	 *            The row before the new row
	 * @param row
	 *            The row to be inserted
	 */
	public void addAfter(IloPersistentRow index, IloPersistentRow row) {
		// end must be non-null; addEnd handles the empty list. Example: with A <-> C, addAfter(A,
		// B) gives A.next B, B.prev A, B.next C, C.prev B.
		getSessionRow(session, index.getTableSchema(), index.getRowId());
		Long next_id = (Long) index.getValue(nextIndex);

		index.setValue(nextIndex, row.getRowId());
		row.setValue(previousIndex, index.getRowId());
		row.setValue(nextIndex, next_id);

		if (next_id != null) {
			IloPersistentRow next = getSessionRow(session,
					index.getTableSchema(), next_id);
			next.setValue(previousIndex, row.getRowId());
		}

		if (end.getRowId().equals(index.getRowId())) {
			end = row;
		}
	}

	/**
	 * Replaces a row by another row.<br>
	 * This operation assumes that the new row was already inserted in the list
	 * session.
	 * 
	 * @param index
	 *            The row to be replaced
	 * @param row
	 *            The new row
	 */
	public void replace(IloPersistentRow index, IloPersistentRow row) {
		// row takes over both neighbours of index, and the links of index are then cleared so it
		// leaves the chain. start and end must be non-null.
		Long previous_id = (Long) index.getValue(previousIndex);
		Long next_id = (Long) index.getValue(nextIndex);

		if (previous_id != null) {
			IloPersistentRow previous = getSessionRow(session,
					index.getTableSchema(), previous_id);
			previous.setValue(nextIndex, row.getRowId());
		}
		row.setValue(previousIndex, previous_id);
		row.setValue(nextIndex, next_id);
		if (next_id != null) {
			IloPersistentRow next = getSessionRow(session,
					index.getTableSchema(), next_id);
			next.setValue(previousIndex, row.getRowId());
		}

		index.setValue(previousIndex, null);
		index.setValue(nextIndex, null);

		if (start.getRowId().equals(index.getRowId())) {
			start = row;
		}
		if (end.getRowId().equals(index.getRowId())) {
			end = row;
		}
	}

	/**
	 * Adds a new row at the start of the list. This operation assumes that the
	 * new row was already inserted in the list session.
	 */
	public void addStart(IloPersistentRow row) {
		// On an empty list the row becomes both ends with both links cleared.
		if (start == null) {
			end = start = row;
			row.setValue(previousIndex, null);
			row.setValue(nextIndex, null);
		} else {
			addBefore(start, row);
		}
	}

	/**
	 * Adds a new row at the end of the list. This operation assumes that the
	 * new row was already inserted in the list session.
	 */
	public void addEnd(IloPersistentRow row) {
		if (end == null) {
			end = start = row;
			row.setValue(previousIndex, null);
			row.setValue(nextIndex, null);
		} else {
			addAfter(end, row);
		}
	}

	public IloUpdateSession getSession() {
		return session;
	}

	public IloPersistentRow getStart() {
		return start;
	}

	public IloPersistentRow getEnd() {
		return end;
	}

}
