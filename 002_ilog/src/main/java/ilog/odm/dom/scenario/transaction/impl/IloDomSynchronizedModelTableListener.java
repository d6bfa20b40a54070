/*
 * Mirrors changes made to one scenario table into the synchronized model that a model manager
 * holds. Each public notify method routes an event one of three ways. Outside a transaction, and
 * with no bulk modifications under way, it applies the change at once in a new transaction run by
 * the manager. Outside a transaction but during bulk modifications, it queues the event in
 * _bulkEvents. During a transaction, it keeps only derived events, in _derivedEvents. Both queues
 * drain through processChanges, which either reloads the whole table or replays each event through
 * an inner listener onto addRow, deleteRow and updateRow.
 */
package ilog.odm.dom.scenario.transaction.impl;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowAddedEvent;
import ilog.odm.datasvc.IloRowChangedEvent;
import ilog.odm.datasvc.IloRowDeletedEvent;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableEvent;
import ilog.odm.datasvc.IloTableListener;
import ilog.odm.datasvc.internal.IloScenario;
import ilog.odm.dom.IloDomObject;
import ilog.odm.dom.IloMessages;
import ilog.odm.dom.impl.resource.IloDomClassMapper;
import ilog.odm.dom.impl.resource.IloDomRecord;
import ilog.odm.dom.impl.resource.IloDomRecordType;
import ilog.odm.dom.scenario.impl.IloDomScenarioReader;
import ilog.odm.dom.transaction.IloDomSynchronizationTransaction;
import ilog.odm.scenario.data.IloTableImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.osgi.util.NLS;

/**
 * 
 * Handles row and table modifications by propagating modifications in the
 * database to the synchronized model.
 * 
 * If the IloDomSynchronizationTransactionalModelManager (the transactional
 * model manager) of the listener is not currently processing a transaction, the
 * listener executes the modifications in a separate transaction through the
 * transactional model manager. If the transactional model manager is currently
 * processing a transaction, the listener queues events that are marked as
 * derived and ignores the other events. The transactional model manager will
 * then locate and process the events that were just queued.
 * 
 * In a non-transactional context, when multiple events of the same type are
 * generated (notifyRowAdded or notifyRowDeleted) on different records of the
 * table, events are processed individually.
 * 
 * However when the number of events exceeds a threshold, the content of the
 * table in the synchronized model is entirely reloaded.
 * 
 * 
 * When a query reloads the content of the table, the listener performs the
 * following :
 * <ul>
 * <li>delete the table from the synchronized model,</li>
 * <li>reload the table from the database to the synchronized model.</li>
 * </ul>
 * 
 * The listener uses the transactional model manager to update the synchronized
 * model.
 */
public class IloDomSynchronizedModelTableListener implements IloTableListener {
    static public final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * Runs every transaction and applies each record add, remove, update and reload; it also
     * supplies the schema and the class mappers used here.
     */
    private IloDomSynchronizedModelManagerImpl<?> _transactionalModelManager;

    /**
     * Largest batch that processChanges replays event by event; a batch of 21 events is above it,
     * so the whole table is reloaded instead.
     */
    private int _multiEventsThreshold = 20;

    /**
     * Derived events collected while a transaction runs; cleared when a transaction starts and
     * drained by processDerivedEvents.
     */
    List<IloTableEvent> _derivedEvents = new ArrayList<IloTableEvent>();
    /**
     * Events received outside a transaction during bulk modifications; drained by
     * processBulkEvents and cleared on every setProcessingTransaction call.
     */
    List<IloTableEvent> _bulkEvents = new ArrayList<IloTableEvent>();

    private IloTable _table;

    private IloScenario _scenario;

    private String _tableName;

    private IloDomRecordType _recordType;

    /**
     * Routing switch read by every notify method; while true, only derived events are kept.
     */
    private boolean _processingTransaction = false;

    public IloDomSynchronizedModelTableListener(
            IloDomSynchronizedModelManagerImpl<?> transactionalModelManager,
            IloTable table, IloScenario scenario) {

        _transactionalModelManager = transactionalModelManager;
        _table = table;
        // Keeps the part of the id after the first dot, so "s.Orders" gives "Orders"; with no dot,
        // indexOf returns -1 and the whole id is kept.
        _tableName = _table.getId().substring(_table.getId().indexOf(".") + 1);
        // Resolved once, then used by getRecord to size and fill each record.
        _recordType = _transactionalModelManager.getResource().getSchema()
                .getRecordType(_tableName);
        _scenario = scenario;
    }

    public void notifyRowAdded(final IloRowAddedEvent evt) {
        // Same three-way routing as notifyRowDeleted, notifyRowChanged and notifyContentChanged;
        // only the message and the applied action differ.
        if (!isProcessingTransaction()) {
            if (_transactionalModelManager.isScenarioInBulkModifications()) {
                _bulkEvents.add(evt);
            } else {
                _transactionalModelManager.execute(NLS.bind(
                        IloMessages.IloDomSychronizedModelTableListener_rowAdded,
                        _tableName), new IloDomSynchronizationTransaction() {
                    @Override
                    public void run() {
                        // Runs inside the manager's transaction; the final evt is captured by the
                        // anonymous class.
                        addRow(evt);
                    }
                });
            }
        } else if (evt.isDerivedEvent()) {
            _derivedEvents.add(evt);
        }
    }

    public void notifyRowDeleted(final IloRowDeletedEvent evt) {
        if (!isProcessingTransaction()) {
            if (_transactionalModelManager.isScenarioInBulkModifications()) {
                _bulkEvents.add(evt);
            } else {
                _transactionalModelManager.execute(
                        NLS.bind(
                                IloMessages.IloDomSychronizedModelTableListener_rowDeleted,
                                _tableName),
                        new IloDomSynchronizationTransaction() {
                            @Override
                            public void run() {
                                deleteRow(evt);
                            }
                        });
            }
        } else if (evt.isDerivedEvent()) {
            _derivedEvents.add(evt);
        }
    }

    public void notifyRowChanged(final IloRowChangedEvent evt) {
        if (!isProcessingTransaction()) {
            if (_transactionalModelManager.isScenarioInBulkModifications()) {
                _bulkEvents.add(evt);
            } else {
                _transactionalModelManager.execute(
                        NLS.bind(
                                IloMessages.IloDomSychronizedModelTableListener_rowChanged,
                                _tableName),
                        new IloDomSynchronizationTransaction() {
                            @Override
                            public void run() {
                                updateRow(evt);
                            }
                        });
            }
        } else if (evt.isDerivedEvent()) {
            _derivedEvents.add(evt);
        }
    }

    public void notifyContentChanged(final IloTableEvent evt) {
        if (!isProcessingTransaction()) {
            if (_transactionalModelManager.isScenarioInBulkModifications()) {
                _bulkEvents.add(evt);
            } else {
                _transactionalModelManager
                        .execute(
                                NLS.bind(
                                        IloMessages.IloDomSychronizedModelTableListener_contentChanged,
                                        _tableName),
                                new IloDomSynchronizationTransaction() {
                                    @Override
                                    public void run() {
                                        updateContent(evt);
                                    }
                                });
            }
        } else if (evt.isDerivedEvent()) {
            _derivedEvents.add(evt);
        }
    }

    /**
     * State changes have no effect on the synchronized model.
     */
    public void notifyStateChanged(final IloTableEvent evt) {
        // do nothing.
    }

    @Override
    public void notifyContentLoaded(IloTableEvent evt) {
        // do nothing.
    }

    @Override
    public void notifyChanges(final List<IloTableEvent> events) {
        if (!isProcessingTransaction()) {
            if (_transactionalModelManager.isScenarioInBulkModifications()) {
                _bulkEvents.addAll(events);
            } else {
                _transactionalModelManager
                        .execute(
                                NLS.bind(
                                        IloMessages.IloDomSychronizedModelTableListener_groupedUpdates,
                                        _tableName),
                                new IloDomSynchronizationTransaction() {
                                    @Override
                                    public void run() {
                                        processChanges(events);
                                    }
                                });
            }
        } else {
            // During transaction, just accumulate derived events
            for (IloTableEvent evt : events)
                if (evt.isDerivedEvent())
                    _derivedEvents.add(evt);
        }
    }

    /**
     * Derived events are cleared only when a transaction starts, so those from the last
     * transaction survive until processDerivedEvents. Bulk events are discarded on every call, so
     * processBulkEvents must run first if they are to be applied.
     */
    public void setProcessingTransaction(boolean processingTransaction) {
        _processingTransaction = processingTransaction;
        if (processingTransaction)
            _derivedEvents.clear();
        _bulkEvents.clear();
    }

    public boolean isProcessingTransaction() {
        return _processingTransaction;
    }

    /**
     * Reads every record of this one table through a scenario reader and hands each record to the
     * table's class mapper; a table with no mapper is skipped.
     */
    private void reloadTableContent(IloTable table) {
        String tableId = table.getId();
        String tableName = tableId.substring(tableId.indexOf(".") + 1);
        IloDomClassMapper mapper = _transactionalModelManager.getResource()
                .getMappersByTable().get(tableName);
        if (mapper == null)
            return;
        IloDomScenarioReader reader = new IloDomScenarioReader(
                _transactionalModelManager.getScenario(),
                _transactionalModelManager.getResource().getSchema(),
                Collections.singleton(tableName));
        reader.begin();
        // The finally ends the reader even if mapping a record throws.
        try {
            while (reader.hasRecord()) {
                IloDomRecord domRecord = reader.getRecord();
                mapper.toObjectModel(_transactionalModelManager.getResource(),
                        domRecord);
                reader.nextRecord();
            }
        } finally {
            reader.end();
        }
    }

    private void deleteRow(IloRowDeletedEvent evt) {
        // getRecord returns the shared scratch record, so it is used at once and not kept.
        IloDomRecord record = getRecord(evt.getRow());
        if (record != null)
            _transactionalModelManager.removeRecord(record);
    }

    private void addRow(IloRowAddedEvent evt) {
        IloDomRecord record = getRecord(evt.getRow());
        if (record != null)
            _transactionalModelManager.addRecord(record, evt.getRowIndex());
    }

    private void updateRow(IloRowChangedEvent evt) {

        IloDomRecord record = getRecord(evt.getRow());
        // -1 stands for "no specific column"; otherwise the changed column's schema index is
        // passed unchanged.
        int columnIndex = -1;
        if (evt.getColumn() != null)
            columnIndex = evt.getRow().getTableSchema()
                    .getColumnIndex(evt.getColumn().getId());

        if (record != null)
            _transactionalModelManager.updateRecord(record, columnIndex); // not
                                                                          // columnIndex
                                                                          // -
                                                                          // 1!
    }

    /**
     * Wraps the reload in beforeReload and afterReload, and afterReload still receives the
     * previous objects if the reload throws.
     */
    private void updateContent(IloTableEvent evt) {
        String tableName = evt.getSource().getId();
        String recordTypeName = tableName
                .substring(tableName.indexOf(".") + 1);
        IloDomRecordType recordType = _transactionalModelManager.getResource()
                .getSchema().getRecordType(recordTypeName);

        List<IloDomObject> previousObjects = _transactionalModelManager
                .beforeReload(recordType);

        try {
            reloadTableContent(evt.getSource());
        } finally {
            _transactionalModelManager.afterReload(recordType, previousObjects);
        }
    }

    /**
     * One shared instance; processChanges resets its content-changed flag before each replay.
     */
    private InternalTableListener _internalTableListener = new InternalTableListener();

    /**
     * Applies events directly, with no new transaction, because it is only driven from
     * processChanges; a content change is applied at most once until reset.
     */
    private class InternalTableListener implements IloTableListener {
        boolean _contentChanged = false;

        @Override
        public void notifyRowAdded(IloRowAddedEvent evt) {
            addRow(evt);
        }

        @Override
        public void notifyRowDeleted(IloRowDeletedEvent evt) {
            deleteRow(evt);
        }

        @Override
        public void notifyRowChanged(IloRowChangedEvent evt) {
            updateRow(evt);
        }

        @Override
        public void notifyContentChanged(IloTableEvent evt) {
            // Any further content change in the same replay is ignored, since one reload already
            // covers the table.
            if (!_contentChanged) {
                updateContent(evt);
                _contentChanged = true;
            }
        }

        @Override
        public void notifyStateChanged(IloTableEvent evt) {
            // do nothing
        }

        @Override
        public void notifyContentLoaded(IloTableEvent evt) {
            // do nothing
        }

        /**
         * Nested batches are not expanded here.
         */
        @Override
        public void notifyChanges(List<IloTableEvent> events) {
            // do nothing
        }

        public void reset() {
            _contentChanged = false;
        }
    }

    /**
     * With 5 events, one of them an IloTableContentChangedEventImpl, only the first such event is
     * applied, as a full reload, and the rest are dropped. With 5 row events, each is replayed in
     * order. With 25 events, the table of the first event is reloaded. An empty list does nothing.
     */
    public void processChanges(List<IloTableEvent> events) {
        if (events.size() <= _multiEventsThreshold) {
            _internalTableListener.reset();
            // Check if there is a contentchange event in the events. If so, the
            // first one found is the only one that is executed
            IloTableEvent contentChangedEvent = null;
            for (IloTableEvent evt : events) {
                if (evt instanceof IloTableImpl.IloTableContentChangedEventImpl) {
                    contentChangedEvent = evt;
                    break;
                }
            }
            if (contentChangedEvent != null) {
                updateContent(contentChangedEvent);
                return;
            }

            // accept hands each event to the inner listener, which maps it to addRow, deleteRow,
            // updateRow or updateContent.
            for (IloTableEvent evt : events)
                evt.accept(_internalTableListener);
        } else {
            updateContent(events.get(0));
            return;
        }
    }

    /**
     * The finally clears the queue even when processing fails, so failed events are not retried.
     */
    public void processDerivedEvents() {
        if (!_derivedEvents.isEmpty()) {
            try {
                processChanges(_derivedEvents);
            } finally {
                _derivedEvents.clear();
            }
        }
    }

    public boolean haveBulkEvents() {
        return !_bulkEvents.isEmpty();
    }

    /**
     * Same drain pattern as processDerivedEvents, applied to events queued during bulk
     * modifications.
     */
    public void processBulkEvents() {
        if (!_bulkEvents.isEmpty()) {
            try {
                processChanges(_bulkEvents);
            } finally {
                _bulkEvents.clear();
            }
        }
    }

    /**
     * Scratch record, refilled by each getRecord call.
     */
    private IloDomRecord _record;

    /**
     * Passes the previous record to newRecord, then copies the row id and one value per
     * record-type field, by position, from the row. The result sits in _record, so the caller must
     * finish with it before the next call.
     */
    public IloDomRecord getRecord(IloRow row) {
        _record = _recordType.newRecord(_record);
        _record.setRowid(row.getRowId());
        for (int i = 0, size = _recordType.getFields().size(); i < size; i++) {
            _record.getValues().set(i, row.getValue(i));
        }
        return _record;
    }

}
