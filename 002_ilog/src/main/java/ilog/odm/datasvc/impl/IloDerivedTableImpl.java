/*
 * A read-only ordered table whose rows come from master tables supplied by a content manager.
 * Nearly every table operation is wrapped in the scenario's lock: it calls scenario.lock(),
 * delegates to the superclass, and then calls scenario.unlock with true only if the delegate
 * returned normally. Checked exceptions are wrapped in IloRuntimeDataException. isInSync and
 * isModified do not use the table's own state; they ask the master tables, so setContentManager
 * must be called before either one. Listener events go through the scenario's memory-unlock
 * handling, and row-change notifications from the table content also run under the scenario lock.
 */
package ilog.odm.datasvc.impl;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowDifference;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableEvent;
import ilog.odm.datasvc.internal.IloColumn;
import ilog.odm.scenario.data.IloOrderedTableImpl;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.scenario.data.IloTableImpl;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * A derived table exposes the content of a filtered set of master tables. Modifications are not
 * allowed on it.
 */
public class IloDerivedTableImpl extends IloOrderedTableImpl {
    public static final String COPYRIGHT_NOTICE = "Copyright Northwind Systems 2005,2012";
    
    /**
     * Taken from the container once, at construction. Its lock and unlock bracket every locked
     * override, including those in the inner content class.
     */
    private final IloScenarioImpl scenario;

    public IloDerivedTableImpl(IloScenarioTableContainer container, IloSchemaImpl schema) {
        super(schema);
        // A null container fails here with a NullPointerException, before the table is marked
        // read-only.
        this.scenario = container.getScenario();
        // Modifications are off from construction onward. The add and remove overrides below only
        // delegate, so any refusal to modify must come from the superclass.
        setModificationsAllowed(false);
    }

    private IloScenarioImpl getScenario() {
        return scenario;
    }

    /** Provides the master tables this derived table is built from. */
    private IloDerivedTableContentManagerInternal contentManager;

    /**
     * Package-private binding with no check against being called again. Until it is called,
     * isInSync and isModified throw IllegalStateException.
     */
    void setContentManager(IloDerivedTableContentManagerInternal content_manager) {
        this.contentManager = content_manager;
    }


    /**
     * Performs the given action (which typically fires listeners) through the scenario's memory
     * unlock handling.
     */
    private void memoryUnlockAction(Runnable action) {
        getScenario().memoryUnlockAction(action);
    }

    /**
     * Notifies listeners through the scenario's memory unlock handling.
     */
    @Override
    protected void notifyListeners(final IloTableEvent evt) {
        // The base-class notification is packaged as a Runnable so that the scenario decides how
        // it runs. evt is final so the anonymous class can capture it.
        memoryUnlockAction(new Runnable() {
            @Override
            public void run() {
                // The qualified super is required because a plain super here would refer to the
                // anonymous Runnable's superclass, not the table's.
                IloDerivedTableImpl.super.notifyListeners(evt);
            }
        });
    }

    @Override
    public void beginModifications(boolean storeEvents) throws IloRuntimeDataException {
        // lock() comes before the try, so a failed lock never reaches the unlock in finally.
        // rollback starts true and is cleared only after the delegate returns. As a result,
        // finally calls unlock(true) on success and unlock(false) on any exception. The overrides
        // below follow this same pattern.
        scenario.lock();
        boolean rollback = true;
        try {
            super.beginModifications(storeEvents);
            rollback = false;
        }
        catch (RuntimeException e) {
            // Runtime exceptions, including IloRuntimeDataException, are rethrown unchanged. This
            // keeps them from being wrapped again by the generic catch below.
            throw e;
        }
        catch (Exception e) {
            // Any other exception is wrapped with the fixed message key and kept as the cause, so
            // callers see only unchecked exceptions.
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
        }
        finally {
            scenario.unlock(!rollback);
        }
    }
    
    
    @Override
    public void endModifications() {
        // Ending the modification block takes the same lock, so the begin and end calls are each
        // atomic with respect to the scenario.
        scenario.lock();
        boolean rollback = true;
        try {
            super.endModifications();
            rollback = false;
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
        }
        finally {
            scenario.unlock(!rollback);
        }
    }
    
    @Override
    public void addRowAtIndex(int index, IloRow row) {
        scenario.lock();
        boolean rollback = true;
        try {
            super.addRowAtIndex(index, row);
            rollback = false;
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
        }
        finally {
            scenario.unlock(!rollback);
        }
    }
    
    @Override
    public List<IloRow> getOrderedRows() {
        scenario.lock();
        boolean rollback = true;
        try {
            List<IloRow> result = super.getOrderedRows();
            rollback = false;
            // The return sits inside the try, so finally still runs unlock(true) after the list is
            // obtained and before the caller receives it.
            return result;
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
        }
        finally {
            scenario.unlock(!rollback);
        }
    }

    @Override
    public void removeRowAtIndex(int index) {
        scenario.lock();
        boolean rollback = true;
        try {
            super.removeRowAtIndex(index);
            rollback = false;
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
        }
        finally {
            scenario.unlock(!rollback);
        }
    }
    
    
    @Override
    public void addRow(IloRow row)  {
        scenario.lock();
        boolean rollback = true;
        try {
            super.addRow(row);
            rollback = false;
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
        }
        finally {
            scenario.unlock(!rollback);
        }
    }
    
    
    @Override
    public Collection<IloRowDifference> getDifferenceWith(IloTable table) {
        scenario.lock();
        boolean rollback = true;
        try {
            // The comparison runs entirely under this table's scenario lock. Only this scenario's
            // lock is taken, whichever table is passed in.
            Collection<IloRowDifference> result = super.getDifferenceWith(table);
            rollback = false;
            return result;
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
        }
        finally {
            scenario.unlock(!rollback);
        }
    }
    
    
    @Override
    public ilog.odm.datasvc.internal.IloRow getRowAtId(Long row_id) {
        scenario.lock();
        boolean rollback = true;
        try {
            ilog.odm.datasvc.internal.IloRow result = super.getRowAtId(row_id);
            rollback = false;
            return result;
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
        }
        finally {
            scenario.unlock(!rollback);
        }
    }
    
    
    @Override
    public ilog.odm.datasvc.internal.IloRow getRowAtKey(IloRowKey key) {
        scenario.lock();
        boolean rollback = true;
        try {
            ilog.odm.datasvc.internal.IloRow result = super.getRowAtKey(key);
            rollback = false;
            return result;
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
        }
        finally {
            scenario.unlock(!rollback);
        }
    }
    
    @Override
    public void incContentReference() {
        scenario.lock();
        boolean rollback = true;
        try {
            // Reference counting is locked so that a concurrent isContentUnloadable sees a
            // consistent count.
            super.incContentReference();
            rollback = false;
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
        }
        finally {
            scenario.unlock(!rollback);
        }
    }
    
    @Override
    public void decContentReference() {
        scenario.lock();
        boolean rollback = true;
        try {
            super.decContentReference();
            rollback = false;
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
        }
        finally {
            scenario.unlock(!rollback);
        }
    }
    @Override
    public Collection<IloRow> getRows() {
        scenario.lock();
        boolean rollback = true;
        try {
            Collection<IloRow> result = super.getRows();
            rollback = false;
            return result;
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
        }
        finally {
            scenario.unlock(!rollback);
        }
    }
  
    
    @Override
    public boolean isContentLoaded() {
        scenario.lock();
        boolean rollback = true;
        try {
            boolean result = super.isContentLoaded();
            rollback = false;
            return result;
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
        }
        finally {
            scenario.unlock(!rollback);
        }
    }


    @Override
    public boolean isContentUnloadable() {
        scenario.lock();
        boolean rollback = true;
        try {
            // This does not call super. Content is unloadable exactly when nothing references it,
            // which ties it to incContentReference and decContentReference.
            boolean result = !isContentReferenced();
            rollback = false;
            return result;
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
        }
        finally {
            scenario.unlock(!rollback);
        }
    }

    @Override
    public boolean isInSync() {
        scenario.lock();
        boolean rollback = true;
        try {
            // The check is inside the try, so the IllegalStateException passes through the
            // RuntimeException catch unchanged and finally unlocks with false.
            if (this.contentManager == null) {
                throw new IllegalStateException("Derived table not bound to content manager");
            }
            
            // This starts true, so a derived table with no master tables reports in sync. For
            // example, with masters A (in sync) and B (not in sync) the loop sets false at B and
            // stops.
            boolean result = true;
            Collection<IloSchema> masterTableSchemas = contentManager.getMasterTableSchemas();
            for (IloSchema masterTableSchema : masterTableSchemas) {
                // Each master table is cast to the internal table type before its status is
                // queried. A master of another type raises ClassCastException, which unlocks with
                // false.
                ilog.odm.datasvc.internal.IloTable masterTable =
                        (ilog.odm.datasvc.internal.IloTable) contentManager.getMasterTable(masterTableSchema.getId());
                if (!masterTable.isInSync()) {
                    result = false;
                    break;
                }
            }
                           
            rollback = false;
            return result;
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
        }
        finally {
            scenario.unlock(!rollback);
        }
    }
    
    @Override
    public boolean isKeyIndexValid() {
        scenario.lock();
        boolean rollback = true;
        try {
            boolean result = super.isKeyIndexValid();
            rollback = false;
            return result;
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
        }
        finally {
            scenario.unlock(!rollback);
        }
    }

    @Override
    public boolean isModified() {
        scenario.lock();
        boolean rollback = true;
        try {
            // This starts false, so with no master tables the derived table is never reported
            // modified. The first modified master sets true and ends the loop.
            boolean result = false;
            if (this.contentManager == null) {
                throw new IllegalStateException("Derived table not bound to content manager");
            }
            
            Collection<IloSchema> masterTableSchemas = contentManager.getMasterTableSchemas();
            for (IloSchema masterTableSchema : masterTableSchemas) {
                // Unlike isInSync, no cast is needed here, because isModified is called through
                // the public table type.
                IloTable masterTable = contentManager.getMasterTable(masterTableSchema.getId());
                if (masterTable.isModified()) {
                    result = true;
                    break;
                }
            }
            rollback = false;
            return result;
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
        }
        finally {
            scenario.unlock(!rollback);
        }
    }

    
    @Override
    public void removeAllRows() {
        scenario.lock();
        boolean rollback = true;
        try {
            super.removeAllRows();
            rollback = false;
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
        }
        finally {
            scenario.unlock(!rollback);
        }
    }

    @Override
    public void removeRow(IloRow row) {
        scenario.lock();
        boolean rollback = true;
        try {
            super.removeRow(row);
            rollback = false;
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
        }
        finally {
            scenario.unlock(!rollback);
        }
    }    

    @Override
    public void removeRowById(Long row_id) {
        scenario.lock();
        boolean rollback = true;
        try {
            super.removeRowById(row_id);
            rollback = false;
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
        }
        finally {
            scenario.unlock(!rollback);
        }
    }
    
    @Override
    public void removeRowByKey(IloRowKey key) {
        scenario.lock();
        boolean rollback = true;
        try {
            super.removeRowByKey(key);
            rollback = false;
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
        }
        finally {
            scenario.unlock(!rollback);
        }
    }
    
    @Override
    public void removeRows(Set<IloRow> rows) {
        scenario.lock();
        boolean rollback = true;
        try {
            super.removeRows(rows);
            rollback = false;
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
        }
        finally {
            scenario.unlock(!rollback);
        }
    }    
    
    @Override
    public void reset() {
        scenario.lock();
        boolean rollback = true;
        try {
            super.reset();
            rollback = false;
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
        }
        finally {
            scenario.unlock(!rollback);
        }
    }    
    
    @Override
    protected TableContent createTableContent(int size) {
        // Every content created for this table is a ScenarioTableContent, which is how row-change
        // notifications come under the scenario lock.
        return new ScenarioTableContent(new IloTableImpl.TableArrayList<IloRow>(size));
    }
    
    /**
     * Table content whose row change notifications run under the scenario lock.
     */
    protected class ScenarioTableContent extends OrderedTableContent {
        /**
         * This is a non-static inner class, so each content is tied to its enclosing table and
         * uses that table's scenario field.
         */
        protected ScenarioTableContent(List<IloRow> rows) {
            super(rows);
        }
        
        @Override
        protected void notifyRowChanged(IloRow row, IloColumn changedColumn) throws IloDataException {
            // IloDataException is caught before the generic Exception clause, so it gets the
            // one-argument wrap. None of these exceptions escapes as checked, even though the
            // method declares IloDataException.
            scenario.lock();
            boolean rollback = true;
            try {
                super.notifyRowChanged(row, changedColumn);
                rollback = false;
            }
            catch (IloDataException e) {
                throw new IloRuntimeDataException(e);            
            }
            catch (RuntimeException e) {
                throw e;
            }
            catch (Exception e) {
                throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
            }
            finally {
                scenario.unlock(!rollback);
            }
        }
        
    }
    
    @Override
    public ilog.odm.datasvc.internal.IloRow makeNewRow() {
        // For a single-row schema, the existing first row is returned rather than a new one. Its
        // read takes the lock, but with no catch clauses any exception propagates as-is after
        // unlock(false).
        if (getTableSchema().isSingleRow()) {
            // The first and only row should be the current row
            scenario.lock();
            boolean rollback = true;
            try {
                ilog.odm.datasvc.internal.IloRow result =
                        ilog.odm.datasvc.internal.IloRow.As.internal(getTableContent().getFirstRow());
                rollback = false;
                return result;
            }
            finally {
                scenario.unlock(!rollback);
            }
            
        }
        // For other schemas, a fresh row comes from the row factory without the lock. It is not
        // added to the table here.
        return getRowFactory().createRow(getTableSchema());
    }    
    
    @Override
    public ilog.odm.datasvc.internal.IloRow makeNewRow(Serializable[] values) {
        // Value i goes to column i in array order, so a single-row table has its existing row
        // overwritten. An empty array leaves the row as created, and a null array throws
        // NullPointerException.
        ilog.odm.datasvc.internal.IloRow row = makeNewRow();
        for (int i = 0; i < values.length; i++) {
            row.setValue(i, values[i]);
        }
        return row;
    }
}
