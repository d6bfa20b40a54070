/*
 * Turns record-level changes in a domain model into row edit events on a scenario's tables, and
 * hands them to an edit factory while a recording is open. A caller brackets changes with
 * beginModifications, which calls lock() and starts recording, and endModifications, which stops
 * recording and unlocks in a finally block. Outside that bracket every change callback returns at
 * once because of the started flag. Each callback finds its table by putting "app." in front of
 * the record type name, skips tables whose schema is derived, builds an add, delete or
 * value-change event and registers it with no selection. recordAdded writes the new row's id back
 * into the record, so later change and delete calls can find that row.
 */
package ilog.odm.dom.ui.edit.impl;

import ilog.odm.datasvc.IloOrderedTable;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloTable;
import ilog.odm.dom.IloDomMessageCodes;
import ilog.odm.dom.IloMessages;
import ilog.odm.dom.impl.resource.IloDomRecord;
import ilog.odm.dom.impl.resource.IloDomRecordField;
import ilog.odm.dom.impl.resource.IloDomRecordFieldType;
import ilog.odm.dom.impl.resource.IloDomRecordType;
import ilog.odm.dom.scenario.transaction.impl.IloDomRecordListenerScenario;
import ilog.odm.dom.transaction.IloDomModelChangeEvent;
import ilog.odm.dom.transaction.impl.IloDomRecordTransactionListener;
import ilog.odm.scenario.data.event.IloAddRowEvent;
import ilog.odm.scenario.data.event.IloDeleteRowEvent;
import ilog.odm.scenario.data.event.IloValueChangeEvent;
import ilog.odm.studio.views.IloEditFactory;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.utils.IloLogger;

import java.io.IOException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

public class IloDomEditRecordTransactionListenerImpl 
extends IloDomRecordListenerScenario
implements IloDomRecordTransactionListener {
    static public final String COPYRIGHT_NOTICE =
        "Copyright Example Software 2005,2012";

    protected static final Logger LOG = IloLogger.getDomLogger();

    /**
     * Receives every event built here; recording must already be started on it by a
     * beginModifications call.
     */
    protected IloEditFactory _editFactory;

    /**
     * True only between beginModifications and endModifications; each change callback checks it
     * first and drops the change when it is false.
     */
    private boolean _modificationsStarted = false;
    private boolean _storeScenarioEvents = true;

    public IloDomEditRecordTransactionListenerImpl(
            IloScenario scenario
            , IloEditFactory editFactory){
        super(scenario);
        _editFactory = editFactory;
    }
    public void setStoreScenarioEvents(boolean storeEvents) {
        _storeScenarioEvents = storeEvents;
    }
    
    public boolean getStoreScenarioEvents() {
        return _storeScenarioEvents;
    }    

    /**
     * The lock taken here is released only in endModifications, so every begin call needs a
     * matching end call; this overload records with a null label.
     */
    public void beginModifications(IloDomModelChangeEvent event) {
        lock();
        _editFactory.startRecording( null, event.getTransaction() );
        _modificationsStarted = true;
    }

    public void beginModifications(String label, IloDomModelChangeEvent event) {
        lock();
        _editFactory.startRecording( label , event.getTransaction() );
        _modificationsStarted = true;
    }

    /**
     * Returns null when not recording, when the table can't be resolved or when its schema is
     * derived; otherwise it fills a new row, registers an add event and returns the same record
     * with its row id set.
     */
    public IloDomRecord recordAdded(IloDomRecord record,int index ) {
        if(!_modificationsStarted) return null;
        IloDomRecordType type = record.getType();           
        IloTable  table=null;
        // An IOException from the lookup is logged and leaves table null, so the method returns
        // null below instead of throwing.
        try { table = getTable(type); 
        } catch (IOException e) {
            IloDomMessageCodes.CIVOC1037W_SCENARIO_MODIFICATIONS_EXCEPTION.log(e, _scenario.getName());
        }
        if( table == null || table.getTableSchema().isDerived() ) return null;
        IloRow row = table.makeNewRow(); 
        // Fields map to columns by position, so field i fills column i; derived columns are
        // skipped and left as makeNewRow made them.
        for (int i = 0; i < type.getFields().size(); i++ ) {
            IloDomRecordField field  =  
            type.getFields().get(i);
            if( !table.getTableSchema().getColumnAtIndex(i).isDerived() ) populateColumn(record,row, field, i);   
                
        }
                
        IloAddRowEvent event = null;
        // For an ordered table with a real index, the event carries position index-1, so index 3
        // gives position 2; index -1 or an unordered table uses the row-only constructor.
        if (index != -1 && (table instanceof IloOrderedTable)) {
            event = new IloAddRowEvent(this, table.getId(), 
                    table.getTableSchema(), row, index-1);
        } else {
            event = new IloAddRowEvent(this, row);
        }
        if (event != null)
            _editFactory.registerEditEvent(event, IloSelectionDescription.NoSelection()
                , IloSelectionDescription.NoSelection(), "");
        // recordChanged and recordDeleted later look the row up by this id, so it must be copied
        // back before the record is returned.
        record.setRowid(row.getRowId());
        return record;
    }

    /**
     * Registers one delete event covering all current rows, from position 0 with count
     * rows.size(); an empty table gives a count of 0. The rows are copied into a new Vector that
     * the event receives.
     */
    public void tableDeleted(String tableName) {
        if( !_modificationsStarted ) return;
        IloTable  table=null;
        try { table = getTable(tableName);
        } catch (IOException e) {
        	IloDomMessageCodes.CIVOC1037W_SCENARIO_MODIFICATIONS_EXCEPTION.log(e, _scenario.getName());
        }
        if( table != null && !table.getTableSchema().isDerived() ) {
        	Vector<IloRow> rows = new Vector<IloRow>(table.getRows());
	        IloDeleteRowEvent event = new IloDeleteRowEvent(this, table.getId(), 
	                table.getTableSchema(), rows, 0, rows.size());	
	        _editFactory.registerEditEvent(event, IloSelectionDescription.NoSelection()
	            , IloSelectionDescription.NoSelection(), "");        	
        }
    }
    
    /**
     * In an ordered table, a row is found by its position when the index lies in [0, rows.size());
     * in any other case it is found by its stored row id. If neither way finds a row, a warning
     * with the row id, index and table id is logged and nothing is registered.
     */
    public void recordDeleted(IloDomRecord record,int index) {
        if( !_modificationsStarted ) return;
        IloDomRecordType type = record.getType();     
        IloTable  table=null;
        try {
            table = getTable(type);
        } catch (IOException e) {
            IloDomMessageCodes.CIVOC1037W_SCENARIO_MODIFICATIONS_EXCEPTION.log(e, _scenario.getName());
        }
        if( table == null || table.getTableSchema().isDerived() ) return;
        IloDeleteRowEvent event = null;
        // ordered tables are addressed by position, others by row id
        if (table instanceof IloOrderedTable && index >= 0 && index < table.getRows().size()) {
            IloRow row = ((IloOrderedTable)table).getOrderedRows().get(index);
            event = new IloDeleteRowEvent(this, 
                    table.getId(), table.getTableSchema(), row, index);
        } else if (record.getRowid() == -1) {
            LOG.log(Level.WARNING, 
                    NLS.bind(
                            IloMessages.IloDomRecordTransactionListenerImpl_CannotLocateRow, 
                            new Object[]{ 
                                    new Long(record.getRowid())
                                    , Integer.toString(index)
                                    , table.getId() }
                        ) 
                    );
        } else {
            // The lookup can return null when no row in the table has this id, which leads to the
            // warning below instead of an event.
            final IloRow row = table.getRowAtId(record.getRowid()); 
            if (row != null) {
                event = new IloDeleteRowEvent(this, row);
            } else {
                LOG.log(Level.WARNING, 
                        NLS.bind(
                                IloMessages.IloDomRecordTransactionListenerImpl_CannotLocateRow, 
                                new Object[]{ 
                                        new Long(record.getRowid())
                                        , Integer.toString(index)
                                        , table.getId() }
                            ) 
                        );
            }
        }
        if (event != null)
            _editFactory.registerEditEvent(event, IloSelectionDescription.NoSelection()
                , IloSelectionDescription.NoSelection(), "");
    }

    /**
     * column is both the field index in the record type and the column index in the table schema;
     * the row is found only by the stored row id.
     */
    public void recordChanged(IloDomRecord record,
            int column) {
        if (!_modificationsStarted)
            return;
        final IloDomRecordType type = record.getType();
        IloTable  table=null;
        try {
            table = getTable(type);
        } catch (IOException e) {
            IloDomMessageCodes.CIVOC1037W_SCENARIO_MODIFICATIONS_EXCEPTION.log(e, _scenario.getName());
        }
        if( table == null || table.getTableSchema().isDerived() ) return;
        final IloRow row = table.getRowAtId(record.getRowid());
        if (row == null) {
            // The index slot in this warning is -1 because the row is located by id alone here.
            LOG.log(Level.WARNING, 
                    NLS.bind(
                            IloMessages.IloDomRecordTransactionListenerImpl_CannotLocateRow, 
                            new Object[]{ 
                                    new Long(record.getRowid())
                                    , new Integer(-1)
                                    , table.getId() }
                        ) 
                    );
            return;
        }

        final IloDomRecordField field  = type.getFields().get(column);
        
        // A change to a derived column is logged and dropped, not registered.
        if( table.getTableSchema().getColumnAtIndex(column).isDerived() ) {
            IloDomMessageCodes.CIVOC1038W_DERIVED_COLUMN.log(new Integer(column), table.getId());
            return;
        }
        // Null only for a field type that the switch does not handle, in which case nothing is
        // registered.
        final IloValueChangeEvent event = populateColumnEvent(record, row, field, column);
        if (event != null)
            _editFactory.registerEditEvent(event, IloSelectionDescription.NoSelection()
                , IloSelectionDescription.NoSelection(), "");  
    }
    
    public void endModifications() {
        // stopRecording is inside the try, so unlock still runs if it throws; the started flag
        // then stays true.
        try {
            _editFactory.stopRecording();        
            _modificationsStarted = false;
        } finally {
            unlock();
        }
    }

    private IloTable getTable(IloDomRecordType type) throws IOException {
        return getTable(type.getName());
    }

    /**
     * Returns null when there is no scenario, or logs and returns null when the scenario has no
     * such table; a record type "Order" is looked up as "app.Order". Any exception from the lookup
     * is logged and rethrown as an IOException that carries only its localized message.
     */
    private IloTable getTable(String tableName) throws IOException {
        if(_scenario == null)
            return null;
        IloTable  table=null;
        try
        {
            table = _scenario.getTable("app."+tableName); 
        } catch (Exception e) {
        	IloDomMessageCodes.CIVOC1034W_TABLE_NOT_FOUND.log(e, tableName);
        	throw new IOException(e.getLocalizedMessage());
        }
        if (table == null) {
            IloDomMessageCodes.CIVOC1034W_TABLE_NOT_FOUND.log(tableName);
        }
        return table;
    }
    
    /**
     * Copies the record value at this column into the row with the setter that matches the field
     * type. The value is cast to that type's wrapper, so a value of another type throws
     * ClassCastException. A field type with no case leaves the column unset.
     */
    private void populateColumn(IloDomRecord record, IloRow row, 
            IloDomRecordField field, int column) {
        IloDomRecordFieldType fieldType = field.getType();
        if( record.getValues().get(column) != null )
        switch (fieldType) {
        case FIELD_STRING :
            row.setStringValue(
                    column,
                    record.getValues().get(column).toString()
                    );
            break;
        case FIELD_LONG :
            row.setValue(
                    column,
                    new Long(
                            ((Long) record.getValues().get(column))
                            .longValue()
                             )
                         );
            break;
        case FIELD_INT :
            row.setIntValue(
                    column,
                    ((Integer) record.getValues().get(column))
                    .intValue()
                           );
            break;
        case FIELD_DOUBLE :
            row.setDoubleValue(
                    column,
                    ((Double) record.getValues().get(column))
                    .doubleValue()
                              );
            break;
        // equals(Boolean.TRUE) yields true only for a TRUE value, so FALSE stores false.
        case FIELD_BOOL :
            row.setBooleanValue(
                    column,
                    (((Boolean) record.getValues().get(column))
                            .equals(Boolean.TRUE))
                    ? true
                    : false
                    );
            break;
        case FIELD_DATE :
            row.setDateValue(
                    column,
                    (java.sql.Date) record.getValues().get(column)
                    );
            break;
        case FIELD_TIME :
            row.setTimeValue(
                    column,
                    (java.sql.Time) record.getValues().get(column)
                    );
            break;
        // The value is cast to java.util.Date, so a java.sql.Timestamp value also passes through.
        case FIELD_TIMESTAMP :
            row.setTimestampValue(
                    column,
                    (java.util.Date) record.getValues().get(column)
                                 );
            break;
        default :        
        }
        else {
            // A null record value is written only to a nullable column; a non-nullable column
            // keeps what makeNewRow gave it.
            if (row.getTableSchema().getColumnAtIndex(column).isNullable())
                row.setValue(column, null);
        }    

    }
    
    /**
     * Uses the same type dispatch as populateColumn but builds a value-change event keyed by the
     * field name instead of writing the row. A null value always yields an event carrying null,
     * with no nullable check, and an unhandled type returns null.
     */
    private IloValueChangeEvent populateColumnEvent(IloDomRecord record, IloRow row, 
            IloDomRecordField field, int column) {
        IloDomRecordFieldType fieldType = field.getType();
        if( record.getValues().get(column) != null )
        switch (fieldType) {
        case FIELD_STRING :
        	return new IloValueChangeEvent(this, row, 
        			record.getType().getFields().get(column).getName(),
        			record.getValues().get(column).toString());
        case FIELD_LONG :
        	return new IloValueChangeEvent(this, row, 
        			record.getType().getFields().get(column).getName(),
                    new Long(
                            ((Long) record.getValues().get(column))
                            .longValue()
                            ));
        case FIELD_INT :
        	return new IloValueChangeEvent(this, row, 
        			record.getType().getFields().get(column).getName(),
                    new Integer(
                            ((Integer) record.getValues().get(column))
                            .intValue()
                            ));
        case FIELD_DOUBLE :
        	return new IloValueChangeEvent(this, row, 
        			record.getType().getFields().get(column).getName(),
                    new Double(
                            ((Double) record.getValues().get(column))
                            .doubleValue()
                            ));
        case FIELD_BOOL :
        	return new IloValueChangeEvent(this, row, 
        			record.getType().getFields().get(column).getName(),
                    new Boolean(
                            (((Boolean) record.getValues().get(column))
                            .equals(Boolean.TRUE))
                            ? true
                            : false
                            ));
        case FIELD_DATE :
            return new IloValueChangeEvent(this, row, 
        			record.getType().getFields().get(column).getName(),
                    (java.sql.Date) record.getValues().get(column)
                    );		
        case FIELD_TIME :
            return new IloValueChangeEvent(this, row, 
        			record.getType().getFields().get(column).getName(),
                    (java.sql.Time) record.getValues().get(column)
                    );			
        case FIELD_TIMESTAMP :
            return new IloValueChangeEvent(this, row, 
        			record.getType().getFields().get(column).getName(),
                    (java.util.Date) record.getValues().get(column)
                    );
        default : 
        	return null;   
        }
        else 
        	return new IloValueChangeEvent(this, row, 
        			record.getType().getFields().get(column).getName(),
        			null); 

    }

}
