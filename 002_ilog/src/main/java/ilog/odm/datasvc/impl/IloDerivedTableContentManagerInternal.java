/*
 * Keeps a derived table's content in step with its master tables by running hooks that a subclass
 * supplies. The public initialize stores the schemas and properties and then runs the subclass
 * initialize. bind must come after it: bind attaches one DerivedTableListener to the derived table
 * and one MasterTablesListener per master schema. When the derived table's content loads, its
 * listener loads any unloaded master tables and calls tableContentInitialize. After that,
 * master-table events either run the row and content hooks or, during scenario bulk modifications,
 * are deferred to the scenario. Shared _isNotifying flags stop edits made inside a hook from
 * re-entering the hooks, and each hook runs between startDerivedTableModifications and
 * stopDerivedTableModifications.
 */
package ilog.odm.datasvc.impl;

import ilog.odm.datasvc.IloBaseTableListener;
import ilog.odm.datasvc.IloRowAddedEvent;
import ilog.odm.datasvc.IloRowChangedEvent;
import ilog.odm.datasvc.IloRowDeletedEvent;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableEvent;
import ilog.odm.datasvc.internal.IloScenario;
import ilog.odm.scenario.data.IloTableImpl;
import ilog.odm.utils.IloLogger;
import ilog.odms.utils.logging.IloExecContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The table custom code. The table content initialization and refresh are delegated
 * to this class.
 * This class encapsulates:
 * <ul>
 * <li>the data and assocated master tables(see {@link #getTableSchema()} and 
 * {@link #getMasterTableSchemas()})</li>
 * <li>the specific properties of the table (see {@link #getProperties()})</li>
 * <li>a reference to the scenario containing the table.</li>
 * </ul>
 *
 */
public abstract class IloDerivedTableContentManagerInternal 
{
	/**
	 * Copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	/**
	 * Shared by all instances for FINER tracing; the hook brackets fetch the data-service logger
	 * again instead of using this field.
	 */
	private static Logger LOG = IloLogger.getDataServiceLogger();
	
	/**
	 * Called by the public initialize after the schema, master schemas and properties fields are
	 * set, so the getters for those work here; getScenario still throws because bind has not run.
	 */
	protected abstract void initialize();

	
	/********************* Event Handlers ***************************/


	protected abstract void masterTableRowAdded(IloRowAddedEvent evt);
	/**
	 * Called by MasterTablesListener while the derived table is open for modification. Events that
	 * the hook causes on the same master table or on the derived table are skipped, because both
	 * of those listeners have _isNotifying set.
	 */
	protected abstract void masterTableRowDeleted(IloRowDeletedEvent evt);
	protected abstract void masterTableRowChanged(IloRowChangedEvent evt);
	/**
	 * Called from notifyContentLoaded for a master other than the derived table itself, and from
	 * notifyContentChanged; only the first of these wraps it in an exec-context atom.
	 */
	protected abstract void masterTableContentChanged(IloTableEvent evt);
	/**
	*  Executed when the structure of tables related to the table is changed.
	*/
	protected abstract void masterTablesChanged();
		
	/**
	 * 	Initialization of the content of the derived table. 
	 * 	Called when the content of the derived table is loaded, after its 
	 * 	master tables have been loaded.
	 */
	protected abstract void tableContentInitialize();

	
	/**
	 * @return The schema of the table.
	 */
	protected IloSchema getTableSchema()
	{
		return _tableSchema;
	}

	/**
	 * @return A collection of the schema of the master tables.
	 */
	protected Collection<IloSchema> getMasterTableSchemas()
	{
		return _masterTableSchemas;
	}
	
	/**
	 * @return The properties of the table.
	 */
	protected Properties getProperties()
	{
		return _properties;
	}
	

    /**
     * @return The scenario containing the table.
	 */
	protected IloScenario getScenario()
	{
		// _scenario is set only by bind, so getTable, getMasterTable and every listener path fail
		// with IllegalStateException if used before binding.
		if (_scenario == null)
			throw new IllegalStateException("Scenario not bound");
		return _scenario;
	}
	
	/** 
	 * @return The associated table.
	 */
	protected IloTable getTable()
	{
		// Looks the table up in the scenario by schema id on each call rather than caching it.
		return getScenario().getTable(_tableSchema.getId());
	}
    /**
     * @param masterTableId the id of the master table
     * @return The master table.
	 */
	protected IloTable getMasterTable(String masterTableId)
	{
		return getScenario().getTable(masterTableId);
	}

	
    
	/**
	 * Must run before bind, which iterates the master schemas stored here. successAtom stays false
	 * if the subclass initialize throws, so the exiting call learns whether the hook completed,
	 * while the exception still propagates.
	 */
	public void initialize(
				IloSchema tableSchema,
				Collection<IloSchema> masterTableSchemas,
				Properties properties) {
		_tableSchema = tableSchema;
		_masterTableSchemas = masterTableSchemas;
		_properties = properties;
        IloExecContext.enteringCustomCodeAtom(IloLogger.getDataServiceLogger(), Level.FINE, this, "initialize");
        boolean successAtom = false;
        try {
            initialize();
            successAtom = true;
        } finally {
            IloExecContext.exitingCustomCodeAtom(successAtom);
        }
	}
	
	/**
	 * Both arguments must be the internal implementations, since the casts throw
	 * ClassCastException otherwise. Only an IloDerivedTableImpl is told about this manager.
	 */
	void bind(ilog.odm.datasvc.IloScenario scenario, IloTable derivedTable) {
		ilog.odm.datasvc.internal.IloTable derivedTableInternal = (ilog.odm.datasvc.internal.IloTable) derivedTable;
        LOG.finer("Derived table " + derivedTableInternal.getId() + " created in scenario " + scenario.getName() + ", registering events listener");
		_scenario = ilog.odm.datasvc.internal.IloScenario.As.internal(scenario);
		
		if ( derivedTableInternal instanceof IloDerivedTableImpl)
			((IloDerivedTableImpl )derivedTableInternal).setContentManager(this);
		
		// Derived table listener
		DerivedTableListener derivedTableListener = new DerivedTableListener();
		derivedTableInternal.addListener(derivedTableListener);
		
		
		// Master table listeners
		Collection<MasterTablesListener> masterListeners = new ArrayList <MasterTablesListener>();
		for (IloSchema masterSch : getMasterTableSchemas()) {
			// A master schema whose id equals the derived table's id reuses the derived table. For
			// example, derived table D with masters A and D gets one listener on A and a second
			// listener on D, next to D's DerivedTableListener.
			ilog.odm.datasvc.internal.IloTable mt = derivedTableInternal.getId().equals(masterSch.getId()) ? derivedTableInternal : (ilog.odm.datasvc.internal.IloTable) scenario.getTable(masterSch.getId());
			MasterTablesListener masterTableListener = new MasterTablesListener();
			// Each master listener keeps a reference to the derived listener so it can set that
			// listener's _isNotifying flag while a hook runs.
			masterTableListener.setDerivedListener(derivedTableListener);
			mt.addListener(masterTableListener);
			masterListeners.add(masterTableListener);
		}
		// Set after the loop so that DerivedTableListener can flag every master listener during
		// initialization.
		derivedTableListener.setMasterListeners(masterListeners);
	}

	
	/**
	 * Nesting depth of start/stop pairs. stop reads it before decrementing, so the derived table
	 * stays open while an outer pair is still active.
	 */
	private int derivedTableModifications = 0;


    private void startDerivedTableModifications() {
        LOG.finer("Starting modifications on derived table " + getTableSchema().getId() + " in scenario " + getScenario().getName());
    	derivedTableModifications++;
    	// Modifications are allowed on any IloTableImpl here, and an IloScenarioOrderedTable gets
    	// the two-argument beginModifications.
    	IloTableImpl table = (IloTableImpl )getTable(); 
    	table.setModificationsAllowed(true);
    	if ( table instanceof IloScenarioOrderedTable )
    		((IloScenarioOrderedTable)table).beginModifications(true, false);
    	else
    		table.beginModifications(true);
    }

    private void stopDerivedTableModifications() {
        LOG.finer("Stopping modifications on derived table " + getTableSchema().getId() + " in scenario " + getScenario().getName());
   		IloTable table = getTable(); 
   		if ( table instanceof IloDerivedTableImpl)
   			((IloDerivedTableImpl )table).setModificationsAllowed(derivedTableModifications > 1);
   		// endModifications runs before the counter drops, matching the begin issued in start.
   		table.endModifications();
   		derivedTableModifications--;
    }
	
	/**
	 * One instance per master table. It ignores every event until the derived table's content is
	 * loaded, because that first load is built by DerivedTableListener.notifyContentLoaded.
	 */
	private class MasterTablesListener extends IloBaseTableListener {
		/**
		 * True while a hook triggered by this listener is running. DerivedTableListener also sets
		 * it during initialization, so that master loads started there are ignored.
		 */
		private boolean _isNotifying;
		private DerivedTableListener _derivedTableListener;
		
		void setDerivedListener(
				DerivedTableListener derivedTableListener) {
			_derivedTableListener = derivedTableListener;
		}
		
	    @Override
	    public void notifyChanges(List<IloTableEvent> events) {
	       				
			if (!isDerivedTableContentLoaded())
				return;

	    	// When not already notifying, the batch goes to the base-class dispatch. Otherwise the
	    	// whole batch is dropped, not deferred.
	    	if (!_isNotifying) {
	            LOG.log(Level.FINER, "multi-events from master table {0} of derived table {1}, dispatching", new Object[] {events.get(0).getSource().getId(), _tableSchema.getId()} );
	    		super.notifyChanges(events);
	    	} else	        
	    		LOG.log(Level.FINER, "multi-events from master table {0} of derived table {1}, but was already notifying -> skipped", new Object[] {events.get(0).getSource().getId(), _tableSchema.getId()});
	    }
		
		@Override
		public void notifyContentLoaded(IloTableEvent evt) {
			if (!isDerivedTableContentLoaded())
				return;

			LOG.log(Level.FINER, "(re)initialization from master table {0} of derived table {1}", new Object[] {evt.getSource().getId(), _tableSchema.getId()});
			if (_isNotifying) {
				LOG.log(Level.FINER, "was already notifying -> skipped");
			} else {
				IloScenario scenario = getScenario();
				// During bulk modifications the derived table is queued on the scenario for a
				// deferred update instead of running the hook now.
				if (scenario.isInBulkModifications()) {
					LOG.log(Level.FINER, "scenario was in bulk modification -> deferred event");
					((IloScenarioImpl)scenario).addBulkModificationDeferredTableUpdate(scenario.getTable(_tableSchema.getId()));
				} else {			
					// A content load reported by the derived table itself, when it is its own
					// master, is left to DerivedTableListener.
					if ( !evt.getSource().getId().equals(getTableSchema().getId()) ) { 
						try {
							// The flags are set before modifications open, and they are cleared in
							// the finally after stop, so they reset even when the hook throws.
							_isNotifying = true;
							_derivedTableListener._isNotifying = true;
							startDerivedTableModifications();
                            IloExecContext.enteringCustomCodeAtom(IloLogger.getDataServiceLogger(), Level.FINE, IloDerivedTableContentManagerInternal.this, "masterTableContentChanged");
                            boolean successAtom = false;
                            try {
                                masterTableContentChanged(evt);
                                successAtom = true;
                            } finally {
                                IloExecContext.exitingCustomCodeAtom(successAtom);
                            }
						} finally {						
							stopDerivedTableModifications();
							_isNotifying = false;
							_derivedTableListener._isNotifying = false;
						}
					} 
				}
			}
		}
	    
	    @Override
	    public void notifyContentChanged(IloTableEvent evt) {
			
			if (!isDerivedTableContentLoaded())
				return;	    	
	    	
			LOG.log(Level.FINER, "Content changed  from master table {0} of derived table {1}", new Object[] {evt.getSource().getId(), _tableSchema.getId()});
	    	// Same order as notifyContentLoaded: skip when already notifying, defer during bulk
	    	// modifications, otherwise run the hook. This path calls the hook without the
	    	// exec-context atom.
	    	if (_isNotifying) {
    			LOG.log(Level.FINER, "was already notifying -> skipped");
	    	} else {			
	    		if ( getScenario().isInBulkModifications())  {
	    			LOG.log(Level.FINER, "scenario was in bulk modification -> deferred event");
	    			((IloScenarioImpl)getScenario()).addBulkModificationDeferredTableUpdate(getScenario().getTable(_tableSchema.getId()));
	    		} else {			 
		    		try {
						_isNotifying = true;
						_derivedTableListener._isNotifying = true;	 
						startDerivedTableModifications();
						masterTableContentChanged(evt);
					} finally {
						stopDerivedTableModifications();
						_isNotifying = false;
						_derivedTableListener._isNotifying = false;
					}
	    		}
	    	}
	    };
	    
	    @Override
	    public void notifyRowAdded(IloRowAddedEvent evt) {
			
            if (!isDerivedTableContentLoaded())
                return;

            LOG.log(Level.FINER, "Row added from master table {0} of derived table {1}", new Object[] {evt.getSource().getId(), _tableSchema.getId()});
            
			// The row handlers below follow the same skip, defer or run order. Each one sets this
			// listener's flag and the derived listener's flag before running its hook inside an
			// atom.
			if (_isNotifying) {
    			LOG.log(Level.FINER, "was already notifying -> skipped");
			} else {
		    	if ( getScenario().isInBulkModifications())  {
		    		LOG.log(Level.FINER, "scenario was in bulk modification -> deferred event");
		    		((IloScenarioImpl)getScenario()).addBulkModificationDeferredTableUpdate(getScenario().getTable(_tableSchema.getId()));
		    	}  else {
					try {
						_isNotifying = true;
						_derivedTableListener._isNotifying = true;	
						startDerivedTableModifications();		
                        IloExecContext.enteringCustomCodeAtom(IloLogger.getDataServiceLogger(), Level.FINE, IloDerivedTableContentManagerInternal.this, "masterTableRowAdded");
                        boolean successAtom = false;
                        try {
                            masterTableRowAdded(evt);
                            successAtom = true;
                        } finally {
                            IloExecContext.exitingCustomCodeAtom(successAtom);
                        }
					} finally {
						stopDerivedTableModifications();
						_isNotifying = false;
						_derivedTableListener._isNotifying = false;			
					}
				}
			}
	    }
	    
	    @Override
	    public void notifyRowChanged(IloRowChangedEvent evt) {

			if (!isDerivedTableContentLoaded())
				return;
						
            LOG.log(Level.FINER, "Row changed from master table {0} of derived table {1}", new Object[] {evt.getSource().getId(), _tableSchema.getId()});
			// The changed row is passed through unchanged to masterTableRowChanged.
			if (_isNotifying) {
    			LOG.log(Level.FINER, "was already notifying -> skipped");
			} else {
		    	if ( getScenario().isInBulkModifications())  {
		    		LOG.log(Level.FINER, "scenario was in bulk modification -> deferred event");
		    		((IloScenarioImpl)getScenario()).addBulkModificationDeferredTableUpdate(getScenario().getTable(_tableSchema.getId()));
		    	} else {    					
		    		try {
						_isNotifying = true;
						_derivedTableListener._isNotifying = true;	 
						startDerivedTableModifications();
                        IloExecContext.enteringCustomCodeAtom(IloLogger.getDataServiceLogger(), Level.FINE, IloDerivedTableContentManagerInternal.this, "masterTableRowChanged");
                        boolean successAtom = false;
                        try {
                            masterTableRowChanged(evt);
                            successAtom = true;
                        } finally {
                            IloExecContext.exitingCustomCodeAtom(successAtom);
                        }

		    		} finally {
						stopDerivedTableModifications();
						_isNotifying = false;
						_derivedTableListener._isNotifying = false;
					}
				}
			}
	    }
	    
	    @Override
	    public void notifyRowDeleted(IloRowDeletedEvent evt) {
			
			if (!isDerivedTableContentLoaded())
				return;
	    	
            LOG.log(Level.FINER, "Row deleted from master table {0} of derived table {1}", new Object[] {evt.getSource().getId(), _tableSchema.getId()});
			
			// The deleted-row event reaches masterTableRowDeleted only when the derived content is
			// loaded and no other hook is running.
			if (_isNotifying) {
    			LOG.log(Level.FINER, "was already notifying -> skipped");
			} else {
		    	if ( getScenario().isInBulkModifications())  {
		    		LOG.log(Level.FINER, "scenario was in bulk modification -> deferred event");
		    		((IloScenarioImpl)getScenario()).addBulkModificationDeferredTableUpdate(getScenario().getTable(_tableSchema.getId()));
		    	} else {   			
		    		try {
		    			_isNotifying = true;
		    			_derivedTableListener._isNotifying = true;	
		    			startDerivedTableModifications();
                        IloExecContext.enteringCustomCodeAtom(IloLogger.getDataServiceLogger(), Level.FINE, IloDerivedTableContentManagerInternal.this, "masterTableRowDeleted");
                        boolean successAtom = false;
                        try {
                            masterTableRowDeleted(evt);
                            successAtom = true;
                        } finally {
                            IloExecContext.exitingCustomCodeAtom(successAtom);
                        }                        
		    		} finally {
						stopDerivedTableModifications();		    			
		    			_isNotifying = false;
		    			_derivedTableListener._isNotifying = false;
					}
				}
			}
	    }

		
		private boolean isDerivedTableContentLoaded() {
			// Reads the derived table fresh from the scenario and casts it to IloTableImpl to
			// query isContentLoaded.
			IloTableImpl table =(IloTableImpl) getScenario().getTable(_tableSchema.getId());
			return table.isContentLoaded();
		}	    
	};


		
	// Loads the content of the master tables (other than the derived table itself) not loaded yet
 	private void loadMasterTablesIfNeeded() {
 		
		// Calling getRows on a table that is not yet loaded loads it. The derived table's own id
		// is skipped because its load is the one in progress. The caller has already flagged every
		// master listener, so these loads do not run masterTableContentChanged.
		IloScenario scenario = getScenario();
		for (IloSchema schema : _masterTableSchemas) {
			if ( !schema.getId().equals(_tableSchema.getId()) ) { 
				IloTableImpl table =(IloTableImpl) scenario.getTable(schema.getId());
				if ( !table.isContentLoaded() )
					table.getRows();			
			}
		}			
	}
	
	/**
	 * Class interpreting events on the derived table      
	 */
	private class DerivedTableListener extends IloBaseTableListener {
		
		/**
		 * Set by bind; it is iterated in notifyContentLoaded, so that method needs bind to have
		 * completed.
		 */
		private Collection<MasterTablesListener> _masterListeners;
		private boolean _isNotifying;
		
		void setMasterListeners(
				Collection<MasterTablesListener> masterListeners) {
			_masterListeners = masterListeners;
		}
		
		/**
		 * dispatches a list of events, unless already notifying
		 */
	    @Override
	    public void notifyChanges(List<IloTableEvent> events) {
	    	// Batches raised while this manager is running a master hook are dropped here,
	    	// including batches caused by edits that the hook makes to the derived table.
	    	if (!_isNotifying) {	    	
	    		LOG.log(Level.FINER, "multi-events on derived table {0}, dispatching", new Object[] {_tableSchema.getId()});
	    		super.notifyChanges(events);
	    	} else
	    		LOG.log(Level.FINER, "multi-events on derived table {0}, but was already notifying -> skipped", new Object[] {_tableSchema.getId()});
	    }
		
		@Override
		public void notifyContentLoaded(IloTableEvent evt) {
			
			// Order of steps: flag this listener and all master listeners, load the masters, open
			// modifications, run tableContentInitialize, close modifications, then clear the
			// flags. Modifications close in the inner finally and the flags clear in the outer
			// one, so both reset even when loading or the hook throws.
			if (!_isNotifying) {			
				LOG.log(Level.FINER, "Content loaded for derived table {0} before any of its master tables, initializing it", new Object[] {_tableSchema.getId()});
				try {
					_isNotifying = true;
					for (MasterTablesListener ml : _masterListeners) 
						ml._isNotifying = true;
					// The masters are loaded before modifications open, so tableContentInitialize
					// can read master rows.
					loadMasterTablesIfNeeded();
					startDerivedTableModifications();
					try {
						IloExecContext.enteringCustomCodeAtom(IloLogger.getDataServiceLogger(), Level.FINE, IloDerivedTableContentManagerInternal.this, "tableContentInitialize");
						boolean successAtom = false;
						try {
							tableContentInitialize();
							successAtom = true;
						} finally {
							IloExecContext.exitingCustomCodeAtom(successAtom);
						}
					} finally {
						stopDerivedTableModifications();
					}
				} finally {
					_isNotifying = false;
					for (MasterTablesListener ml : _masterListeners) 
						ml._isNotifying = false;
				}
			} else
				LOG.log(Level.FINER, "Content loaded for derived table {0} before any of its master tables, but was already notifying -> skipped", new Object[] {_tableSchema.getId()});			
		}

	}
	
	
	/**
	 * Null until bind runs; getScenario checks for it.
	 */
	private IloScenario _scenario;
	private IloSchema _tableSchema;
	/**
	 * May include the derived table's own schema, and the master-table loops check for that case.
	 */
	private Collection<IloSchema> _masterTableSchemas;
	private Properties _properties;
	
	
}
