/*
 * Keeps track of the persistent rows of one update session in four maps: attached rows, new rows,
 * changed rows and deleted rows. Each map is grouped by schema and keyed by row id. The attach,
 * mark and unmark methods move a row from map to map, calling attached(this) on a row that enters
 * the session and detached() on a row that leaves it. The detach methods either drop one row or
 * hand back a whole map and put a fresh empty one in its place. Lookups that scan every map use
 * index order, so attached is checked before new, changed and deleted. Maps come from the
 * protected create methods, so a subclass can choose the map type, and the getters build a map if
 * its slot is null.
 */
package ilog.odm.datasvc.persist.data;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.IloUpdateSession;

import java.util.Collection;

public class IloUpdateSessionImpl implements IloUpdateSession {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * These values are the slots in collections, and their order is the search order used by
	 * getAttached and detach.
	 */
	public final static int ATTACHED = 0, NEW = 1, CHANGED = 2, DELETED = 3;

	/**
	 * The single-row mark methods take a row out of its old map before adding it to the new one.
	 */
	private final IloSessionSchemaRowMap[] collections = new IloSessionSchemaRowMap[4];

	public IloUpdateSessionImpl() {
		collections[ATTACHED] = createAttachedRowCollection();
		collections[NEW] = createNewRowCollection();
		collections[CHANGED] = createChangedRowCollection();
		collections[DELETED] = createDeletedRowCollection();
	}

	/**
	 * Creates a session that reuses the given new, changed and deleted row
	 * maps.
	 */
	public IloUpdateSessionImpl(IloSessionSchemaRowMap inserted,
			IloSessionSchemaRowMap changed,
			IloSessionSchemaRowMap deleted) {
		// Only the attached map starts empty; the three given maps are used as they are, and a
		// null one is built later by its getter.
		collections[ATTACHED] = createAttachedRowCollection();
		collections[NEW] = inserted;
		collections[CHANGED] = changed;
		collections[DELETED] = deleted;
	}

	public void attach(IloPersistentRow row) throws IloDataException {
		// Detaching first drops any earlier new, changed or deleted state, so the row ends up in
		// the attached map only, and detached() runs before attached(this).
		detach(row);
		getAttachedRowCollection().add(row);
		row.attached(this);
	}

	public void attach(IloSessionSchemaRowMap row_collection)
			throws IloDataException {
		// Unlike attach(row), no earlier entries are removed; the rows are merged into the
		// attached map.
		for (IloPersistentRow row : row_collection.values())
			row.attached(this);
		getAttachedRowCollection().add(row_collection);
	}

	public IloPersistentRow getAttached(IloSchema schema, Long row_id) {
		IloPersistentRow row = null;
		// Returns the first row found for the key in index order, or null if no map holds it.
		for (int i = 0; row == null && i < collections.length; i++)
			row = collections[i].get(schema, row_id);
		return row;
	}

	public int getAttachedCount() {
		int size = 0;
		for (int i = 0; i < collections.length; i++)
			size += collections[i].values().size();
		return size;
	}

	public int getAttachedCount(IloSchema schema) {
		int size = 0;
		for (int i = 0; i < collections.length; i++)
			size += collections[i].values(schema).size();
		return size;
	}

	public Collection<IloPersistentRow> getNew() {
		return getNewRowCollection().values();
	}

	public boolean isNew(IloSchema schema, Long row_id) {
		return getNewRowCollection().get(schema, row_id) != null;
	}

	public IloPersistentRow detach(IloPersistentRow po) {
		IloPersistentRow row = null;
		// The lookup goes by the schema and id of po, so the removed row may be a different
		// instance stored under that key, and only that instance gets detached(). The loop stops
		// at the first map that held the key.
		for (int i = 0; row == null && i < collections.length; i++)
			row = getRowCollection(i).remove(po.getTableSchema(), po.getRowId());
		if (row != null) {
			row.detached();
		}
		return row;
	}

	public int markDeleted(IloSchema schema) {
		// Attached and changed rows of the schema move to deleted. New rows of the schema are only
		// dropped and detached. The result also counts rows deleted earlier: 2 attached, 1 new, 1
		// changed and 1 already deleted give 4.
		collections[DELETED].add(schema, collections[ATTACHED].remove(schema));
		for (IloPersistentRow row : collections[NEW].remove(schema).values())
			row.detached();
		collections[DELETED].add(schema, collections[CHANGED].remove(schema));
		return collections[DELETED].values(schema).size();
	}

	public void detachAll() {
		// The maps are emptied and kept as the same instances, whereas the detach methods that
		// return a map swap in a new one.
		for (int i = 0; i < collections.length; i++) {
			for (IloPersistentRow row : collections[i].values())
				row.detached();
			collections[i].removeAll();
		}
	}

	public void attachChanged(IloSessionSchemaRowMap row_collection)
			throws IloDataException {
		for (IloPersistentRow row : row_collection.values())
			row.attached(this);
		getChangedRowCollection().add(row_collection);
	}

	public boolean isChanged(IloSchema schema, Long row_id) {
		return getChangedRowCollection().get(schema, row_id) != null;
	}

	public Collection<IloPersistentRow> getChanged() {
		return getChangedRowCollection().values();
	}

	public IloSessionSchemaRowMap detachAttached() {
		// The caller gets the old map with its rows still in it, each one detached, and the
		// session starts over with an empty attached map.
		IloSessionSchemaRowMap result = collections[ATTACHED];
		for (IloPersistentRow row : result.values())
			row.detached();
		collections[ATTACHED] = createAttachedRowCollection();
		return result;
	}

	public IloSessionSchemaRowMap detachChanged() {
		IloSessionSchemaRowMap result = collections[CHANGED];
		for (IloPersistentRow row : result.values())
			row.detached();
		collections[CHANGED] = createChangedRowCollection();
		return result;
	}

	public Collection<IloPersistentRow> getChanged(IloSchema schema) {
		return getChangedRowCollection().values(schema);
	}

	public IloPersistentRow getChanged(IloSchema schema, Long row_id) {
		return getChangedRowCollection().get(schema, row_id);
	}

	public Collection<Long> getChangedId(IloSchema schema) {
		return getChangedRowCollection().keySet(schema);
	}

	/**
	 * Moves the row to the new rows. A row already attached to this session
	 * must be the same instance as the one it replaces.
	 */
	public void markNew(IloPersistentRow row) throws IloDataException {
		// an attached row is first removed from its current collection
		if (row.isAttached()) {
			// Only the attached, changed and deleted maps are searched, in that order. A row that
			// is already new is simply added again.
			IloPersistentRow current_row = getAttachedRowCollection().remove(
					row.getTableSchema(), row.getRowId());
			if (current_row == null) {
				current_row = getChangedRowCollection().remove(
						row.getTableSchema(), row.getRowId());
				if (current_row == null)
					current_row = getDeletedRowCollection().remove(
							row.getTableSchema(), row.getRowId());
			}
			// Finding another instance under the same key means two objects stand for one row, so
			// this is refused.
			if (current_row != null && current_row != row)
				throw new IllegalArgumentException("Invalid garbaged row");
		} else {
			// Otherwise the row is attached to this session before it is stored.
			row.attached(this);
		}
		getNewRowCollection().add(row);
	}

	public void markChanged(IloPersistentRow row) throws IloDataException {
		// A row that is already new stays new, and nothing else happens.
		if (getNewRowCollection().get(row.getTableSchema(), row.getRowId()) == null) {
			// an attached row is first removed from its current collection
			if (row.isAttached()) {
				// Only the attached and deleted maps are searched. A row that is already changed
				// is simply added again.
				IloPersistentRow current_row = getAttachedRowCollection()
						.remove(row.getTableSchema(), row.getRowId());
				if (current_row == null)
					current_row = getDeletedRowCollection().remove(
							row.getTableSchema(), row.getRowId());
				if (current_row != null && current_row != row)
					throw new IllegalArgumentException("Invalid garbaged row");
			} else {
				row.attached(this);
			}
			getChangedRowCollection().add(row);
		}
	}

	public void markDeleted(IloPersistentRow row) throws IloDataException {
		IloPersistentRow new_row = getNewRowCollection().remove(
				row.getTableSchema(), row.getRowId());
		// A new row leaves the session at once instead of being put in the deleted map. The
		// removed instance is the one that gets detached().
		if (new_row != null) {
			new_row.detached();
		} else {
			// an attached row is first removed from its current collection
			if (row.isAttached()) {
				// Only the attached and changed maps are searched here.
				IloPersistentRow current_row = getAttachedRowCollection()
						.remove(row.getTableSchema(), row.getRowId());
				if (current_row == null)
					current_row = getChangedRowCollection().remove(
							row.getTableSchema(), row.getRowId());
				if (current_row != null && current_row != row)
					throw new IllegalArgumentException("Invalid garbaged row");
			} else {
				row.attached(this);
			}
			getDeletedRowCollection().add(row);
		}
	}

	public void unmarkChanged(IloPersistentRow po) throws IloDataException {
		// move the row back to the attached rows, attaching it if it was in
		// no collection
		if (getAttachedRowCollection().get(po.getTableSchema(), po.getRowId()) == null) {
			// The removal stops at the first map that held the key. attached(this) runs only when
			// no map held it.
			if (getChangedRowCollection().remove(po.getTableSchema(),
					po.getRowId()) == null) {
				if (getNewRowCollection().remove(po.getTableSchema(),
						po.getRowId()) == null) {
					if (getDeletedRowCollection().remove(po.getTableSchema(),
							po.getRowId()) == null) {
						po.attached(this);
					}
				}
			}
			getAttachedRowCollection().add(po);
		}
		// This runs in every case, whichever map the row came from.
		po.unmarkChanged();
	}

	public void attachDeleted(IloSessionSchemaRowMap row_collection)
			throws IloDataException {
		for (IloPersistentRow row : row_collection.values())
			row.attached(this);
		getDeletedRowCollection().add(row_collection);
	}

	public boolean isDeleted(IloSchema schema, Long row_id) {
		return getDeletedRowCollection().get(schema, row_id) != null;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("ATTACHED :\n" + getAttachedRowCollection() + "\n");
		sb.append("DELETED :\n" + getDeletedRowCollection() + "\n");
		sb.append("CHANGED :\n" + getChangedRowCollection() + "\n");
		sb.append("NEW :\n" + getNewRowCollection() + "\n");
		return sb.toString();
	}

	public Collection<IloPersistentRow> getDeleted() {
		return getDeletedRowCollection().values();
	}

	public Collection<IloPersistentRow> getDeleted(IloSchema schema) {
		return getDeletedRowCollection().values(schema);
	}

	public IloPersistentRow getDeleted(IloSchema schema, Long row_id) {
		return getDeletedRowCollection().get(schema, row_id);
	}

	public Collection<Long> getDeletedId(IloSchema schema) {
		return getDeletedRowCollection().keySet(schema);
	}

	public IloSessionSchemaRowMap detachDeleted() {
		IloSessionSchemaRowMap result = collections[DELETED];
		for (IloPersistentRow row : result.values())
			row.detached();
		collections[DELETED] = createDeletedRowCollection();
		return result;
	}

	public void attachNew(IloSessionSchemaRowMap row_collection)
			throws IloDataException {
		for (IloPersistentRow row : row_collection.values())
			row.attached(this);
		getNewRowCollection().add(row_collection);
	}

	public IloSessionSchemaRowMap detachNew() {
		IloSessionSchemaRowMap result = collections[NEW];
		for (IloPersistentRow row : result.values())
			row.detached();
		collections[NEW] = createNewRowCollection();
		return result;
	}

	public Collection<IloPersistentRow> getNew(IloSchema schema) {
		return getNewRowCollection().values(schema);
	}

	public IloPersistentRow getNew(IloSchema schema, Long row_id) {
		return getNewRowCollection().get(schema, row_id);
	}

	public Collection<Long> getNewId(IloSchema schema) {
		return getNewRowCollection().keySet(schema);
	}

	public boolean pendingUpdates(IloSchema schema) {
		// Only new, changed or deleted rows count; attached rows alone mean nothing is pending.
		return !getChanged(schema).isEmpty() || !getDeleted(schema).isEmpty()
				|| !getNew(schema).isEmpty();
	}

	public boolean pendingUpdates() {
		return !getChangedRowCollection().isEmpty()
				|| !getNewRowCollection().isEmpty()
				|| !getDeletedRowCollection().isEmpty();
	}
	
	/**
	 * Called from both constructors and from the getter when the slot is null.
	 */
	protected IloSessionSchemaRowMap createAttachedRowCollection() {
		return new IloSessionSchemaRowMapImpl();
	}

	/**
	 * Gives a map even when the slot is null, for example after the second constructor got a null
	 * map.
	 */
	private IloSessionSchemaRowMap getAttachedRowCollection() {
		if (collections[ATTACHED] == null)
			collections[ATTACHED] = createAttachedRowCollection();
		return collections[ATTACHED];
	}

	protected IloSessionSchemaRowMap createDeletedRowCollection() {
		return new IloSessionSchemaRowMapImpl();
	}

	private IloSessionSchemaRowMap getDeletedRowCollection() {
		if (collections[DELETED] == null)
			collections[DELETED] = createDeletedRowCollection();
		return collections[DELETED];
	}

	protected IloSessionSchemaRowMap createChangedRowCollection() {
		return new IloSessionSchemaRowMapImpl();
	}

	private IloSessionSchemaRowMap getChangedRowCollection() {
		if (collections[CHANGED] == null)
			collections[CHANGED] = createChangedRowCollection();
		return collections[CHANGED];
	}

	protected IloSessionSchemaRowMap createNewRowCollection() {
		return new IloSessionSchemaRowMapImpl();
	}

	protected IloSessionSchemaRowMap getNewRowCollection() {
		if (collections[NEW] == null)
			collections[NEW] = createNewRowCollection();
		return collections[NEW];
	}

	/**
	 * Lets detach go over the slots through the getters. Any index other than NEW, CHANGED or
	 * DELETED gives the attached map.
	 */
	private IloSessionSchemaRowMap getRowCollection(int index) {
		switch (index) {
		case NEW:
			return getNewRowCollection();
		case CHANGED:
			return getChangedRowCollection();
		case DELETED:
			return getDeletedRowCollection();
		default:
			return getAttachedRowCollection();
		}
	}

}
