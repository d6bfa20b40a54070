/*
 * Keeps an ordered, persistent table in step with a scenario's update session and with refreshes
 * from the repository. Almost every public read and write runs under the scenario lock. Each call
 * passes the unlock a flag that is true only when it finished normally. Adds and removes
 * re-evaluate the session's per-table "all deleted" mark. Clearing a table that is not yet loaded
 * only sets that mark, and the first later load clears the mark and drops the rows it brought in.
 * Repository refreshes and conflict resolutions run inside a bulk modification: each affected row
 * is replaced by a fresh copy stamped with new TCN and EOV values, through a linked-list helper
 * built from the current order, and the helper writes the final order back into the row collection
 * at the end.
 */
package ilog.odm.datasvc.impl;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowConcurrentChangeConflict;
import ilog.odm.datasvc.IloRowDifference;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableEvent;
import ilog.odm.datasvc.impl.persist.IloScenarioUpdateSession;
import ilog.odm.datasvc.impl.util.IloConcurrentChangeConflictsSetImpl;
import ilog.odm.datasvc.impl.util.IloConcurrentChangeUpdatesSetImpl;
import ilog.odm.datasvc.impl.util.IloRowConcurrentChangeConflictImpl;
import ilog.odm.datasvc.internal.IloColumn;
import ilog.odm.datasvc.internal.IloUser;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.IloUpdateSession;
import ilog.odm.datasvc.persist.data.IloPersistentLinkedListHelper;
import ilog.odm.datasvc.persist.data.IloPersistentOrderedTable;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.scenario.data.IloTableImpl;
import ilog.odm.utils.IloLogger;
import ilog.odms.utils.logging.IloOdmsLogger;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Scenario specific ordered table. This class is a normal ordered table
 * which is mapped to a data manager/data-table.
 */

public class IloScenarioOrderedTable extends IloPersistentOrderedTable {
    /**
     * Checking the FINER level here decides whether the refresh and conflict paths take nanoTime
     * readings at all; when it is off their start values stay 0 and no timing lines are logged.
     */
    private static Logger LOG = IloLogger.getDataServiceLogger();

    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
    /**
     * Names of system columns looked up in the schema's system schema; the constructor resolves
     * them to the indexes cached below.
     */
    public final static String DELETED_COLUMN_NAME = "__DELETED";
    public final static String TCN_COLUMN_NAME = "__TCN";
    public final static String EOV_COLUMN_NAME = "__EOV";

    /**
     * Positions of the TCN, EOV and deleted system columns, resolved once in the constructor and
     * used to read repository rows and to stamp local copies during refresh and conflict handling.
     */
    final protected int tcnColumnIndex;
    final protected int eovColumnIndex;
    final protected int deletedColumnIndex;
    
    /**
     * Source of the update session, the current and last-sync data table mappings and the data
     * manager used to resolve modifiers.
     */
    private final IloScenarioTableContainer container;

    /**
     * Taken from the container at construction; its lock/unlock pair brackets nearly every public
     * method, and nested calls (getOrderedRows from updateConflicts, for example) take it again
     * inside an outer lock.
     */
    private final IloScenarioImpl scenario;

    /**
     * Tells updateRemoveAllStatus what just happened: ADD can only clear the all-deleted mark,
     * REMOVE can only set it, CHANGE recomputes it from the session counts.
     */
    private enum UpdateAction {
        ADD, REMOVE, CHANGE
    }

    /**
     * The container's update session is handed to the superclass first; the system column indexes
     * are then resolved from the schema before the container and scenario are stored.
     */
    public IloScenarioOrderedTable(IloScenarioTableContainer container,
                             IloSchemaImpl schema) {
        super(schema, container, container.getUpdateSession());
        this.tcnColumnIndex = schema.getSystemSchema().getColumnIndex(TCN_COLUMN_NAME);
        this.eovColumnIndex = schema.getSystemSchema().getColumnIndex(EOV_COLUMN_NAME);
        this.deletedColumnIndex = schema.getSystemSchema().getColumnIndex(DELETED_COLUMN_NAME);
        this.container = container;
        this.scenario = container.getScenario();
    }

    private IloScenarioImpl getScenario() {
        return scenario;
    }

    public Long getScenarioId() {
        return scenario.getPo().getRowId();
    }

    /**
     * Hands the action to the scenario's memoryUnlockAction rather than running it inline.
     */
    private void memoryUnlockAction(Runnable action) {
        getScenario().memoryUnlockAction(action);
    }	
    
	/**
	 * Listener notification is wrapped in a Runnable that reaches the superclass version through
	 * the qualified super, and that Runnable goes through memoryUnlockAction instead of being run
	 * directly.
	 */
	@Override
	protected void notifyListeners(final IloTableEvent evt) {
		memoryUnlockAction(new Runnable() { public void run() { IloScenarioOrderedTable.super.notifyListeners(evt); }});
	}


	/**
	 * Narrows the inherited session to the scenario session type; it may be null, so callers in
	 * this class test it before use.
	 */
	@Override
	protected IloScenarioUpdateSession getSession() {
        return (IloScenarioUpdateSession) super.getSession();
	}

    /**
     * The loaded flag has to be read before super.getTableContent runs, because once that call
     * loads the content the superclass reports it as loaded and the pending all-deleted state
     * could no longer be detected. Checked exceptions are wrapped under the
     * "ilog.odm.datasvc.SystemException" key, while runtime ones pass through unchanged.
     */
    @Override
	protected TableContent getTableContent() {
        try {
        	//we must capture if the table is loaded or not
        	//This is important if it was explicitly declared in the scenario to be deleted.
        	//In this case we need to avoid a loading from repository as everything is already
        	//in the scenario.
        	boolean handle_remove_all = 
        		!super.isContentLoaded() &&
        		getSession()!=null && 
        		getSession().isAllDeleted(getTableSchema());
        	TableContent result = super.getTableContent();
	    	if(handle_remove_all) {
	    		//the table is now loaded from all its attached rows
	    		//we must revert the "all deleted" status
	    		getSession().unmarkAllDeleted(getTableSchema());
	    		//we must remove all attached rows not new
	    		removeAllRows();
	    	}
			return result;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
		}
	}

    /**
     * Same guard pattern as the other public methods: rollback starts true and becomes false only
     * after every step succeeded, so unlock receives false whenever an exception escapes.
     * IloDataException is wrapped keeping its own message, other checked exceptions get the system
     * key, and runtime exceptions are rethrown as they are.
     */
    @Override
    public void addRowAtIndex(int index, IloRow row) {
    	getScenario().lock();
    	boolean rollback = true;
    	try {
			super.addRowAtIndex(index, row);
	        // Must run after the superclass insert so the session counts already include the new
	        // row; if the table was marked all deleted and the counts no longer balance, the mark
	        // is dropped.
	        updateRemoveAllStatus(UpdateAction.ADD);
	    	rollback = false;
		} catch (IloDataException e) {
			throw new IloRuntimeDataException(e);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
		} finally {
        	getScenario().unlock(!rollback);
		}
    }

    /**
     * Read-only access, still done under the scenario lock so the order is not observed
     * mid-update.
     */
    @Override
    public List<IloRow> getOrderedRows() {
    	getScenario().lock();
    	boolean rollback = true;
    	try {
	    	List<IloRow> result = super.getOrderedRows();
	    	rollback = false;
			return result;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
		} finally {
        	getScenario().unlock(!rollback);
		}
    }

    /**
     * The REMOVE check runs after the removal so that the removed row already counts as deleted;
     * the removal may complete the set of deleted rows and set the mark.
     */
    @Override
    public void removeRowAtIndex(int index) {
    	getScenario().lock();
    	boolean rollback = true;
    	try {
    		super.removeRowAtIndex(index);
    		updateRemoveAllStatus(UpdateAction.REMOVE);
    		rollback = false;
		} catch (IloDataException e) {
			throw new IloRuntimeDataException(e);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
		} finally {
        	getScenario().unlock(!rollback);
		}
    }

    @Override
    public void addRow(IloRow row) {
    	getScenario().lock();
    	boolean rollback = true;
    	try {
			super.addRow(row);
	        updateRemoveAllStatus(UpdateAction.ADD);
	    	rollback = false;
		} catch (IloDataException e) {
			throw new IloRuntimeDataException(e);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
		} finally {
        	getScenario().unlock(!rollback);
		}
    }

    /**
     * Delegates the comparison to the superclass under the scenario lock; a runtime failure leaves
     * the lock released with the unsuccessful flag.
     */
    @Override
    public Collection<IloRowDifference> getDifferenceWith(IloTable table) {
    	scenario.lock();
    	boolean rollback = true;
    	try {
			Collection<IloRowDifference> result = super.getDifferenceWith(table);
			rollback = false;
			return result;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
		} finally {
        	scenario.unlock(!rollback);
		}
    }

    /**
     * Lookup by row identifier, guarded by the scenario lock like the other reads.
     */
    @Override
    public ilog.odm.datasvc.internal.IloRow getRowAtId(Long row_id) {
    	scenario.lock();
    	boolean rollback = true;
    	try {
    		ilog.odm.datasvc.internal.IloRow result = super.getRowAtId(row_id);
    		rollback = false;
			return result;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
		} finally {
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
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
		} finally {
        	scenario.unlock(!rollback);
		}
    }

    /**
     * The content reference count is changed only while the scenario lock is held, and the
     * decrement below uses the same guard.
     */
    @Override
    public void incContentReference() {
    	scenario.lock();
    	boolean rollback = true;
    	try {
			super.incContentReference();
			rollback = false;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
		} finally {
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
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
		} finally {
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
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
		} finally {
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
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
		} finally {
        	scenario.unlock(!rollback);
		}
    }

    @Override
    public boolean isContentUnloadable() {
    	scenario.lock();
    	boolean rollback = true;
    	try {
			boolean result = super.isContentUnloadable();
			rollback = false;
			return result;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
		} finally {
        	scenario.unlock(!rollback);
		}
    }

    /**
     * Compares the TCN in the current data table mapping with the one in the last-sync mapping for
     * this schema; equal values mean in sync. If either is null, the longValue unboxing throws
     * NullPointerException, which is rethrown unwrapped.
     */
    @Override
    public boolean isInSync() {
    	scenario.lock();
    	boolean rollback = true;
    	try {
	        boolean result = getDataTableTcn().longValue() == container
	                .getLastSyncDataTableMapping().getDataTableTcn(
	                        getTableSchema().getId()).longValue();
	        rollback = false;
	        return result;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
		} finally {
        	scenario.unlock(!rollback);
		}
    }

    /**
     * Key index validity is read from the superclass under the scenario lock.
     */
    @Override
    public boolean isKeyIndexValid() {
    	scenario.lock();
    	boolean rollback = true;
    	try {
	        boolean result = super.isKeyIndexValid();
	        rollback = false;
	        return result;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
		} finally {
        	scenario.unlock(!rollback);
		}
    }

    /**
     * Modification state comes from the superclass; revertedFromRepository relies on it to decide
     * whether a reset is needed.
     */
    @Override
    public boolean isModified() {
    	scenario.lock();
    	boolean rollback = true;
    	try {
	        boolean result = super.isModified();
	        rollback = false;
	        return result;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
		} finally {
        	scenario.unlock(!rollback);
		}
    }

    /**
     * The all-deleted rule is: at least one row is attached, and the attached count equals deleted
     * plus new. For example, attached 5, deleted 3, new 2 gives 5 == 5, so the mark is set; with
     * new 1 it is 5 != 4, so the mark is cleared. Nothing is done when there is no session.
     */
    private void updateRemoveAllStatus(UpdateAction action)
            throws IloDataException {
        IloScenarioUpdateSession session = getSession();
        if (session != null) {
        	IloSchema schema = getTableSchema();
            // CHANGE recomputes from scratch: no deleted rows at all clears the mark immediately,
            // otherwise the equality rule decides between clearing and setting.
            if (action == UpdateAction.CHANGE) {
                int deleted = session.getDeleted(getTableSchema()).size();
                if (deleted == 0) {
                    session.unmarkAllDeleted(getTableSchema());
                } else {
                    // the "all deleted" state is set only if
                    // the table is fully attached and all attached rows
                    // are explicitly deleted
                    int attached = session.getAttachedCount(getTableSchema());
                    if (attached == 0 || attached != deleted
                            + session.getNew(getTableSchema()).size()) {
                        session.unmarkAllDeleted(getTableSchema());
                    } else {
                        session.markAllDeleted(getTableSchema());
                    }
                }
            } else if (action == UpdateAction.ADD) {
                // ADD never sets the mark; it clears an existing mark once the new row makes
                // attached differ from deleted plus new.
                if (session.isAllDeleted(schema)
                		&& session
                        .getAttachedCount(getTableSchema()) != session
                        .getDeleted(getTableSchema()).size()
                        + session.getNew(getTableSchema()).size()) {
                    session.unmarkAllDeleted(getTableSchema());
                }
            } else if (action == UpdateAction.REMOVE) {
                // REMOVE only sets the mark, and only when it is not already set; a zero attached
                // count never sets it.
                if (!session.isAllDeleted(schema)) {
                    int attached = session.getAttachedCount(getTableSchema());
                    if (attached != 0
                            && attached == session.getDeleted(
                                    getTableSchema()).size()
                                    + session.getNew(getTableSchema()).size()) {
                        session.markAllDeleted(getTableSchema());
                    }
                }
            }
        }
    }

    /**
     * When a session exists, the content is not loaded and the table is not single-row, nothing is
     * loaded or removed: a materialized table is only marked all deleted in the session, an
     * unmaterialized one gets no mark, and listeners are told the content changed in both cases.
     * The loaded check goes straight to the superclass, not to the locking override.
     */
    @Override
    public void removeAllRows() {
    	scenario.lock();
    	boolean rollback = true;
    	try {
	        try {
	
	            // Runs before either branch, so a table that refuses modifications fails before
	            // the session mark or any row is touched.
	            checkModificationsAllowed();
	
	            if (getSession() != null && !super.isContentLoaded() && !getTableSchema().isSingleRow()) {
                    try {
                        if(isMaterialized())
                    		getSession().markAllDeleted(getTableSchema());
                        notifyContentChanged();
                    } catch (IloDataException e) {
                        throw new IloRuntimeDataException(e);
                    }
	
	            } else {
					// Loaded or single-row tables, or tables with no session, take the normal
					// path, which reaches removeAllFromRowCollection below.
					super.removeAllRows();
	            }
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
			    throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
			}
	    	rollback = false;
    	} finally {
    		scenario.unlock(! rollback);
    	}
    }

    /**
     * After the superclass clears the collection, a non-zero count sets the session's all-deleted
     * mark; an already empty table (size 0) leaves the mark as it was. The session is not
     * null-checked here.
     */
    @Override
    protected int removeAllFromRowCollection(TableContent content,
            boolean system_update) throws IloDataException {
        int size = super.removeAllFromRowCollection(content, system_update);
        if (size != 0) {
            getSession().markAllDeleted(getTableSchema());
        }
        return size;
    }

    /**
     * Removes through the superclass, then applies the REMOVE rule so that deleting the last
     * remaining non-new attached row marks the table all deleted.
     */
    @Override
    public void removeRow(IloRow row) {
    	scenario.lock();
    	boolean rollback = true;
    	try {
	        super.removeRow(row);
	        updateRemoveAllStatus(UpdateAction.REMOVE);
	        rollback = false;
		} catch (IloDataException e) {
			throw new IloRuntimeDataException(e);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
		} finally {
        	scenario.unlock(!rollback);
		}
    }

    /**
     * Runs only the superclass removal under the lock; updateRemoveAllStatus is not called on this
     * path.
     */
    @Override
    public void removeRowById(Long row_id) {
    	scenario.lock();
    	boolean rollback = true;
    	try {
			super.removeRowById(row_id);
			rollback = false;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
		} finally {
        	scenario.unlock(!rollback);
		}
    }

    /**
     * Key-based removal followed by the REMOVE rule, with the same exception wrapping as the other
     * mutators.
     */
    @Override
    public void removeRowByKey(IloRowKey key) {
    	scenario.lock();
    	boolean rollback = true;
    	try {
	        super.removeRowByKey(key);
	        updateRemoveAllStatus(UpdateAction.REMOVE);
	        rollback = false;
		} catch (IloDataException e) {
			throw new IloRuntimeDataException(e);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
		} finally {
        	scenario.unlock(!rollback);
		}
    }

    /**
     * The status is re-evaluated once after the whole set is removed, not once per row.
     */
    @Override
    public void removeRows(Set<IloRow> rows) {
    	scenario.lock();
    	boolean rollback = true;
    	try {
    		super.removeRows(rows);
    		updateRemoveAllStatus(UpdateAction.REMOVE);
    		rollback = false;
		} catch (IloDataException e) {
			throw new IloRuntimeDataException(e);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
		} finally {
        	scenario.unlock(!rollback);
		}
    }

    /**
     * After the superclass reset, any all-deleted mark for this schema is cleared, so a table
     * reset while marked does not stay marked.
     */
    @Override
    public void reset() {
    	scenario.lock();
    	boolean rollback = true;
    	try {
	        try {
	    		super.reset();
	            if (getSession() != null) {
	                getSession().unmarkAllDeleted(getTableSchema());
	            }
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
		        throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
			}
	    	rollback = false;
    	} finally {
    		scenario.unlock(! rollback);
    	}
    }

    /* package visibility */void setContent(IloScenarioOrderedTable table)
            throws IloDataException {
        // Gives package callers the superclass content copy without taking the scenario lock.
        super.setContent(table);
    }

    /**
     * Public entry point; it always asks for the editability check by passing true to the
     * package-level overload.
     */
    @Override
    public void beginModifications(boolean storeEvents) {
    	scenario.lock();
    	boolean rollback = true;
    	try {
			beginModifications(storeEvents, true);
			rollback = false;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
		    throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
		} finally {
    		scenario.unlock(!rollback);
		}
    }
    
    /* package visibility */void beginModifications(boolean storeEvents, boolean checkIfEditable) {
    	scenario.lock();
    	boolean rollback = true;
    	try {
	        try {
	            // The bulk flag is sampled before and after the superclass call; only a change in
	            // that flag, on a scenario update session, triggers the extra work. That work is
	            // the optional editability check (with a null argument), followed by switching off
	            // per-change edit checks and scenario notification until endModifications switches
	            // them back on.
	            boolean bulk_modification = isInBulkModifications();
	            super.beginModifications(storeEvents);
	            if (bulk_modification != isInBulkModifications() && 
	            		container.getUpdateSession() instanceof IloScenarioImpl.IloScenarioUpdateSession) {
	            	IloScenarioImpl.IloScenarioUpdateSession updateSession = (IloScenarioImpl.IloScenarioUpdateSession)container.getUpdateSession();
                    if (checkIfEditable) {
                        updateSession.checkIsEditable(null);
                    }
	                updateSession.setCheckIsEditableAndNotifyScenarioAllowed(false);
	            }
			} catch (IloDataException e) {
				throw new IloRuntimeDataException(e);
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
			    throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
			}
    		rollback = false;
    	} finally {
    		scenario.unlock(! rollback);
    	}
    }

    /**
     * Mirror of beginModifications: when the superclass call changes the bulk flag, per-change
     * edit checks and scenario notification are re-enabled on a scenario update session.
     */
    @Override
    public void endModifications() {
    	scenario.lock();
    	boolean rollback = true;
    	try {
	        try {
	            boolean bulk_modification = isInBulkModifications();
	            super.endModifications();
	            if (bulk_modification != isInBulkModifications() && container
	            		.getUpdateSession() instanceof IloScenarioImpl.IloScenarioUpdateSession) {
	            	IloScenarioImpl.IloScenarioUpdateSession updateSession = (IloScenarioImpl.IloScenarioUpdateSession)container.getUpdateSession();
	                updateSession.setCheckIsEditableAndNotifyScenarioAllowed(true);
	            }
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
			    throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
			}
    		rollback = false;
    	} finally {
    		scenario.unlock(! rollback);
    	}
    }

    /**
     * Looks up this schema's data table id in the container's current mapping under the scenario
     * lock.
     */
    public Long getDataTableId() {
    	scenario.lock();
    	boolean rollback = true;
    	try {
			Long result = container.getDataTableMapping().getDataTableId(getTableSchema().getId());
			rollback = false;
			return result;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
		} finally {
        	scenario.unlock(!rollback);
		}
    }

    /**
     * Current-mapping TCN for this table; isInSync, isMaterialized and revertedFromRepository all
     * compare against it.
     */
    public Long getDataTableTcn() {
    	scenario.lock();
    	boolean rollback = true;
    	try {
			Long result = container.getDataTableMapping().getDataTableTcn(getTableSchema().getId());
			rollback = false;
			return result;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
		} finally {
        	scenario.unlock(!rollback);
		}
    }

    /* package visibility */boolean revertedFromRepository(
            IloDataTableMapping refreshed_mapping) throws IloDataException {
        // Returns false only when the refreshed mapping holds the same TCN and the table is
        // unmodified; otherwise the table is reset and true is returned. Example: local TCN 7,
        // refreshed 7, unmodified gives false; refreshed 8 resets.
        if (getDataTableTcn().equals(
                refreshed_mapping.getDataTableTcn(getTableSchema().getId()))
                && !isModified()) {
            return false;
        } else {
            reset();
            return true;
        }
    }

    /**
     * Applies a chosen resolution to each conflict by swapping rows in place, then rebuilds the
     * linked order once. An empty collection returns before the lock is taken.
     */
    public void updateConflicts(
            Collection<IloRowConcurrentChangeConflict> conflicts,
            IloRowConcurrentChangeConflict.Resolution resolution) {
        if (conflicts.isEmpty()) {
            return;
        }
    	scenario.lock();
    	boolean rollback = true;
    	try {
	        // Taken unconditionally, but it is only reported when FINER logging made start_nanos
	        // non-zero.
	        long total_nanos = System.nanoTime();
	        try {
	        	// we need to update each row one by one therefore
	            // we call beginModifications to postpone the linked list updates
	            beginModifications(false, false);
                long start_nanos = LOG.isLoggable(Level.FINER) ? System.nanoTime() : 0;
                // The helper starts from the current ordered rows, so every removal and insertion
                // below is relative to the order as it stood before any conflict was applied.
                IloPersistentLinkedListHelper helper = IloPersistentLinkedListHelper
                        .createFromList(getSession(), getTableSchema(),
                                (List) getOrderedRows());
                if (start_nanos != 0) {
                    LOG.finer("Link " + getId() + " : " + IloOdmsLogger.formatNanos(System.nanoTime() - start_nanos));
                }
                // the "all deleted" state will be recomputed
                getSession().unmarkAllDeleted(getTableSchema());
	            for (IloRowConcurrentChangeConflict conflict : conflicts) {
                    // A conflict is acted on only when a definite resolution is given that differs
                    // from the one it already has. Every conflict, including skipped ones, is
                    // still marked resolved with the given resolution after this block.
                    if (resolution != IloRowConcurrentChangeConflict.Resolution.UNKNOWN &&
                    	resolution != conflict.getResolution()) {
                        // The identifier comes from the local row when there is one, otherwise
                        // from the foreign row, because either side may be absent depending on
                        // where the row went missing.
                        Long row_id = conflict.getLocalRow() == null ? 
                        		conflict.getForeignRow().getRowId() : conflict.getLocalRow().getRowId();
                        IloPersistentRow local_row = getSession().getAttached(
                                getTableSchema(), row_id);
                        // A local row the session already counts as deleted is detached and
                        // treated as absent, so updateLocalRow does not try to unlink it from the
                        // list.
                        if (local_row != null
                                && getSession().isDeleted(getTableSchema(),
                                        row_id)) {
                            getSession().detach(local_row);
                            local_row = null;
                        }
	                	// USE_LOCAL rebuilds a copy of the local row stamped with the conflict's
	                	// TCN and EOV. The copy takes the foreign row (or null) as its initial
	                	// values, so its state is measured against the repository version.
	                	if (resolution == IloRowConcurrentChangeConflict.Resolution.USE_LOCAL) {
	                		IloPersistentRow copy = 
	                			updateLocalRow(helper, local_row, (IloPersistentRow)conflict.getLocalRow(), 
	                					((IloRowConcurrentChangeConflictImpl)conflict).getTcn(), 
	                					((IloRowConcurrentChangeConflictImpl)conflict).getEov());
	                		if (copy != null) {
	                			copy.setInitialValuesInternal(
                                        conflict.getForeignRow() == null ? null
                                                : (IloPersistentRow) conflict
                                                        .getForeignRow(), false);
	                		}
	                		else {
	                			// With no local row to keep, the local deletion stands: a row
	                			// built from the foreign row is marked deleted in the session.
	                			getSession().markDeleted(
	                					(IloPersistentRow)getRowFactory().createRow(
	                							(IloPersistentRow)conflict.getForeignRow()));
	                		}
	                	}
	                	else if (resolution == IloRowConcurrentChangeConflict.Resolution.USE_FOREIGN) {
	                		// USE_FOREIGN replaces the local row with a copy of the foreign one;
	                		// when the foreign row is null, updateLocalRow only removes the local
	                		// row.
	                		updateLocalRow(helper, local_row, (IloPersistentRow)conflict.getForeignRow(), 
                                    ((IloRowConcurrentChangeConflictImpl) conflict)
                                            .getTcn(),
                                    ((IloRowConcurrentChangeConflictImpl) conflict)
                                            .getEov());
	                	}
	                }

	                ((IloRowConcurrentChangeConflictImpl)conflict).markResolved(resolution);
	            }
	            // Recomputes the all-deleted mark from scratch, since it was cleared before the
	            // loop.
	            this.updateRemoveAllStatus(UpdateAction.CHANGE);
	            long start_update_nanos = (start_nanos == 0) ? 0 : System.nanoTime();
	            // The helper's linked order is written into the row collection only once, after
	            // all row swaps; this is why the bulk modification was opened first.
	            helper.updateList((List) getTableContent().getRowCollection());
	            if (start_update_nanos != 0) {
	                LOG.finer("List " + getId() + " : " + IloOdmsLogger.formatNanos(System.nanoTime() - start_update_nanos));
	                LOG.finer("Total " + getId() + " for " + conflicts.size() + " conflicts : " + IloOdmsLogger.formatNanos(System.nanoTime() - total_nanos));                
	            }
	            notifyContentChanged();
	        } finally {
	            // Closing the bulk modification in finally keeps begin/end balanced even when a
	            // conflict fails midway.
	            endModifications();
	        }
	        rollback = false;
		} catch (IloDataException e) {
			throw new IloRuntimeDataException(e);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
		} finally {
        	scenario.unlock(!rollback);
		}
    }

    /* package visibility */boolean updatedFromRepository(
            List<ilog.odm.datasvc.internal.IloRow> database_rows,
            IloDataTableMapping refreshed_mapping,
            IloConcurrentChangeUpdatesSetImpl updates,
            IloConcurrentChangeConflictsSetImpl conflicts)
            throws IloDataException {
        // Merges repository rows into the scenario. An empty list returns false and changes
        // nothing; otherwise rows are added, replaced, dropped or reported as conflicts, and true
        // is returned. Updates and conflicts are recorded in the two sets passed in.
        IloSchema schema = getTableSchema();

        long total_nanos = System.nanoTime();
        if (!database_rows.isEmpty()) {

            try {

                // we need to update each row one by one therefore
                // we call beginModifications to postpone the linked list
                // updates
                beginModifications(false, false);

                IloScenarioUpdateSession session = getSession();

                long start_nanos = LOG.isLoggable(Level.FINER) ? System.nanoTime() : 0;
                IloPersistentLinkedListHelper helper = IloPersistentLinkedListHelper
                        .createFromList(getSession(), getTableSchema(),
                                (List) getOrderedRows());
                if (start_nanos != 0) {
                    LOG.finer("Link " + getId() + " : " + IloOdmsLogger.formatNanos(System.nanoTime() - start_nanos));
                }
                // Unboxed to a primitive, so every EOV comparison below is a plain numeric test
                // against this refreshed TCN.
                long refreshed_table_tcn = refreshed_mapping
                        .getDataTableTcn(getId());

                // the "all deleted" state will be recomputed
                getSession().unmarkAllDeleted(getTableSchema());

                // Each repository row is classified by whether the session has it attached and
                // whether the repository counts it deleted.
                Iterator<ilog.odm.datasvc.internal.IloRow> i = database_rows.iterator();
                while (i.hasNext()) {
                    IloPersistentRow foreign_row = (IloPersistentRow) i.next();
                    Long row_id = foreign_row.getRowId();
                    IloPersistentRow local_row = session.getAttached(schema,
                            row_id);
                    // the local row corresponding to foreign_row
                    // is not present in the scenario (not attached)
                    if (local_row == null) {
                        // a row deleted up to the refreshed TCN is skipped
                        if (foreign_row.getBooleanValue(deletedColumnIndex)
                                && foreign_row.getValue(eovColumnIndex) != null
                                && foreign_row
                                        .getLongValue(eovColumnIndex) <= refreshed_table_tcn) {
                            continue;
                        } else {
                            // foreign_row must be added to the scenario
                            // since it is not present in the scenario
                            if (LOG.isLoggable(Level.FINER)) {
                                LOG.finer("New row detected " + foreign_row);
                            }
                            // A missing local row is added as a copy carrying the repository's TCN
                            // and EOV, and is recorded as a local missing row in the updates.
                            updateLocalRow(helper, null, foreign_row,
                                    (Long) foreign_row.getValue(tcnColumnIndex),
                                    (Long) foreign_row.getValue(eovColumnIndex));
                            updates.addLocalMissingRow(this, foreign_row);
                        }
                    }

                    // the local row corresponding to foreign_row
                    // is present in the scenario (attached)
                    else {

                        if (foreign_row.getBooleanValue(deletedColumnIndex)
                                && foreign_row.getValue(eovColumnIndex) != null
                                && foreign_row
                                        .getLongValue(eovColumnIndex) <= refreshed_table_tcn) {
                            // the row was deleted in the repository
                            if (session.isChanged(schema, row_id)
                                    && local_row
                                            .getChangedFromInitialInternal(false)) {
                                // still changed locally
                                if (LOG.isLoggable(Level.FINER)) {
                                    LOG.finer("Change conflict detected "
                                            + foreign_row);
                                }
                                conflicts.addRemoteMissingRow(this, foreign_row,
                                        local_row);
                            } else {
                                // the row was not changed
                                conflicts.removeConflict(this, local_row);
                                if (session.isDeleted(schema, row_id)) {
                                    session.detach(local_row);
                                } else {
                                    updateLocalRow(helper, local_row, null, 
                                   		(Long) foreign_row.getValue(tcnColumnIndex),
                                    	(Long) foreign_row.getValue(eovColumnIndex));
                                    updates.addRemoteMissingRow(this,
                                            foreign_row, local_row);
                                }
                                if (LOG.isLoggable(Level.FINER)) {
                                    LOG.finer("Row deleted " + foreign_row);
                                }
                            }
                        } else {
                            // row must be kept in the scenario
                            // although it can have local changes
                            if (session.isDeleted(schema, row_id)) {
                                // there is a conflict if the rows are
                                // different
                                if (sameValues(foreign_row, local_row)) {
                                    local_row.setValueInternal(tcnColumnIndex,
                                            foreign_row.getValue(tcnColumnIndex));
                                    local_row.setValueInternal(
                                            eovColumnIndex,
                                            foreign_row.getValue(eovColumnIndex));
                                    conflicts.removeConflict(this, local_row);
                                } else {
                                    conflicts.addLocalMissingRow(this,
                                            foreign_row);
                                }
                            } else {
                                // Same values still go through updateLocalRow, because the
                                // repository copy's previous-row link may put it at a new
                                // position; no update entry is recorded for this case.
                                if (sameValues(foreign_row, local_row)) {
                                    // no differences with foreign_row
                                    // but it may have moved
                                    conflicts.removeConflict(this, local_row);
                                    updateLocalRow(helper, local_row,
                                            foreign_row,
                                            (Long) foreign_row
                                                    .getValue(tcnColumnIndex),
                                            (Long) foreign_row
                                                    .getValue(eovColumnIndex));
                                    if (LOG.isLoggable(Level.FINER)) {
                                        LOG.finer("Row moved " + foreign_row);
                                    }
                                } else {
                                    // local row still changed after the refresh
                                    if (session.isChanged(schema, row_id)
                                            && local_row
                                                    .getChangedFromInitialInternal(false)) {
                                        if (LOG.isLoggable(Level.FINER)) {
                                            LOG.finer("Change conflict detected "
                                                    + foreign_row);
                                        }
                                        conflicts.addDifferentRow(this,
                                                foreign_row, local_row);
                                    }
                                    // local row is not changed
                                    else {
                                        conflicts.removeConflict(this,
                                                local_row);
                                        updateLocalRow(helper, local_row,
                                                foreign_row,
                                                (Long) foreign_row
                                                        .getValue(tcnColumnIndex),
                                                (Long) foreign_row
                                                        .getValue(eovColumnIndex));
                                        if (LOG.isLoggable(Level.FINER)) {
                                            LOG.finer("Row updated "
                                                    + foreign_row);
                                        }
                                        updates.addDifferentRow(this,
                                                foreign_row, local_row);
                                    }
                                }
                            }
                        }
                    }
                }
                this.updateRemoveAllStatus(UpdateAction.CHANGE);
                long start_update_nanos = (start_nanos == 0) ? 0 : System.nanoTime();
                helper.updateList((List) getTableContent().getRowCollection());
                if (start_update_nanos != 0) {
                    LOG.finer("List " + getId() + " : " + IloOdmsLogger.formatNanos(System.nanoTime() - start_update_nanos));
                    LOG.finer("Total " + getId() + " for " + database_rows.size() + " updates : " + IloOdmsLogger.formatNanos(System.nanoTime() - total_nanos));                
                }
                // Returning from inside the try still runs endModifications in the finally below.
                return true;
            } finally {
                endModifications();
            }
        } else {
            return false;
        }
    }

    // finds the nearest neighbor (following neighbor_index) that is not deleted
    private IloPersistentRow getNeighbor(IloUpdateSession session,
            int neighbor_index, IloPersistentRow row) {
        Long neighbor_id = (Long)row.getValue(neighbor_index);
        while(neighbor_id != null &&
        		session.isDeleted(this.getTableSchema(), neighbor_id)) {
        	IloPersistentRow neighbor = session.getAttached(this.getTableSchema(), neighbor_id);
        	neighbor_id = (Long)neighbor.getValue(neighbor_index);
        }
        return neighbor_id == null ? null : session.getAttached(
        		this.getTableSchema(), neighbor_id);
    }
    
    /**
     * Replaces local_row by a copy of update_row. Either argument may be null, giving a pure
     * removal or a pure insertion, and the new copy is returned, or null when update_row is null.
     */
    private IloPersistentRow updateLocalRow(
            IloPersistentLinkedListHelper helper, IloPersistentRow local_row,
            IloPersistentRow update_row, Long updated_tcn, Long updated_eov)
            throws IloDataException {
        TableContent content = getTableContent();
        IloUpdateSession session = helper.getSession();

        // The old row is detached from the session first, then taken out of indexes and carriers
        // around its unlinking from the helper, in pre-remove, unlink, post-remove order.
        if (local_row != null) {
            session.detach(local_row);
            // remove from the indexes and carriers
            this.preRemoveFromRowCollection(content, local_row, true /* system update */);
            // remove from the linked list
            helper.remove(local_row);
            this.postRemoveFromRowCollection(content, local_row, true /* system update */);
        }
        if (update_row != null) {
            // The copy is built by the row factory from update_row, and only its TCN and EOV are
            // overwritten with the given values.
            IloPersistentRow local_copy = (IloPersistentRow) getRowFactory()
                    .createRow(update_row);
            // set the TCN and EOV to the given values
            local_copy.setValueInternal(tcnColumnIndex, updated_tcn);
            local_copy.setValueInternal(eovColumnIndex, updated_eov);
            this.preAddToRowCollection(content, local_copy, true /* system update */);
            // add to the linked list
            IloPersistentRow previous = 
                    getNeighbor(session, this.previousColumnIndex, local_copy);
            if (previous == null) {
                helper.addStart(local_copy);
            } else {
                helper.addAfter(previous, local_copy);
            }
            this.postAddToRowCollection(content, local_copy, true /* system update */);
            // Set last, after indexing and linking, so the copy records update_row as its initial
            // values.
            local_copy.setInitialValuesInternal(update_row, false);
            return local_copy;
        }
        return null;
    }

    /**
     * Last modification date from the container's current mapping; the last-sync variant below
     * reads the last-sync mapping instead.
     */
    @Override
    public Date getLastModificationDate() {
    	scenario.lock();
    	boolean rollback = true;
    	try {
			Date result = getModificationDate(container.getDataTableMapping());
			rollback = false;
			return result;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
		} finally {
        	scenario.unlock(!rollback);
		}
    }

    /**
     * Modifier from the current mapping, resolved to a user through getModifier; an unknown user
     * yields null.
     */
    @Override
    public IloUser getLastModifier() {
    	scenario.lock();
    	boolean rollback = true;
    	try {
			IloUser result = getModifier(container.getDataTableMapping());
			rollback = false;
			return result;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
		} finally {
        	scenario.unlock(!rollback);
		}
    }

    @Override
    public Date getLastModificationDateFromLastSync() {
    	scenario.lock();
    	boolean rollback = true;
    	try {
			Date result = getModificationDate(container.getLastSyncDataTableMapping());
			rollback = false;
			return result;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
		} finally {
        	scenario.unlock(!rollback);
		}
    }

    @Override
    public ilog.odm.datasvc.IloUser getLastModifierFromLastSync() {
    	scenario.lock();
    	boolean rollback = true;
    	try {
    		ilog.odm.datasvc.IloUser result = getModifier(container.getLastSyncDataTableMapping());
    		rollback = false;
			return result;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
		} finally {
        	scenario.unlock(!rollback);
		}
    }

    /**
     * Although the signature declares IloDataException, a failure from the superclass reaches
     * callers wrapped in IloRuntimeDataException.
     */
    @Override
    public void setLinkedList() throws IloDataException {
    	scenario.lock();
    	boolean rollback = true;
    	try {
			super.setLinkedList();
			rollback = false;
		} catch (IloDataException e) {
			throw new IloRuntimeDataException(e);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
		} finally {
        	scenario.unlock(!rollback);
		}
    }

    /**
     * Same lock and wrapping as setLinkedList, applied to the superclass reset of the linked list.
     */
    @Override
    public void resetLinkedList() throws IloDataException {
    	scenario.lock();
    	boolean rollback = true;
    	try {
			super.resetLinkedList();
			rollback = false;
		} catch (IloDataException e) {
			throw new IloRuntimeDataException(e);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
            throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
		} finally {
        	scenario.unlock(!rollback);
		}
    }

    private Date getModificationDate(IloDataTableMapping mapping) {
        return mapping.getDataTableLastModificationDate(getTableSchema()
                .getId());
    }

    /**
     * An unknown user id gives null rather than an error, while any other data failure is rethrown
     * wrapped as a runtime exception.
     */
    private IloUser getModifier(IloDataTableMapping mapping) {
        try {
            return container.getDataManager().getUser(
                    mapping.getDataTableLastModifier(getTableSchema().getId()),
                    false);
		} catch (IloNoSuchUserException e) {
			return null;
        } catch (IloDataException e) {
            throw new IloRuntimeDataException(e);
        }
    }

    /**
     * Every content object created here is a ScenarioTableContent, the type that
     * getScenarioTableContent casts to.
     */
    @Override
    protected TableContent createTableContent(int size) {
        return new ScenarioTableContent(this, new TableArrayList<IloRow>(size));
    }

    /* package visibility */ScenarioTableContent getScenarioTableContent() {
        // The cast holds as long as the content came from createTableContent above.
        return (ScenarioTableContent) getTableContent();
    }

    /**
     * A carrier for a linked list of rows and a map index on row identifier
     * plus a map of the attached rows of the session by identifier
     */
    protected class ScenarioTableContent extends OrderedTableContent {

        /**
         * Session-attached rows indexed by row id, kept alongside the ordered row list.
         */
        private Map<Long, IloPersistentRow> _sessionAttachedMap = new HashMap<Long, IloPersistentRow>();
        IloScenarioOrderedTable table;
        protected ScenarioTableContent(IloScenarioOrderedTable table, List<IloRow> rows) {
            super(rows);
            this.table = table;
        }

        public Map<Long, IloPersistentRow> getSessionAttachedMap() {
            return _sessionAttachedMap;
        }

        /**
         * An empty map is replaced by the caller's map object itself, so later changes to that
         * object are seen here. Otherwise entries are merged, and an id already present takes the
         * incoming row.
         */
        public void setSessionAttachedMap(Map<Long, IloPersistentRow> map) {
            if (_sessionAttachedMap.isEmpty()) {
                _sessionAttachedMap = map;
            } else {
                _sessionAttachedMap.putAll(map);
            }
        }

        /**
         * Hands the current map to the caller and starts a fresh empty one, so the returned map is
         * no longer referenced by this content.
         */
        public Map<Long, IloPersistentRow> removeSessionAttachedMap() {
            Map<Long, IloPersistentRow> result = _sessionAttachedMap;
            _sessionAttachedMap = new HashMap<Long, IloPersistentRow>();
            return result;
        }

        /**
         * Row change notifications from the content run under the scenario lock, with the same
         * rethrow and wrapping as the table's own methods.
         */
        @Override
        protected void notifyRowChanged(IloRow row, IloColumn changedColumn)
                throws IloDataException {
            scenario.lock();
            boolean rollback = true;
            try {
                super.notifyRowChanged(row, changedColumn);
                rollback = false;
            } catch (IloDataException e) {
				throw new IloRuntimeDataException(e);
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e);
            } finally {
                scenario.unlock(!rollback);
            }
        }
    }

    @Override
    public ilog.odm.datasvc.internal.IloRow makeNewRow() {
        // A single-row table hands back its existing first row under the lock instead of creating
        // a row; other tables get a fresh row from the factory without taking the lock.
        if(getTableSchema().isSingleRow()) {
        	scenario.lock();
        	boolean rollback = true;
        	try {
        		ilog.odm.datasvc.internal.IloRow result = ilog.odm.datasvc.internal.IloRow.As.internal(getTableContent().getFirstRow());
        		rollback = false;
        		return result;
			} finally {
	        	scenario.unlock(!rollback);
			}
        } else {
        	return getRowFactory().createRow(getTableSchema());
        }
    }

    @Override
    public ilog.odm.datasvc.internal.IloRow makeNewRow(Serializable[] values) {
        ilog.odm.datasvc.internal.IloRow row = makeNewRow();
        // Values are applied by column position from 0 upward, so on a single-row table this
        // overwrites the existing row rather than filling a new one.
        for(int i=0; i<values.length; i++) {
	        row.setValue(i, values[i]);
        }
        return row;
    }

    @Override
    public boolean isMaterialized() {
        // The table counts as materialized unless its current TCN equals the DATA_NOT_MATERIALIZED
        // marker; removeAllRows only sets the all-deleted mark for materialized tables.
        return ! IloSystemModel.DATA_NOT_MATERIALIZED.equals(getDataTableTcn());
    }	

}
