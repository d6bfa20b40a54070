/*
 * Carries a whole changed table for one table id and schema. Applying it changes nothing in the
 * container. Its opposite is an equal event that also takes over this event's context.
 */
package ilog.odm.scenario.data.event;

import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;

import java.util.Arrays;

/**
 * Signals that a table has been changed. The changed table is carried by
 * the event.
 */
public final class IloTableChangeEvent extends IloTableEvent {

    public static final String COPYRIGHT_NOTICE =
            "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

    private static final long serialVersionUID = 1;

    private final IloTable _table;

    public IloTableChangeEvent(Object source, String tableId,
            IloSchema schema, IloTable changedTable) {
        super(source, tableId, schema);
        _table = changedTable;
    }

    /**
     * Left empty because the event only reports the change, so replaying or undoing it has no
     * effect on the data.
     */
    public void doit(IloTableContainer tableContainer) {
        // no-op
    }

    public IloTable getChangedTable() {
        return _table;
    }

    public IloDataEvent getOpposite() {
        // No old table contents are kept, so the opposite reuses the same changed table before
        // setContext and switchOpposite are applied.
        IloDataEvent event =
            new IloTableChangeEvent(getSource(), getTable(), getSchema(),
                getChangedTable());
        event.setContext(getContext());
        event.switchOpposite();
        return event;
    }

    public String toString() {
        return "IloTableChangeEvent@" + Integer.toString(System.identityHashCode(this), 16) +
            "[tables=" + Arrays.toString(getTables()) + ']';
    }

}
