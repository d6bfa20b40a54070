/*
 * Keeps a table's rows in step with an update session: the hooks that add and remove rows report
 * each row to the session as attached, new or deleted, so the session holds the table's pending
 * updates. Initial rows come from the helper's loadRows through getInitRows, and rows are built by
 * the helper's row factory, which the constructor installs. setContent copies another table's
 * loaded rows and replays that table's new, changed and deleted marks onto this session. The
 * session may be null; the hooks then only do the superclass work, and isModified returns false.
 */
package ilog.odm.datasvc.persist.data;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.internal.IloRowFactory;
import ilog.odm.datasvc.internal.IloTable;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.IloUpdateSession;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.scenario.data.IloTableImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Persistent table
 */
public class IloPersistentTable extends IloTableImpl implements IloTable {

    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * May be null; every use below is guarded by a null check.
     */
    private final IloUpdateSession session;
    private final IloPersistentTableHelper helper;

    /**
     * Constructor.
     */
    public IloPersistentTable(IloSchemaImpl schema,
	    IloPersistentTableHelper helper, IloUpdateSession session) {
	super(schema);
	this.helper = helper;
	this.session = session;
	// Every row this table creates, including those built in setContent, comes from the helper's
	// factory; getRowFactory casts it back to IloRowFactory.
	setRowFactory(helper.getRowFactory());
    }

    /**
     * Verify that the IloRow provided can be attached to the session of this
     * table before adding it.
     */
    public void addRow(IloRow row) {
	// The cast means any row that is not an IloPersistentRow fails with ClassCastException; a row
	// that cannot attach to this session is rejected and nothing is added.
	if (!((IloPersistentRow) row).canAttachTo(session)) {
	    throw new IllegalArgumentException(
		    "Row already attached to another table");
	}
	super.addRow(row);
    }

    /**
     * Returns the row factory of this table.
     */
    public IloRowFactory getRowFactory() {
	return (IloRowFactory) super.getRowFactory();
    }

    /**
     * Get table content from specified table.
     */
    protected void setContent(IloPersistentTable table) throws IloDataException {
	// When the source table has no loaded content, nothing is copied and this table is reset
	// instead, detaching its own rows from the session.
	if (table.isContentLoaded()) {
	    List<ilog.odm.datasvc.internal.IloRow> rows = new ArrayList<ilog.odm.datasvc.internal.IloRow>();
	    for (IloRow row : table.getTableContent().getRowCollection()) {
		// Each source row goes through this table's factory rather than being added as the same
		// object.
		rows.add(getRowFactory().createRow(
			(IloPersistentRow) row));
	    }
	    // The new and changed replays below look up rows attached to this session by schema and
	    // row id, so they depend on the rows set here.
	    setContent(rows);
	    // Now that we have set rows, we have to mark :
	    // - from original new and change pending updates :
	    // modified
	    // - from deleted pending changes
	    if (table.session != null && session != null) {
	    // The source session is queried with this table's schema, so both tables are expected to
	    // share one schema.
	    for (IloRow row : table.session.getNew(getTableSchema())) {
		IloPersistentRow persistord_row = (IloPersistentRow) row;
		session.markNew(session.getAttached(persistord_row
			.getTableSchema(), persistord_row.getRowId()));
	    }
	    for (IloRow row : table.session.getChanged(getTableSchema())) {
		IloPersistentRow persistord_row = (IloPersistentRow) row;
		session.markChanged(session.getAttached(persistord_row
			.getTableSchema(), persistord_row.getRowId()));
	    }
	    // Deleted rows are not in the source content, so each is created here, attached and then
	    // marked deleted, keeping the deletion pending in this session too.
	    for (IloRow row : table.session.getDeleted(getTableSchema())) {
		IloRow copied_row = getRowFactory().createRow(
			(IloPersistentRow) row);
		session.attach((IloPersistentRow) copied_row);
		session.markDeleted((IloPersistentRow) copied_row);
	    }
	    }
	    tableWasModified();
	} else {
	    reset();
	}
    }

    /**
     * Get session.
     */
    protected IloUpdateSession getSession() {
	return session;
    }

    /**
     * Test if this table can be unloaded.
     */
    public boolean isContentUnloadable() {
	// With a null session isModified is false, so only references decide.
	return !isContentReferenced() && !isModified();
    }

    /**
     * Retrieve content.
     */
    protected List<ilog.odm.datasvc.internal.IloRow> getInitRows() {
	try {
	    // The checked IloDataException is wrapped in the unchecked IloRuntimeDataException because
	    // this override declares no checked exception.
	    return helper.loadRows(this);
	} catch (IloDataException ex) {
	    throw new IloRuntimeDataException(ex);
	}
    }

    /**
     * An invalidated row that this session still holds as deleted is restored: markChanged if it
     * differs from its initial values, otherwise a plain attach. If there is no session or the row
     * is not attached, the factory renews it. An invalidated row that is attached but not deleted
     * is left as is.
     */
    protected void preAddToRowCollection(TableContent content, IloRow row,
	    boolean system_update) throws IloDataException {
	IloPersistentRow persistent_row = (IloPersistentRow) row;
	if (persistent_row.invalidated()) {
	    if (session != null
		    && session.getAttached(row.getTableSchema(), row.getRowId()) != null
		    && session.isDeleted(row.getTableSchema(), row
			    .getRowId())) {
		// Put this row back into repository.
		if (persistent_row.getChangedFromInitialInternal(false)) {
		    session.markChanged(persistent_row);
		} else {
		    session.attach(persistent_row);
		}
	    } else if (session == null
		    || session.getAttached(row.getTableSchema(), row.getRowId()) == null) {
		getRowFactory().renewRow(persistent_row);
	    }
	}
	super.preAddToRowCollection(content, row, system_update);
    }

    protected void postAddToRowCollection(TableContent content, IloRow row,
	    boolean system_update) throws IloDataException {
	// A system update attaches the row as loaded; a user addition marks it new only if it is not
	// already attached.
	super.postAddToRowCollection(content, row, system_update);
	if (session != null) {
	    IloPersistentRow persistent_row = (IloPersistentRow) row;
	    if (system_update) {
		session.attach(persistent_row);
	    } else if (!((IloPersistentRow) row).isAttached()) {
		session.markNew(persistent_row);
	    }
	}
    }

    protected void postRemoveFromRowCollection(TableContent content,
	    IloRow row, boolean system_update) throws IloDataException {
	super.postRemoveFromRowCollection(content, row, system_update);
	if (session != null) {
	    IloPersistentRow persistent_row = (IloPersistentRow) row;
	    // Only user removals are recorded as deletions; system removals leave the session
	    // unchanged.
	    if (!system_update) {
		session.markDeleted(persistent_row);
	    }
	}
    }

    protected int removeAllFromRowCollection(TableContent content,
	    boolean system_update) throws IloDataException {
	int size = super.removeAllFromRowCollection(content, system_update);
	if (session != null) {
	    // With a session, the returned count is the one markDeleted reports for the schema,
	    // replacing the superclass count.
	    size = session.markDeleted(getTableSchema());
	}
	return size;
    }

    public void reset() {
	if (session != null && isContentLoaded()) {
	    // Rows are detached before super.reset, while getRows still returns the loaded content.
	    for (Object row : getRows()) {
		session.detach((IloPersistentRow) row);
	    }
	    // The deleted rows are copied into a new list so the loop does not iterate the session's
	    // own collection while detach runs.
	    Collection<IloPersistentRow> tmp = new ArrayList<IloPersistentRow>(
		    session.getDeleted(getTableSchema()));
	    for (IloPersistentRow row : tmp) {
		session.detach(row);
	    }
	}
	super.reset();
    }

    /**
     * Tests whether this table has pending updates in its session.
     * 
     * @return <code>true</code> if this table or at least one of its objects
     * 	       has pending updates, <code>false</code> if there is no session
     */
    public boolean isModified() {
	if (session != null) {
	    return session.pendingUpdates(getTableSchema());
	} else {
	    return false;
	}
    }

    protected String paramString() {
	return super.paramString() + ",isModified=" + isModified();
    }

    /**
     * Prepare for a bulk insert of a given size.
     */
    public void prepareBulkInsert(int size) {
	super.prepareBulkInsert(size);
	// Row ids for the expected number of new rows are fetched ahead through the factory.
	getRowFactory().preFetchRowIds(getTableSchema(), size);
    }

    public boolean isMaterialized() {
        // Always true, whatever the load state.
        return true;
    }

}
