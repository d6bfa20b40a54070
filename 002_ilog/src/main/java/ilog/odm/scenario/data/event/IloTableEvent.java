package ilog.odm.scenario.data.event;

import ilog.odm.datasvc.IloSchema;

/**
 * The common super class of all the table events.
 */
public abstract class IloTableEvent extends IloDataEvent {

    public static final String COPYRIGHT_NOTICE =
            "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

    private static final long serialVersionUID = 1;

    private final IloSchema _schema;

    private final String _tableId;

    /**
     * Defaults to false and changes only through setDerivedEvent. The getOpposite methods shown
     * here do not copy it.
     */
    private boolean _derivedEvent;

    /**
     * Constructs a new table event.
     * 
     * @param source the <code>Object</code> that originated the event
     * @param tableId The table id.
     * @param schema The table schema.
     */
    protected IloTableEvent(Object source, String tableId, IloSchema schema) {
        super(source);
        _tableId = tableId;
        _schema = schema;
    }

    /**
     * @return Returns the tableSchema.
     */
    public IloSchema getSchema() {
        return _schema;
    }

    /**
     * @return the id of the modified table.
     */
    public String getTable() {
        return _tableId;
    }
    
    /**
     * Returns a new one-element array on each call, so callers may change it without touching the
     * event.
     */
    public final String[] getTables() {
        return new String[] { _tableId };
    }

    /**
     * Indicates whether the event is part of a group of derived events.
     * 
     * @return true if the event is a derived event
     */
    public boolean isDerivedEvent() {
        return _derivedEvent;
    }

    /**
     * Sets whether the event is part of a group of derived events.
     * 
     * @param derivedEvent true if the event is a derived event
     */
    public void setDerivedEvent(boolean derivedEvent) {
        _derivedEvent = derivedEvent;
    }

}
