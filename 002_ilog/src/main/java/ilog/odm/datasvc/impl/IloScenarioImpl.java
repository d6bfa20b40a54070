/*
 * Holds one scenario's repository row in memory and controls access to its tables, locks,
 * listeners and repository state. Most public operations run inside runProtected or
 * runProtectedWithNoThrow. Both hold a shared memory lock and tell the unlock whether the call
 * succeeded. Change notifications are handed to the lock manager as actions tied to that lock. The
 * table container is loaded on first use. Its nested update session records row edits, checks
 * editability against locks and unresolved conflicts, and notifies only when the modified state
 * flips. save detaches pending rows, sends them with the current data counter, then stamps and
 * reattaches them, or restores everything on failure.
 */
package ilog.odm.datasvc.impl;

import ilog.odm.dataproc.persist.iomanagers.IloScenarioCtxCollectionIOManager;
import ilog.odm.dataproc.persist.iomanagers.IloScenarioIOManager;
import ilog.odm.datasvc.IloConcurrentChangeConflictsSet;
import ilog.odm.datasvc.IloConcurrentChangeUpdatesSet;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataService;
import ilog.odm.datasvc.IloDataServiceMessageCodes;
import ilog.odm.datasvc.IloDifferencesSet;
import ilog.odm.datasvc.IloHasConflictsException;
import ilog.odm.datasvc.IloNotInSyncException;
import ilog.odm.datasvc.IloRepositoryChangeEvent;
import ilog.odm.datasvc.IloRepositoryChangeListener;
import ilog.odm.datasvc.IloRowConcurrentChangeConflict;
import ilog.odm.datasvc.IloRowDifference;
import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.IloScenarioEvent;
import ilog.odm.datasvc.IloScenarioExtensionContext;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloScenarioListener;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.IloSharable;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.datasvc.impl.lock.IloDataLockManager;
import ilog.odm.datasvc.impl.persist.IloScenarioUpdateSessionImpl;
import ilog.odm.datasvc.impl.spi.IloAbstractDataManager;
import ilog.odm.datasvc.impl.spi.IloSchemaRowMap;
import ilog.odm.datasvc.impl.spi.util.IloTableUpdateImpl;
import ilog.odm.datasvc.impl.util.IloConcurrentChangeConflictsSetImpl;
import ilog.odm.datasvc.impl.util.IloConcurrentChangeUpdatesSetImpl;
import ilog.odm.datasvc.impl.util.IloDifferencesSetImpl;
import ilog.odm.datasvc.internal.IloDataType;
import ilog.odm.datasvc.internal.IloLock;
import ilog.odm.datasvc.internal.IloODMSession;
import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.datasvc.internal.IloScenario;
import ilog.odm.datasvc.internal.IloUser;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.IloSessionQueryFilter;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.data.IloCollectionAggregator;
import ilog.odm.datasvc.persist.data.IloCopyOnChangeMap;
import ilog.odm.datasvc.persist.data.IloSessionSchemaRowMap;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.scenario.IloInvalidDataException;
import ilog.odm.scenario.IloNamespaceView;
import ilog.odm.scenario.IloSchemaProviderImpl;
import ilog.odm.scenario.data.IloNameSpaceManager;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.scenario.data.IloTableImpl;
import ilog.odm.scenario.data.IloVersionInfo;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Stack;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.ReentrantLock;
import java.util.jar.JarInputStream;

/**
 * This class implements the IloScenario interface.
 */
public class IloScenarioImpl
		implements
			IloScenario {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Name of the system property read by addRepositoryChangeListener for the polling period given
	 * to the in-sync notifications handler; it defaults to 10000, and -1 stops the polling task
	 * from being registered.
	 */
	static public final String REPOSITORY_CHANGE_POLLING_TIMER = "ilog.edi.scenario.refreshtimer";

	static public final String SCENARIO_READ = "Read";
	static public final String SCENARIO_WRITE = "Write";
	static public final String _SCENARIO_EDIT_TABLE = "EditTable";
	static public final String SCENARIO_LOCK = "Lock";

	/**
	 * Update session bound to this scenario. Each mark call of the base session is wrapped so that
	 * the modified state is recorded first, editability is checked next, the base call runs, and a
	 * change notification fires only if the modified state differs afterwards. Its attached rows
	 * are stored in each table's content rather than in the session itself.
	 */
	class IloScenarioUpdateSession extends IloScenarioUpdateSessionImpl {

		public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

		// ----------------------------------------------------------------
		/**
		 * A variant of the the IloSessionSchemaRowMapImpl that covers
		 * attached data attached to tables
		 */
		// ----------------------------------------------------------------
		private class IloAttachedRowMapImpl implements IloSessionSchemaRowMap {

			// ------------------------------------------------------------
			/**
			 * Tells if this collection has no row
			 * 
			 * @return true if this collection has no rows
			 */
			// ------------------------------------------------------------
			public boolean isEmpty() {
				// Every aggregate method of this map skips derived tables. It casts the other
				// loaded tables to IloScenarioOrderedTable, so each non-derived loaded table must
				// be of that type. Tables that are not loaded are never visited, so their attached
				// rows don't count toward emptiness.
				for ( IloTable table : _tableContainer.getLoadedTables() ) {
					if ( isDerivedTable( table.getTableSchema() ) )
						continue;
					IloScenarioOrderedTable ordered_table = (IloScenarioOrderedTable) table;
					if ( !ordered_table.getScenarioTableContent()
							.getSessionAttachedMap().isEmpty() )
						return false;
				}
				return true;
			}

			// ------------------------------------------------------------
			/**
			 * Gets a row
			 * 
			 * @param schema
			 *            the table IloSchema
			 * @param row_id
			 *            the id of the row to get
			 */
			// ------------------------------------------------------------
			public IloPersistentRow get( IloSchema schema, Long row_id ) {
				// Single-schema lookups don't filter derived tables; the schema id must resolve to
				// an ordered table whose content exposes an attached map.
				IloScenarioOrderedTable table = (IloScenarioOrderedTable) _tableContainer
						.getTable( schema.getId() );
				return table.getScenarioTableContent().getSessionAttachedMap()
						.get( row_id );
			}

			// ------------------------------------------------------------
			/**
			 * Removes a row
			 * 
			 * @param schema
			 *            the table IloSchema
			 * @param row_id
			 *            the id of the row to remove
			 */
			// ------------------------------------------------------------
			public IloPersistentRow remove( IloSchema schema, Long row_id ) {
				// Returns the removed row, taken from that table's attached map keyed by row id.
				IloScenarioOrderedTable table = (IloScenarioOrderedTable) _tableContainer
						.getTable( schema.getId() );
				return table.getScenarioTableContent().getSessionAttachedMap()
						.remove( row_id );
			}

			// ------------------------------------------------------------
			/**
			 * Remove all rows
			 */
			// ------------------------------------------------------------
			public void removeAll() {
				// Drops each non-derived loaded table's whole attached map through
				// removeSessionAttachedMap instead of deleting rows one by one.
				for ( IloTable table : _tableContainer.getLoadedTables() ) {
					if ( isDerivedTable( table.getTableSchema() ) )
						continue;
					IloScenarioOrderedTable ordered_table = (IloScenarioOrderedTable) table;
					ordered_table.getScenarioTableContent()
							.removeSessionAttachedMap();
				}
			}

			// ------------------------------------------------------------
			/**
			 * Gets all rows
			 * 
			 * @return a Collection
			 */
			// ------------------------------------------------------------
			public Collection<IloPersistentRow> values() {
				// Gathers one values view per table and wraps them in an IloCollectionAggregator,
				// so the result spans all non-derived loaded tables without rows being added to
				// one list here.
				List<Collection<IloPersistentRow>> collections = new ArrayList<Collection<IloPersistentRow>>();
				for ( IloTable table : _tableContainer.getLoadedTables() ) {
					if ( isDerivedTable( table.getTableSchema() ) )
						continue;
					IloScenarioOrderedTable ordered_table = (IloScenarioOrderedTable) table;
					collections.add( ordered_table.getScenarioTableContent()
							.getSessionAttachedMap().values() );
				}
				return new IloCollectionAggregator<IloPersistentRow>(
						collections );
			}

			// ------------------------------------------------------------
			/**
			 * Dumps row values
			 * 
			 * @return a String
			 */
			// ------------------------------------------------------------
			public String toString() {
				StringBuffer sb = new StringBuffer();
				// One row per line, in the order produced by values().
				for ( IloPersistentRow row : values() ) {
					sb.append( row );
					sb.append( "\n" );
				}
				return sb.toString();
			}

			// ------------------------------------------------------------
			/**
			 * Gets all rows for a particular IloSchema
			 * 
			 * @param schema
			 *            the IloSchema
			 * @return a Collection
			 */
			// ------------------------------------------------------------
			public Collection<IloPersistentRow> values( IloSchema schema ) {
				IloScenarioOrderedTable table = (IloScenarioOrderedTable) _tableContainer
						.getTable( schema.getId() );
				// An unloaded table yields an empty immutable list instead of its content being
				// reached; keySet below follows the same rule.
				return table.isContentLoaded()
						? table.getScenarioTableContent()
								.getSessionAttachedMap().values()
						: Collections.<IloPersistentRow> emptyList();
			}

			// ------------------------------------------------------------
			/**
			 * Gets all rows ids for a particular IloSchema
			 * 
			 * @param schema
			 *            the IloSchema
			 * @return a Collection
			 */
			// ------------------------------------------------------------
			public Collection<Long> keySet( IloSchema schema ) {
				IloScenarioOrderedTable table = (IloScenarioOrderedTable) _tableContainer
						.getTable( schema.getId() );
				return table.isContentLoaded()
						? table.getScenarioTableContent()
								.getSessionAttachedMap().keySet()
						: Collections.<Long> emptyList();
			}

			// ------------------------------------------------------------
			/**
			 * Add a row
			 */
			// ------------------------------------------------------------
			public void add( IloPersistentRow po ) {
				IloScenarioOrderedTable table = (IloScenarioOrderedTable) _tableContainer
						.getTable( po.getTableSchema().getId() );
				// Keyed by row id, so adding a second row with the same id replaces the first one
				// in that table's map.
				table.getScenarioTableContent().getSessionAttachedMap()
						.put( po.getRowId(), po );
			}

			// ------------------------------------------------------------
			/**
			 * Add a collection of rows
			 */
			// ------------------------------------------------------------
			public void add(
					IloSessionSchemaRowMap row_collection ) {
				// Iterates over a snapshot of the schemas so that changes to row_collection during
				// the loop can't disturb iteration. Each table's attached map is replaced by the
				// given one, not merged, unlike add(schema, rows) below.
				Collection<IloSchema> schemas = new ArrayList<IloSchema>(
						row_collection.getSchemas() );
				for ( IloSchema schema : schemas ) {
					IloScenarioOrderedTable table = (IloScenarioOrderedTable) _tableContainer
							.getTable( schema.getId() );
					table.getScenarioTableContent().setSessionAttachedMap(
							row_collection.get( schema ) );
				}
			}

			// ------------------------------------------------------------
			/**
			 * Get the list of table schemas managed by this Collection
			 * 
			 * @return A Collection of IloSchema
			 */
			// ------------------------------------------------------------
			public Collection<IloSchema> getSchemas() {
				List<IloSchema> result = new ArrayList<IloSchema>();
				for ( IloTable table : _tableContainer.getLoadedTables() ) {
					if ( isDerivedTable( table.getTableSchema() ) )
						continue;
					IloScenarioOrderedTable ordered_table = (IloScenarioOrderedTable) table;
					// Only schemas with at least one attached row are listed; a loaded table with
					// an empty map is left out.
					if ( !ordered_table.getScenarioTableContent()
							.getSessionAttachedMap().isEmpty() )
						result.add( ordered_table.getTableSchema() );
				}
				return result;
			}

			// ------------------------------------------------------------
			/**
			 * Get the map of rows for a particular IloSchema
			 * 
			 * @param schema
			 *            the IloSchema
			 * @return a Map
			 */
			// ------------------------------------------------------------
			public Map<Long, IloPersistentRow> get( IloSchema schema ) {
				IloScenarioOrderedTable table = (IloScenarioOrderedTable) _tableContainer
						.getTable( schema.getId() );
				Map<Long, IloPersistentRow> schema_row_map = table
						.getScenarioTableContent().getSessionAttachedMap();
				// Returns the table's map wrapped in an IloCopyOnChangeMap rather than the map
				// itself, or null when the table has no attached map.
				return schema_row_map == null ? null
						: new IloCopyOnChangeMap<Long, IloPersistentRow>(
								schema_row_map );
			}

			// ------------------------------------------------------------
			/**
			 * Remove the map of rows for a particular IloSchema
			 * 
			 * @param schema
			 *            the IloSchema
			 * @return a Map
			 */
			// ------------------------------------------------------------
			public Map<Long, IloPersistentRow> remove( IloSchema schema ) {
				IloScenarioOrderedTable table = (IloScenarioOrderedTable) _tableContainer
						.getTable( schema.getId() );
				// Detaches and returns the whole map for that schema.
				return table.getScenarioTableContent()
						.removeSessionAttachedMap();
			}

			// ------------------------------------------------------------
			/**
			 * Add a map of rows for a particular IloSchema
			 * 
			 * @param schema
			 *            the IloSchema
			 * @param rows
			 *            the rows to add
			 */
			// ------------------------------------------------------------
			public void add( IloSchema schema, Map<Long, IloPersistentRow> rows ) {
				// Merges with putAll into the table's existing map, so rows with ids already
				// present are overwritten and the map must already exist.
				IloScenarioOrderedTable table = (IloScenarioOrderedTable) _tableContainer
						.getTable( schema.getId() );
				Map<Long, IloPersistentRow> schema_row_map = table
						.getScenarioTableContent().getSessionAttachedMap();
				schema_row_map.putAll( rows );
			}

		}

		/**
		 * Suspension counter: while greater than zero, editability checks, modified-state
		 * snapshots and change notifications are all skipped. Each call with false increments it
		 * and each call with true decrements it, so nested suspensions need matching calls.
		 */
		private int _checkAndNotifyEnabled = 0;
		/**
		 * isModified() value captured before an edit and compared with the value after it to
		 * decide whether to notify.
		 */
		private boolean _previousModifiedState;

		/**
		 * Disables (false) or re-enables (true) the editability checks and
		 * the change notifications, e.g. while copying a scenario.
		 */
		void setCheckIsEditableAndNotifyScenarioAllowed( boolean newState ) {
			// The snapshot is taken before the counter moves. On the first suspension (counter 0)
			// it records the state from before the copy. On the matching re-enable (counter 1) the
			// snapshot is skipped, the counter drops to 0, and the compare uses that earlier
			// value. A copy that makes the scenario modified therefore sends one notification.
			registerModifiedState();
			if ( newState ) {
				_checkAndNotifyEnabled--;
				notifyForModifiedIfNeeded();
			} else {
				_checkAndNotifyEnabled++;
			}
		}

		void checkIsEditable(
				IloPersistentRow po ) throws IloDataException {
			// Skipped while suspended. In EXCLUSIVE mode it passes EXCLUSIVE_WRITE_LOCK as the
			// user's minimum and USE_LOCK as the others' maximum. In any other mode the two rights
			// are swapped.
			if ( _checkAndNotifyEnabled > 0 )
				return;
			if ( getConcurrencyMode() == ilog.odm.datasvc.internal.IloDataService.ConcurrencyMode.EXCLUSIVE )
				checkLock( EXCLUSIVE_WRITE_LOCK, USE_LOCK );
			else
				checkLock( USE_LOCK, EXCLUSIVE_WRITE_LOCK );
			// For a specific row, an edit is refused while that row has a concurrent-change
			// conflict whose resolution is still UNKNOWN. A null row, as for bulk or whole-schema
			// edits, skips this check.
			if ( po != null ) {
				IloRowConcurrentChangeConflict conflict = _concurrentChangeConflictsSet
						.getConflict(
								getTable( po.getTableSchema().getId() ), po );
				if ( conflict != null
						&& conflict.getResolution() == IloRowConcurrentChangeConflict.Resolution.UNKNOWN )
					throw new IloRuntimeDataException(
							"ilog.odm.datasvc.ShouldResolveConflictsBeforeEditing" );
			}
		}

		/**
		 * No snapshot while suspended, which keeps the value recorded before the suspension began.
		 */
		private void registerModifiedState() {
			if ( _checkAndNotifyEnabled > 0 )
				return;
			_previousModifiedState = isModified();
		}

		/**
		 * Notifies only when the modified state flipped. Example: no pending updates before and
		 * one new row after gives false then true, so notifyChanged runs once.
		 */
		private void notifyForModifiedIfNeeded() {
			if ( _checkAndNotifyEnabled > 0 )
				return;
			if ( _previousModifiedState != isModified() ) {
				notifyChanged();
			}
		}

		/**
		 * Plugs the table-backed map into the base session, so attached rows live in the tables'
		 * contents.
		 */
		@Override
		protected IloSessionSchemaRowMap createAttachedRowCollection() {
			return new IloAttachedRowMapImpl();
		}

		@Override
		public void markChanged( IloPersistentRow po ) throws IloDataException {
			// Unlike markDeleted and markNew, this holds the memory lock itself. unlock receives
			// true only when every step succeeded. IloDataException and runtime exceptions pass
			// through; other checked exceptions are wrapped.
			lock();
			boolean rollback = true;
			try {
				registerModifiedState();
				checkIsEditable( po );
				super.markChanged( po );
				notifyForModifiedIfNeeded();
				rollback = false;
			} catch ( IloDataException e ) {
				throw e;
			} catch ( RuntimeException e ) {
				throw e;
			} catch ( Exception e ) {
				throw new IloDataException( "ilog.odm.datasvc.SystemException",
						e );
			} finally {
				unlock( !rollback );
			}
		}

		@Override
		public void unmarkChanged( IloPersistentRow po )
				throws IloDataException {
			// Same locked sequence as markChanged, applied to the base unmarkChanged.
			lock();
			boolean rollback = true;
			try {
				registerModifiedState();
				checkIsEditable( po );
				super.unmarkChanged( po );
				notifyForModifiedIfNeeded();
				rollback = false;
			} catch ( IloDataException e ) {
				throw e;
			} catch ( RuntimeException e ) {
				throw e;
			} catch ( Exception e ) {
				throw new IloDataException( "ilog.odm.datasvc.SystemException",
						e );
			} finally {
				unlock( !rollback );
			}
		}

		@Override
		public void markDeleted( IloPersistentRow po ) throws IloDataException {
			// Same snapshot, check, apply and notify order as markChanged, but without taking the
			// memory lock here.
			try {
				registerModifiedState();
				checkIsEditable( po );
				super.markDeleted( po );
				notifyForModifiedIfNeeded();
			} catch ( IloDataException e ) {
				throw e;
			} catch ( RuntimeException e ) {
				throw e;
			} catch ( Exception e ) {
				throw new IloDataException( "ilog.odm.datasvc.SystemException",
						e );
			}
		}

		@Override
		public void markNew( IloPersistentRow po ) throws IloDataException {
			// Same sequence as markDeleted, applied to the base markNew.
			try {
				registerModifiedState();
				checkIsEditable( po );
				super.markNew( po );
				notifyForModifiedIfNeeded();
			} catch ( IloDataException e ) {
				throw e;
			} catch ( RuntimeException e ) {
				throw e;
			} catch ( Exception e ) {
				throw new IloDataException( "ilog.odm.datasvc.SystemException",
						e );
			}
		}

		@Override
		public void markAllDeleted( IloSchema schema ) throws IloDataException {
			try {
				registerModifiedState();
				// Null row: only the lock check applies, not a per-row conflict check.
				checkIsEditable( null );
				super.markAllDeleted( schema );
				notifyForModifiedIfNeeded();
			} catch ( IloDataException e ) {
				throw e;
			} catch ( RuntimeException e ) {
				throw e;
			} catch ( Exception e ) {
				throw new IloDataException( "ilog.odm.datasvc.SystemException",
						e );
			}
		}

	}

	// =========== Fields =============
	private final IloPersistentRow _spo;

	/**
	 * Data manager supplying the lock manager, scenario manager, user session, concurrency mode
	 * and application information.
	 */
	private final IloAbstractDataManager dataManager;

	private final IloDataLockManager lockManager;
	/**
	 * Built on first use by getLockableDelegate; isDeleted(boolean) only forwards to it when it
	 * already exists.
	 */
	private IloLockableDelegate _lockableDelegate;
	/**
	 * Null until first loaded; setTableContainer(null) after an import forces the next access to
	 * reload it.
	 */
	private IloScenarioTableContainer _tableContainer;

	/**
	 * Listeners told by the polling task when the scenario stops being in sync; the task is
	 * registered with the first listener and removed with the last.
	 */
	private final List<IloRepositoryChangeListener> _repositoryChangeListeners = new ArrayList<IloRepositoryChangeListener>();
	/**
	 * list of registered scenario listeners
	 */
	private final List<IloScenarioListener> _scenarioListeners = new ArrayList<IloScenarioListener>();

	/**
	 * Filled by the container during updateFromRepository; cleared on save, revert and whenever
	 * the container is replaced.
	 */
	private final IloConcurrentChangeConflictsSetImpl _concurrentChangeConflictsSet = new IloConcurrentChangeConflictsSetImpl();
	private final IloConcurrentChangeUpdatesSetImpl _concurrentChangeUpdatesSet = new IloConcurrentChangeUpdatesSetImpl();
	/**
	 * True when the repository's update_counter differs from the local one at the last
	 * checkInSync.
	 */
	private boolean _invalidatedInfos = false;
	/**
	 * True when the repository's DATA_TCN differs from the local one; areDataInSync only consults
	 * it once tables are loaded.
	 */
	private boolean _invalidatedData = false;

	/**
	 * Nesting depth of beginModifications/endModifications pairs; only the outermost pair checks
	 * editability and flushes deferred work.
	 */
	private int _nbCallsBulkModifications = 0;
	/**
	 * One entry per open beginModifications, so the innermost caller's data is on top.
	 */
	private final Stack<Object> _modificationUserData = new Stack<Object>();

	private final IloIssuesReportImpl _issuesReport;

	/**
	 * Tables whose content-loaded notification waits until the outermost endModifications; a set,
	 * so each table is notified once.
	 */
	private final Set<IloTable> _bulkModificationDeferredTablesToUpdate = new HashSet<IloTable>();

	/**
	 * Guards the in-memory scenario state; acquired and released only through the lock manager.
	 */
	private final ReentrantLock _memoryLock = new ReentrantLock();

	/**
	 * Action given to the lock manager to notify scenario listeners. Two instances are equal, with
	 * equal hashes, when their scenarios have the same row id, whichever instance created them.
	 */
	private class IloScenarioChangedAction
			implements
				Runnable {

		public void run() {
			List<IloScenarioListener> copy = null;
			// The copy is taken under the list's monitor so listeners can be added or removed
			// during notification without holding that monitor while calling out.
			synchronized ( _scenarioListeners ) {
				copy = new ArrayList<IloScenarioListener>( _scenarioListeners );
			}
			// No event object is built when nobody is listening.
			if ( copy.isEmpty() )
				return;
			IloScenarioEvent event = new IloScenarioEvent() {
				public ilog.odm.datasvc.IloScenario getSource() {
					return IloScenarioImpl.this;
				}
			};
			// Every listener receives the same event, whose source is this scenario.
			for ( IloScenarioListener listener : copy ) {
				listener.notifyChanged( event );
			}
		}

		private Long getScenarioId() {
			return IloScenarioImpl.this._spo.getRowId();
		}

		public int hashCode() {
			return getScenarioId().hashCode();
		}

		public boolean equals( Object obj ) {
			if ( obj != null && obj instanceof IloScenarioChangedAction ) {
				IloScenarioChangedAction action = (IloScenarioChangedAction) obj;
				return getScenarioId().equals( action.getScenarioId() );
			}
			return false;
		}

	}

	private final IloSchemaCatalog _schemaCatalog;

	public static final int STATE_NORMAL = 0;
	protected static final int STATE_HAS_ERRORS = 1;
	protected static final int STATE_HAS_WARNINGS = 2;

	private IloNamespaceView _namespaceView;

	private IloScenarioImpl( IloAbstractDataManager data_manager,
			IloPersistentRow spo,
			IloSchemaCatalog schema_catalog ) {
		// Container, lock delegate and namespace view are left null here and built on demand.
		_spo = spo;
		dataManager = data_manager;
		lockManager = dataManager.getLockManager();
		_schemaCatalog = schema_catalog;
		_issuesReport = new IloIssuesReportImpl( this );
	}

	public IloUser getCurrentUser() throws IloDataException {
		// Null when the data manager has no user session.
		IloODMSession session = dataManager.getUserSession();
		return session != null ? session.getUser() : null;
	}

	void memoryUnlockAction( Runnable action ) {
		// The action is handed to the lock manager with the memory lock, which decides when it
		// runs.
		lockManager.unlockAction( _memoryLock, action );
	}

	void lock() {
		// All in-memory guarding goes through the lock manager rather than calling the
		// ReentrantLock directly.
		lockManager.lock( _memoryLock );
	}

	void unlock( boolean notify ) {
		// notify is true only on success, as passed by runProtected and the mark methods.
		lockManager.unlock( _memoryLock, notify );
	}

	<V> V runProtected( Callable<V> original ) throws IloDataException {
		// Runs the callable under the memory lock. Calls nest freely on one thread, for example
		// getTable calling getTableContainer, since _memoryLock is reentrant. The unlock gets true
		// only when the callable returned normally. IloDataException and runtime exceptions pass
		// through; any other checked exception is wrapped as a system error.
		lock();
		boolean rollback = true;
		try {
			V result = original.call();
			rollback = false;
			return result;
		} catch ( IloDataException e ) {
			// rethrow declared exception
			throw e;
		} catch ( RuntimeException e ) {
			// rethrow runtime exception
			throw e;
		} catch ( Exception e ) {
			// wrap exception
			throw new IloDataException( "ilog.odm.datasvc.SystemException", e );
		} finally {
			unlock( !rollback );
		}
	}

	<V> V runProtectedWithNoThrow( Callable<V> original ) {
		// Same as runProtected for methods without a throws clause: a checked IloDataException is
		// wrapped in IloRuntimeDataException instead of being rethrown.
		lock();
		boolean rollback = true;
		try {
			V result = original.call();
			rollback = false;
			return result;
		} catch ( IloDataException e ) {
			// wrap checked data exception
			throw new IloRuntimeDataException( e );
		} catch ( RuntimeException e ) {
			// rethrow runtime exception
			throw e;
		} catch ( Exception e ) {
			// wrap exception
			throw new IloRuntimeDataException(
					"ilog.odm.datasvc.SystemException", e );
		} finally {
			unlock( !rollback );
		}
	}

	// =========== Instance creation =============
	public static IloScenarioImpl createInstance(
			IloAbstractDataManager data_manager, IloRow spo,
			IloSchemaCatalog schema_catalog ) {
		// The row must be an IloPersistentRow, or the cast fails.
		return new IloScenarioImpl( data_manager, (IloPersistentRow) spo,
				schema_catalog );
	}

	public IloScenarioImpl createTempScenarioCopy() throws IloDataException {
		return runProtected( new Callable<IloScenarioImpl>() {
			public IloScenarioImpl call() throws Exception {
				// Conflicts must be resolved first. checkInSync then refreshes _invalidatedData
				// from the repository, so areDataInSync reflects the latest counter. The scenario
				// manager makes the copy at this scenario's current DATA_TCN, and this scenario's
				// loaded container, if any, is copied into the new instance.
				if ( !getConcurrentChangeConflicts().isResolved() )
					throw new IloHasConflictsException(
							"ilog.odm.datasvc.DuplicateShouldResolveConflicts" );
				checkInSync();
				if ( !areDataInSync() )
					throw new IloNotInSyncException(
							"ilog.odm.datasvc.DuplicateShouldUpdateFromRepository" );
				IloRow scenario_row = dataManager
						.getScenarioManager()
						.createScenarioCopy(
								IloScenarioImpl.this.getPo().getRowId(),
								(Long) IloScenarioImpl.this.getPo().getValue(
										"DATA_TCN" ) );
				IloScenarioImpl scenario = IloScenarioImpl.createInstance(
						dataManager, scenario_row, getSchemaCatalog() );
				scenario.copyContainer( IloScenarioImpl.this );
				return scenario;
			}
		} );
	}

	private boolean isDerivedTable( IloSchema schema ) {
		// Derived tables are recognised by the namespace profile manager and are skipped by the
		// ordered-table code in this class.
		return IloNameSpaceProfileManager.isDerivedTable( schema );
	}

	IloLockableDelegate getLockableDelegate() {
		// The outer null check avoids the lock once the delegate exists. The inner check stops two
		// threads that both saw null from creating two delegates.
		if ( _lockableDelegate == null ) {
			runProtectedWithNoThrow( new Callable<Void>() {
				public Void call() throws Exception {
					if ( _lockableDelegate == null ) {
						IloLockableDelegate delegate = new IloLockableDelegate( dataManager,
								dataManager.getScenarioManager(),
								getPo() );
						_lockableDelegate = delegate;
					}
					return null;
				}
			} );
		}
		return _lockableDelegate;
	}

	// =========== Persistence object =============

	public IloPersistentRow getPo() {
		// The scenario row whose columns (name, catalog_id, USER_ID, update_date, update_counter,
		// state, DATA_TCN) this class reads and updates.
		return _spo;
	}

	void syncScenario( IloRow refreshed, final boolean table_refreshed ) {
		runProtectedWithNoThrow( new Callable<Void>() {
			public Void call() throws Exception {
				// Copies the descriptive columns and marks the infos as in sync. DATA_TCN is
				// copied only when table_refreshed is true. Afterwards _invalidatedData compares
				// the local and refreshed counters. Example: setName passes false with local 5 and
				// repository 7, so data becomes invalidated; save passes true and both become 7,
				// so it is cleared.
				getPo().setValue( "name", refreshed.getValue( "name" ) );
				getPo().setValue( "catalog_id",
						refreshed.getValue( "catalog_id" ) );
				getPo().setValue( "USER_ID", refreshed.getValue( "USER_ID" ) );
				getPo().setValue( "update_date",
						refreshed.getValue( "update_date" ) );
				getPo().setValue( "update_counter",
						refreshed.getValue( "update_counter" ) );
				getPo().setValue( "state", refreshed.getValue( "state" ) );
				_invalidatedInfos = false;
				if ( table_refreshed )
					getPo().setValue( "DATA_TCN",
							refreshed.getValue( "DATA_TCN" ) );
				_invalidatedData = !getPo().getValue( "DATA_TCN" ).equals(
						refreshed.getValue( "DATA_TCN" ) );
				return null;
			}
		} );
	}

	IloSchemaCatalog getSystemCatalog() {
		return dataManager.getSystemSchemaCatalog();
	}

	// =========== IloSchemaCatalog methods =============

	public ilog.odm.datasvc.internal.IloSchemaCatalog getSchemaCatalog() {
		return (ilog.odm.datasvc.internal.IloSchemaCatalog) _schemaCatalog;
	}

	// =========== Persistent methods =============

	public IloPersistentRow getPersistentLockable(
			IloTransactionalSession session, boolean lock )
			throws IloDataException, IloInvalidDataException {
		// Selects the ScenarioLockable row referencing this scenario's id, forwarding the lock
		// flag to the session query. Only the first result is used, and no result means the
		// scenario was removed.
		IloSessionQueryFilter filter = new IloSessionQueryFilter();
		filter.equals( "REFERENCE_ID", getPo().getRowId() );
		Collection<IloPersistentRow> lockables = session.selectObjects(
				getSystemCatalog().getTableSchema( "ScenarioLockable" ),
				filter, lock );
		if ( lockables.isEmpty() )
			throw new IloInvalidDataException( "ilog.odm.datasvc.ObjectRemoved",
					"ScenarioLockable" );
		return lockables.iterator().next();
	}

	public IloPersistentRow getPersistentScenario(
			IloTransactionalSession session, boolean lock )
			throws IloDataException, IloInvalidDataException {
		IloSessionQueryFilter filter = new IloSessionQueryFilter();
		filter.equals( "OBJECT_ID", getPo().getRowId() );
		IloSchema tableSchema = getPo().getTableSchema();
		Collection<IloPersistentRow> scenarios = session.selectObjects(
				tableSchema, filter, lock );
		// A missing scenario row marks the delegate deleted before throwing, so later isDeleted
		// calls report true.
		if ( scenarios.isEmpty() ) {
			getLockableDelegate().isDeleted( true );
			throw new IloInvalidDataException( "ilog.odm.datasvc.ObjectRemoved",
					tableSchema.getId() );
		}
		return scenarios.iterator().next();
	}

	// =========== Table container access methods =============

	IloScenarioTableContainer getTableContainer() throws IloDataException {
		// Deletion is checked before loading. Loading then uses the same double-checked pattern as
		// the lock delegate.
		assertThisNotDeleted();
		if ( _tableContainer == null ) {
			runProtected( new Callable<Void>() {
				public Void call() throws Exception {
					if ( _tableContainer == null ) {
						// catalog_id is read before loading because the load syncs the scenario
						// row and may change it. A different value afterwards is reported to the
						// data service as a migration.
						String catalog_id = getPo().getStringValue(
								"catalog_id" );
						setTableContainer( loadTableContainer() );
						if ( !catalog_id.equals( getPo().getStringValue(
								"catalog_id" ) ) ) {
							IloDataServiceImpl datasvc = (IloDataServiceImpl) dataManager
									.getApplicationContext().getService(
											IloDataService.class );
							if ( datasvc != null )
								datasvc.notifyScenarioMigrated( IloScenarioImpl.this );
						}
					}
					return null;
				}
			} );
		}
		return _tableContainer;
	}

	private void setTableContainer(
			IloScenarioTableContainer table_container ) {
		// Replacing the container also discards everything derived from the old one: namespace
		// view, conflicts, updates and the issues report.
		_tableContainer = table_container;
		if ( _tableContainer != null )
			_tableContainer.setDisableMigration( _disableMigration );
		_namespaceView = null;
		_concurrentChangeConflictsSet.reset();
		_concurrentChangeUpdatesSet.reset();
		_issuesReport.invalidate();
	}

	private IloScenarioTableContainer loadTableContainer()
			throws IloDataException {
		// One repository call returns the Scenario row, of which the first is used, and the
		// DataTable mapping rows. The container gets a fresh update session. syncScenario with
		// true then aligns DATA_TCN, so the freshly loaded data counts as in sync.
		IloSchemaRowMap collection = dataManager.getScenarioManager()
				.getDataTableMapping( getPo().getRowId(), null,
						_disableMigration );
		IloRow scenario_row = collection
				.values( getSystemCatalog().getTableSchema( "Scenario" ) ).get(
						0 );
		Collection<IloRow> mapping_rows = collection
				.values( getSystemCatalog().getTableSchema( "DataTable" ) );
		IloScenarioTableContainer result = new IloScenarioTableContainer( this,
				getPo().getGlobalRowId().getRowId(), getSchemaCatalog(),
				dataManager, new IloScenarioUpdateSession(),
				new IloDataTableMapping(
						mapping_rows ) );
		syncScenario( scenario_row, true );
		return result;
	}

	// =========== Notification methods =============

	void notifyChanged() {
		// Listeners aren't called here; the action goes to the lock manager together with the
		// memory lock.
		memoryUnlockAction( new IloScenarioChangedAction() );
	}

	// ========== Migration methods =============

	private boolean _disableMigration = false;

	/**
	 * Disables or enables the automatic data migration of the scenario
	 * tables.
	 */
	public void setDisableMigration( boolean migration ) {
		// Stored for containers loaded later and forwarded to the current container, if any.
		_disableMigration = migration;
		if ( _tableContainer != null )
			_tableContainer.setDisableMigration( migration );
	}

	// =========== Creation/Removal/Update methods =============

	void checkLock( int user_min_right, int other_max_right )
			throws IloDataException {
		// Rights are checked by the lock delegate, which is created here if needed.
		getLockableDelegate().checkLock( user_min_right, other_max_right );
	}

	private void copyContainer(
			final IloScenarioImpl source ) throws IloDataException {
		runProtected( new Callable<Void>() {
			public Void call() throws Exception {
				// Nothing is copied when the source has no loaded container. Checks and
				// notifications are suspended so that setContent isn't refused by locks or
				// conflicts and doesn't notify per row. Re-enabling sends at most one
				// notification. The new container reuses the source's catalog and data table
				// mapping.
				if ( source._tableContainer != null ) {
					IloScenarioUpdateSession update_session = new IloScenarioUpdateSession(); 
					// disable the editability checks and notifications while the content is copied
					update_session.setCheckIsEditableAndNotifyScenarioAllowed(false);
					_tableContainer = new IloScenarioTableContainer(
							IloScenarioImpl.this,
							getPo().getGlobalRowId().getRowId(),
							source.getSchemaCatalog(),
							dataManager,
							update_session,
							source._tableContainer.getDataTableMapping() );
					_tableContainer.setContent( source._tableContainer );
					update_session.setCheckIsEditableAndNotifyScenarioAllowed(true);
				}
				return null;
			}
		} );
	}

	public void delete( final boolean check_temporary )
			throws IloDataException {
		runProtected( new Callable<Void>() {
			public Void call() throws Exception {
				// check_temporary is forwarded to the scenario manager. The delegate is then
				// marked deleted so that later calls fail assertThisNotDeleted.
				assertThisNotDeleted();
				dataManager.getScenarioManager().delete( getPo().getRowId(),
						check_temporary );
				getLockableDelegate().isDeleted( true );
				return null;
			}
		} );
	}

	public void delete() throws IloDataException {
		// Defaults to checking temporary status.
		delete( true );
	}

	public void importData( File scenario_file,
			Map<String, String> schemaMapping )
			throws IloDataException {
		try {
			// Migration stays off while reading and saving. A directory is read as a directory and
			// any other file as a jar stream, which is always closed. The finally block turns
			// migration back on and drops the container, so the next access reloads from the
			// repository.
			_disableMigration = true;
			if ( scenario_file.isDirectory() )
				IloScenarioIOManager.readScenario( this, scenario_file,
						schemaMapping );
			else {
				JarInputStream jis = new JarInputStream(
						new BufferedInputStream( new FileInputStream(
								scenario_file ) ) );
				try {
					IloScenarioIOManager.readScenario( this, jis,
							schemaMapping );
				} finally {
					jis.close();
				}
			}
			save();
		} catch ( IloRuntimeDataException e ) {
			// Data exceptions pass through unchanged; anything else is wrapped with the scenario
			// name and the cause's message.
			throw e;
		} catch ( IloDataException e ) {
			throw e;
		} catch ( Exception e ) {
			throw new IloDataException(
					"ilog.odm.datasvc.ErrorImportingScenarioData",
					new Object[]{getName(), e.getLocalizedMessage()}, e );
		} finally {
			_disableMigration = false;
			setTableContainer( null );
		}
	}

	// =========== Table methods =============

	public IloTableImpl getTable( final String tableId ) {
		// Deletion is checked under the lock; the table comes from the loaded container, which is
		// loaded here if needed.
		return runProtectedWithNoThrow( new Callable<IloTableImpl>() {
			public IloTableImpl call() throws Exception {
				assertThisNotDeleted();
				return getTableContainer().getTable( tableId );
			}
		} );
	}

	public Collection<IloTable> getTables() {
		return runProtectedWithNoThrow( new Callable<Collection<IloTable>>() {
			public Collection<IloTable> call() throws Exception {
				assertThisNotDeleted();
				return getTableContainer().getTables();
			}
		} );
	}

	public String getName() {
		// A deleted scenario returns a formatted resource string built around its stored name
		// instead of the raw name.
		if ( isDeleted() ) {
			String name = IloOdmResourceProvider.getResourceProvider()
					.getFormattedString( "ilog.odm.datasvc.deletedScenario",
							new Object[]{getNameNoSynchronized()} );
			return name;
		}
		return getNameNoSynchronized();
	}

	private String getNameNoSynchronized() {
		// Reads the row without the memory lock or a deletion check; toString relies on this.
		return getPo().getStringValue( "name" );
	}

	public void setName( final String name )
			throws IloDataException {
		runProtected( new Callable<Void>() {
			public Void call() throws Exception {
				assertThisNotDeleted();
				// The repository returns the refreshed row. Syncing with false keeps the local
				// DATA_TCN, so tables changed elsewhere mark data as out of sync.
				IloRow refreshed_wpo = dataManager.getScenarioManager()
						.setName( getPo().getRowId(), name );
				syncScenario( refreshed_wpo, false );
				notifyChanged();
				return null;
			}
		} );
	}

	// =========== Save methods =============

	public void beginModifications() throws IloDataException {
		beginModifications( null );
	}

	public void beginModifications(
			Object userData ) throws IloDataException {
		// Depth and user data are pushed before the check, so a failing check must undo both to
		// keep them balanced. Example: begin(a) gives depth 1, checks and notifies; begin(b) gives
		// depth 2 with no check, and getModificationUserData returns b.
		++_nbCallsBulkModifications;
		_modificationUserData.push( userData );
		if ( _nbCallsBulkModifications == 1 ) {
			try {
				((IloScenarioUpdateSession) getTableContainer()
						.getUpdateSession()).checkIsEditable( null );
			} catch ( IloDataException | RuntimeException e ) {
				--_nbCallsBulkModifications;
				_modificationUserData.pop();
				throw e;
			}
			notifyChanged();
		}
	}

	public Object getModificationUserData() {
		// Innermost open caller's data, or null outside bulk modifications.
		return _modificationUserData.isEmpty()
				? null
				: _modificationUserData.peek();
	}

	public void endModifications() {
		// An unmatched call throws before anything changes.
		if ( !isInBulkModifications() ) {
			throw new RuntimeException(
					"can't call endModifications() without matching beginModifications()" );
		}
		--_nbCallsBulkModifications;

		// At depth zero the deferred tables are told their content loaded. The set is cleared and
		// the scenario notification sent even if one of them throws. The pop comes last, so the
		// deferred calls still see the outermost pair's user data.
		if ( _nbCallsBulkModifications == 0 ) {
			try {
				for ( IloTable table : _bulkModificationDeferredTablesToUpdate ) {
					IloTableImpl tableI = (IloTableImpl) table;
					tableI.notifyContentLoaded();
				}
			} finally {
				_bulkModificationDeferredTablesToUpdate.clear();
				notifyChanged();
			}
		}

		_modificationUserData.pop();
	}

	void addBulkModificationDeferredTableUpdate( IloTable table ) {
		// A table added several times is notified once.
		_bulkModificationDeferredTablesToUpdate.add( table );
	}

	public boolean isInBulkModifications() {
		return _nbCallsBulkModifications > 0;
	}

	// call runProtected()
	public void save() throws IloDataException {
		// Deletion is checked before the lock. The container is loaded if needed, and error and
		// warning flags come from the issues report.
		assertThisNotDeleted();
		runProtected( new Callable<Void>() {
			public Void call() throws Exception {
				save( getTableContainer(), hasErrors(), hasWarnings() );
				return null;
			}
		} );
	}

	private List<Integer> getDateIndexesForSchema( IloSchema schema ) {
		// Indexes of the schema's DATETIME columns, used to find timestamp placeholders after a
		// save.
		List<Integer> date_indexes = new ArrayList<Integer>();
		for ( int i = 0; i < schema.getColumnsList().size(); ++i )
			if ( schema.getColumnAtIndex( i ).getDataType() == IloDataType.DATETIME )
				date_indexes.add( i );
		return date_indexes;
	}

	private void setRDBMSTimestamp( IloPersistentRow row,
			java.util.Date timestamp, List<Integer> date_indexes ) {
		// The RDBMS_TIMESTAMP marker is matched by identity and replaced with the repository's
		// update date.
		for ( int i : date_indexes ) {
			if ( row.getValue( i ) == IloPersistentRow.RDBMS_TIMESTAMP )
				row.setValueInternal( i, timestamp );
		}
	}

	public void save( IloScenarioTableContainer table_container,
			boolean has_errors, boolean has_warnings )
			throws IloDataException {
		ilog.odm.datasvc.impl.persist.IloScenarioUpdateSession updateSession = table_container
				.getUpdateSession();
		// Copy of the mapping taken before saving, restored if the save fails.
		IloDataTableMapping initialDataTableMapping = new IloDataTableMapping(
				table_container.getDataTableMapping().getDataTables() );
		IloSessionSchemaRowMap newRowCollection = null;
		IloSessionSchemaRowMap changedRowCollection = null;
		IloSessionSchemaRowMap deletedRowCollection = null;
		Collection<IloSchema> allDeletedSchema = null;
		Long currentTcn = null;
		IloRow refreshedSpo = null;
		boolean saved = false;
		boolean rollback = true;
		try {
			assertThisNotDeleted();
			// With no pending updates, no repository call is made, nothing is notified and the
			// method just returns.
			if ( updateSession.pendingUpdates() ) {
				// The current counter is sent with the save and restored on failure.
				currentTcn = (Long) _spo.getValue( "DATA_TCN" );
				if ( !getConcurrentChangeConflicts().isResolved() )
					throw new IloHasConflictsException(
							"ilog.odm.datasvc.SaveShouldResolveConflicts" );
				checkInSync();
				if ( !areDataInSync() )
					throw new IloNotInSyncException(
							"ilog.odm.datasvc.SaveShouldUpdateFromRepository" );
				// Modified ordered tables set their linked lists before rows are detached; the
				// rollback path resets them.
				for ( IloTable table : table_container.getLoadedTables() ) {
					if ( isDerivedTable( table.getTableSchema() ) )
						continue;
					IloScenarioOrderedTable ordered_table = (IloScenarioOrderedTable) table;
					if ( ordered_table.isModified() )
						ordered_table.setLinkedList();
				}
				// Pending rows are detached from the session. If anything fails before rollback is
				// cleared, the finally block reattaches each group to where it came from.
				newRowCollection = updateSession.detachNew();
				changedRowCollection = updateSession.detachChanged();
				deletedRowCollection = updateSession.detachDeleted();
				allDeletedSchema = updateSession.detachAllDeleted();
				IloTableUpdateImpl table_update = new IloTableUpdateImpl(
						newRowCollection, changedRowCollection,
						deletedRowCollection, allDeletedSchema );
				// The catalog id and mapping are sent only when the container is migrating.
				if ( table_container.getMigration() ) {
					table_update.setCatalogId( table_container
							.getSchemaCatalog().getId() );
					table_update.setDataTableMapping( table_container
							.getDataTableMapping() );
				}
				// The returned map holds the refreshed Scenario row and the DataTable rows the
				// save touched.
				IloSchemaRowMap collection = dataManager.getScenarioManager()
						.save( getPo().getRowId(), currentTcn, table_update,
								has_errors, has_warnings );
				refreshedSpo = collection.values(
						getSystemCatalog().getTableSchema( "Scenario" ) ).get(
						0 );
				// Starts from the mapping before the save and overwrites only the entries that
				// were returned.
				IloDataTableMapping target_data_table_mapping = new IloDataTableMapping(
						initialDataTableMapping );
				for ( IloRow mapping : collection.values( getSystemCatalog()
						.getTableSchema( "DataTable" ) ) )
					target_data_table_mapping.setDataTable( mapping );
				table_container.setDataTableMapping( target_data_table_mapping );
				_spo.setValue( "DATA_TCN", refreshedSpo.getValue( "DATA_TCN" ) );
				saved = true;
			}
			// Past this point a failure no longer triggers rollback, since the repository already
			// holds the saved data.
			rollback = false;
			if ( saved ) {
				Long tcn = (Long) refreshedSpo.getValue( "DATA_TCN" );
				java.util.Date update_date = (java.util.Date) refreshedSpo
						.getValue( "update_date" );
				// New rows get the new counter, a null __EOV and __DELETED false, with timestamp
				// markers filled in. They are then attached as plain rows rather than new ones.
				// Example: a save returning DATA_TCN 8 sets __TCN to 8 on each such row.
				if ( newRowCollection != null ) {
					for ( IloSchema schema : newRowCollection.getSchemas() ) {
						IloSchema system_schema = ( (IloSchemaImpl) schema )
								.getSystemSchema();
						int tcn_index = system_schema.getColumnIndex( "__TCN" );
						int eov_index = system_schema.getColumnIndex( "__EOV" );
						int deleted_index = system_schema
								.getColumnIndex( "__DELETED" );
						List<Integer> date_indexes = getDateIndexesForSchema( system_schema );
						for ( IloPersistentRow row : newRowCollection
								.values( schema ) ) {
							row.setValueInternal( tcn_index, tcn );
							row.setValueInternal( eov_index, null );
							row.setValueInternal( deleted_index, Boolean.FALSE );
							setRDBMSTimestamp( row, update_date, date_indexes );
						}
					}
					updateSession.attach( newRowCollection ); 
				}
				// Changed rows are stamped the same way and also unmarked, so they stop counting
				// as pending. Deleted rows are not reattached.
				if ( changedRowCollection != null ) {
					for ( IloSchema schema : changedRowCollection.getSchemas() ) {
						IloSchema system_schema = ( (IloSchemaImpl) schema )
								.getSystemSchema();
						int tcn_index = system_schema.getColumnIndex( "__TCN" );
						int eov_index = system_schema.getColumnIndex( "__EOV" );
						int deleted_index = system_schema
								.getColumnIndex( "__DELETED" );
						List<Integer> date_indexes = getDateIndexesForSchema( system_schema );
						for ( IloPersistentRow row : changedRowCollection
								.values( schema ) ) {
							row.setValueInternal( tcn_index, tcn );
							row.setValueInternal( eov_index, null );
							row.setValueInternal( deleted_index, Boolean.FALSE );
							setRDBMSTimestamp( row, update_date, date_indexes );
							row.unmarkChanged();
						}
					}
					updateSession.attach( changedRowCollection ); 
				}
				// After a successful save, conflicts are cleared, the scenario row and DATA_TCN
				// are synced, and each loaded IloTableImpl is told it was saved before listeners
				// are notified.
				_concurrentChangeConflictsSet.reset();
				syncScenario( refreshedSpo, true );
				for ( IloTable table : table_container.getLoadedTables() ) {
					if ( table instanceof IloTableImpl ) {
						( (IloTableImpl) table ).wasSaved();
					}
				}
				notifyChanged();
			}
		} finally {
			if ( rollback ) {
				// Restores the pre-save mapping, the detached row groups, the local DATA_TCN and
				// the ordered tables' linked lists.
				table_container.setDataTableMapping( initialDataTableMapping );
				if ( newRowCollection != null )
					updateSession.attachNew( newRowCollection ); 
				if ( changedRowCollection != null )
					updateSession.attachChanged( changedRowCollection ); 
				if ( deletedRowCollection != null )
					updateSession.attachDeleted( deletedRowCollection ); 
				if ( allDeletedSchema != null )
					updateSession.attachAllDeleted( allDeletedSchema ); 
				if ( currentTcn != null )
					_spo.setValue( "DATA_TCN", currentTcn );
				for ( IloTable table : table_container.getLoadedTables() ) {
					if ( isDerivedTable( table.getTableSchema() ) )
						continue;
					IloScenarioOrderedTable ordered_table = (IloScenarioOrderedTable) table;
					if ( ordered_table.isModified() )
						ordered_table.resetLinkedList();
				}
			}
		}
	}

	public boolean isModified() {
		return runProtectedWithNoThrow( new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// False when no container is loaded, since no edit can be pending then.
				return _tableContainer != null
						&& _tableContainer.getUpdateSession()
								.pendingUpdates();
			}
		} ).booleanValue();
	}

	public boolean hasErrors() {
		assertThisNotDeleted();
		// Reports false when the issues feature is unsupported.
		return _issuesReport.isFeatureSupported() ? _issuesReport.hasErrors()
				: false;
	}

	public boolean hasWarnings() {
		assertThisNotDeleted();
		return _issuesReport.isFeatureSupported() ? _issuesReport.hasWarnings()
				: false;
	}

	public void revertFromRepository() {
		assertThisNotDeleted();
		runProtectedWithNoThrow( new Callable<Void>() {
			public Void call() throws Exception {
				boolean rollback = true;
				try {
					assertThisNotDeleted();
					// Fetches the current mapping and Scenario row. A loaded container reverts its
					// tables to that mapping before adopting it, and the scenario row is synced
					// with its DATA_TCN.
					IloSchemaRowMap collection = dataManager
							.getScenarioManager().getDataTableMapping(
									getPo().getRowId(),
									null,
									_disableMigration );
					IloRow scenario_row = collection
							.values(
									getSystemCatalog().getTableSchema(
											"Scenario" ) ).get( 0 );
					Collection<IloRow> mapping_rows = collection
							.values( getSystemCatalog().getTableSchema(
									"DataTable" ) );
					IloDataTableMapping refreshed_mapping = new IloDataTableMapping(
							mapping_rows );
					List<IloTable> revertedTables = new ArrayList<IloTable>();
					if ( _tableContainer != null ) {
						revertedTables.addAll( _tableContainer
								.revertedFromRepository( refreshed_mapping ) );
						_tableContainer.setDataTableMapping( refreshed_mapping );
					}
					syncScenario( scenario_row, true );
					// Once the reload succeeded, conflicts, updates and issues are reset.
					// Listeners hear about the scenario before each reverted table announces its
					// content change. The issues report is invalidated on the failure path too.
					rollback = false;
					_concurrentChangeConflictsSet.reset();
					_concurrentChangeUpdatesSet.reset();
					_issuesReport.invalidate();
					notifyChanged();
					for ( IloTable reverted_table : revertedTables )
						( (IloTableImpl) reverted_table )
								.notifyContentChanged();
				} finally {
					if ( rollback )
						_issuesReport.invalidate();
				}
				return null;
			}
		} );
	}

	public void revertFromRepository(
			final ilog.odm.datasvc.IloScenario source_scenario,
			final Collection<IloSchema> schemas ) {
		assertThisNotDeleted();
		runProtectedWithNoThrow( new Callable<Void>() {
			public Void call() throws Exception {
				assertThisNotDeleted();
				Long scenario_id = getPo().getRowId();
				Long source_id = ( (IloScenarioImpl) source_scenario ).getPo()
						.getRowId();
				// Reverting a scenario onto itself is rejected by row id.
				if ( Objects.equals( scenario_id, source_id ) ) {
					throw new IllegalArgumentException(
							"Can not revert scenario on itself" );
				}
				dataManager.getScenarioManager().getDataTableMapping(
						scenario_id, null, _disableMigration );
				// Only schema ids are passed to the scenario manager, which reverts them using the
				// source scenario id.
				Set<String> schema_ids = new HashSet<String>();
				for ( IloSchema schema : schemas )
					schema_ids.add( schema.getId() );
				dataManager.getScenarioManager().revertFromRepository(
						scenario_id, source_id, schema_ids );
				return null;
			}
		} );
		// Called after the first protected block completes, to reload this scenario's in-memory
		// state from the repository.
		revertFromRepository();
	}

	public boolean updateFromRepository() {
		assertThisNotDeleted();
		return runProtectedWithNoThrow( new Callable<Boolean>() {
			public Boolean call() throws Exception {
				boolean rollback = true;
				try {
					assertThisNotDeleted();
					// Same fetch as revertFromRepository, but tables are merged and not reset.
					IloSchemaRowMap collection = dataManager
							.getScenarioManager().getDataTableMapping(
									getPo().getRowId(),
									null,
									_disableMigration );
					IloRow scenario_row = collection
							.values(
									getSystemCatalog().getTableSchema(
											"Scenario" ) ).get( 0 );
					Collection<IloRow> mapping_rows = collection
							.values( getSystemCatalog().getTableSchema(
									"DataTable" ) );
					IloDataTableMapping refreshed_mapping = new IloDataTableMapping(
							mapping_rows );
					Long current_tcn = (Long) _spo.getValue( "DATA_TCN" );
					Long refreshed_tcn = (Long) scenario_row.getValue( "DATA_TCN" );
					List<IloTable> updatedTables = new ArrayList<IloTable>();
					// Tables are merged only when loaded and the repository counter is newer.
					// Example: local 5 and repository 7 updates them, filling the updates and
					// conflicts sets. Local 7 and repository 7 only syncs the scenario row.
					if ( _tableContainer != null && current_tcn < refreshed_tcn ) {
						updatedTables
								.addAll( _tableContainer.updatedFromRepository(
										refreshed_mapping,
										_concurrentChangeUpdatesSet,
										_concurrentChangeConflictsSet ) );
						_tableContainer.setDataTableMapping( refreshed_mapping );
					}
					syncScenario( scenario_row, true );
					// The result is taken before resolved conflicts are removed, so it says
					// whether every conflict found or left over is resolved.
					boolean isResolved = _concurrentChangeConflictsSet.isResolved();
					rollback = false;
					_concurrentChangeConflictsSet.removeResolved();
					_issuesReport.invalidate();
					notifyChanged();
					for ( IloTable updated_table : updatedTables )
						( (IloTableImpl) updated_table )
								.notifyContentChanged();
					return isResolved;
				} finally {
					if ( rollback )
						_issuesReport.invalidate();
				}
			}
		} ).booleanValue();
	}

	public IloConcurrentChangeConflictsSet getConcurrentChangeConflicts() {
		// Returns the live set held by this scenario, not a copy.
		return runProtectedWithNoThrow( new Callable<IloConcurrentChangeConflictsSet>() {
			public IloConcurrentChangeConflictsSet call() throws Exception {
				return _concurrentChangeConflictsSet;
			}
		} );
	}

	public IloConcurrentChangeUpdatesSet getConcurrentChangeUpdates() {
		return runProtectedWithNoThrow( new Callable<IloConcurrentChangeUpdatesSet>() {
			public IloConcurrentChangeUpdatesSet call() throws Exception {
				return _concurrentChangeUpdatesSet;
			}
		} );
	}

	public void acknowledgeUpdates() {
		runProtectedWithNoThrow( new Callable<Void>() {
			public Void call() throws Exception {
				// Clears the updates recorded by updateFromRepository once the caller has seen
				// them.
				_concurrentChangeUpdatesSet.reset();
				return null;
			}
		} );
	}

	public IloDifferencesSet getScenarioDiff(
			final ilog.odm.datasvc.IloScenario scenario ) {
		return runProtectedWithNoThrow( new Callable<IloDifferencesSet>() {
			public IloDifferencesSet call() throws Exception {
				// For each scenario table schema of the catalog, compares this table with the
				// other scenario's table of the same id. Differences are recorded against this
				// scenario's table.
				IloDifferencesSetImpl result = new IloDifferencesSetImpl();
				for ( IloSchema schema : getSchemaCatalog()
						.getScenarioTableSchemas() ) {
					IloTableImpl table = getTable( schema.getId() );
					IloTable compared_table = scenario
							.getTable( schema.getId() );
					for ( IloRowDifference difference : table
							.getDifferenceWith( compared_table ) )
						result.addDifference( table, difference );
				}
				return result;
			}
		} );
	}

	/**
	 * Adds a listener to the scenario.
	 * 
	 * @param listener
	 *            the new scenario listener
	 */
	public void addListener( IloScenarioListener listener ) {
		// Guarded by the list's monitor, which IloScenarioChangedAction also takes to copy the
		// list.
		synchronized ( _scenarioListeners ) {
			_scenarioListeners.add( listener );
		}
	}

	/**
	 * Removes a scenario listener
	 * 
	 * @param listener
	 *            the listener to remove
	 */
	public void removeListener( IloScenarioListener listener ) {
		synchronized ( _scenarioListeners ) {
			_scenarioListeners.remove( listener );
		}
	}

	public IloScenarioExtensionContext getScenarioExtensionContext() {
		return dataManager.getScenarioExtensionContext();
	}

	/**
	 * Tells if this scenario has been removed.
	 * 
	 * @return true if this scenario has been removed
	 */
	public boolean isDeleted() {
		// A delegate that reports invalid data counts as deleted rather than failing the caller.
		return runProtectedWithNoThrow( new Callable<Boolean>() {
			public Boolean call() throws Exception {
				try {
					return getLockableDelegate().isDeleted();
				} catch ( IloInvalidDataException e ) {
					return true;
				}
			}
		} ).booleanValue();
	}

	/**
	 * Returns the persistent ID of this scenario, built from its row id.
	 * 
	 * @return the persistent id.
	 */
	public String getPersistentID() {
		// Decimal row id, which getSystemId turns back into a Long.
		return getPo().getRowId().toString();
	}

	public IloIssuesReportImpl getIssuesReport() {
		return _issuesReport;
	}

	public static Long getSystemId( String persistent_id ) {
		// A null id is rejected; a non-numeric id fails in Long.valueOf.
		if ( persistent_id == null )
			throw new IllegalArgumentException( "Invalid persistent id" );
		// strip an optional "Scenario:" prefix
		if ( persistent_id.startsWith( "Scenario:" ) )
			persistent_id = persistent_id.substring( "Scenario".length() + 1 );
		// Example: "Scenario:42" has the nine characters up to and including the colon skipped,
		// giving 42; "42" gives 42 directly.
		return Long.valueOf( persistent_id );
	}

	public boolean areInfosInSync() {
		// Reflects the last checkInSync or syncScenario, not a fresh repository read.
		return !_invalidatedInfos;
	}

	public boolean checkInSync() {
		runProtectedWithNoThrow( new Callable<Void>() {
			public Void call() throws Exception {
				// Reads the scenario row again. update_counter decides the info flag and DATA_TCN
				// the data flag; the local values themselves are left unchanged.
				assertThisNotDeleted();
				IloRow refreshed_wpo = dataManager.getScenarioManager()
						.getScenario( getPo().getRowId() );
				_invalidatedInfos = getPo().getLongValue( "update_counter" ) != refreshed_wpo
						.getLongValue( "update_counter" );
				_invalidatedData = getPo().getLongValue( "DATA_TCN" ) != refreshed_wpo
						.getLongValue( "DATA_TCN" );
				// With stale data and a loaded container, the container only records the latest
				// mapping as its last synced mapping, without touching its content. Lock sync is
				// then checked by the delegate.
				if ( _invalidatedData && _tableContainer != null ) {
					IloSchemaRowMap collection = dataManager
							.getScenarioManager().getDataTableMapping(
									getPo().getRowId(),
									null,
									_disableMigration );
					Collection<IloRow> mapping_rows = collection
							.values( getSystemCatalog().getTableSchema(
									"DataTable" ) );
					_tableContainer
							.setLastSyncDataTableMapping( new IloDataTableMapping(
									mapping_rows ) );
				}
				getLockableDelegate().checkInSync();
				return null;
			}
		} );
		return isInSync();
	}

	public void addRepositoryChangeListener(
			IloRepositoryChangeListener listener ) {
		synchronized ( _repositoryChangeListeners ) {
			assertThisNotDeleted();
			// The polling task is registered only for the first listener and only when the
			// property isn't -1. It is keyed by the scenario's global row id.
			long refresh = Long
					.getLong(
							IloScenarioImpl.REPOSITORY_CHANGE_POLLING_TIMER,
							10000L );
			if ( _repositoryChangeListeners.isEmpty() && refresh != -1 ) {
				TimerTask task = new TimerTask() {
					public void run() {
						try {
							// notify only when the scenario goes from
							// in sync to out of sync
							boolean was_in_sync = IloScenarioImpl.this
									.isInSync();
							if ( !IloScenarioImpl.this.checkInSync()
									&& was_in_sync ) {
								IloRepositoryChangeEvent event = new IloRepositoryChangeEvent() {
									public IloSharable getSource() {
										return IloScenarioImpl.this;
									}
								};
								List<IloRepositoryChangeListener> copy = null;
								synchronized ( _repositoryChangeListeners ) {
									copy = new ArrayList<IloRepositoryChangeListener>(
											_repositoryChangeListeners );
								}
								for ( IloRepositoryChangeListener l : copy )
									l.notifyNoMoreInSync( event );
							}
						} catch ( Exception e ) {
							IloDataServiceMessageCodes.CIVOD0019W.log( e );
						}
					}
				};
				dataManager
						.getInSyncNotificationsHandler()
						.addInSyncNotifier( getPo().getGlobalRowId(), task,
								refresh );
			}
			_repositoryChangeListeners.add( listener );
		}
	}

	public void removeRepositoryChangeListener(
			IloRepositoryChangeListener listener ) {
		synchronized ( _repositoryChangeListeners ) {
			// Removing the last listener unregisters the polling task; an IllegalStateException
			// from the handler is ignored.
			_repositoryChangeListeners.remove( listener );
			if ( _repositoryChangeListeners.isEmpty() ) {
				try {
					dataManager
							.getInSyncNotificationsHandler()
							.removeInSyncNotifier( getPo().getGlobalRowId() );
				} catch ( IllegalStateException e ) {
					// ignored
				}
			}
		}
	}

	public IloUser getLastModifier() {
		return runProtectedWithNoThrow( new Callable<IloUser>() {
			public IloUser call() throws Exception {
				assertThisNotDeleted();
				try {
					// Null when the stored user id no longer names a user.
					return dataManager.getUser(
							(Long) getPo().getValue( "USER_ID" ), false );
				} catch ( IloNoSuchUserException e ) {
					return null;
				}
			}
		} );
	}

	public java.util.Date getLastModificationDate() {
		return runProtectedWithNoThrow( new Callable<java.util.Date>() {
			public java.util.Date call() throws Exception {
				assertThisNotDeleted();
				return getPo().getDateTimeValue( "update_date" );
			}
		} );
	}

	public boolean isInSync() {
		return runProtectedWithNoThrow( new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// In sync only when infos, data and locks are all in sync.
				return areInfosInSync() && areDataInSync() && areLocksInSync();
			}
		} ).booleanValue();
	}

	public boolean areDataInSync() {
		return runProtectedWithNoThrow( new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// With no tables loaded there is no local data that could be stale.
				if ( _tableContainer != null )
					return !_invalidatedData;
				return true;
			}
		} ).booleanValue();
	}

	public boolean areDataLoaded() {
		return runProtectedWithNoThrow( new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return _tableContainer != null;
			}
		} ).booleanValue();
	}

	public IloLock addLock( int type ) throws IloDataException {
		// The shorter overloads default to action code 0 and a non-persistent lock.
		return addLock( type, 0, false );
	}

	public IloLock addLock( int type, int action_code )
			throws IloDataException {
		return addLock( type, action_code, false );
	}

	public IloLock addLock( int type, boolean persistent )
			throws IloDataException {
		return addLock( type, 0, persistent );
	}

	public IloLock addLock( final int type, final int action_code,
			final boolean persistent ) throws IloDataException {
		return runProtected( new Callable<IloLock>() {
			public IloLock call() throws Exception {
				assertThisNotDeleted();
				ilog.odm.datasvc.IloLock lock = getLockableDelegate()
						.getHighiestLockForCurrentUser();
				IloRow refreshed_wpo = dataManager.getScenarioManager()
						.getScenario( getPo().getRowId() );
				Long tcn = _spo.getLongValue( "DATA_TCN" );
				Long refreshed_tcn = refreshed_wpo
						.getLongValue( "DATA_TCN" );
				// Before adding the lock, loaded data is reverted when the repository counter is
				// newer and either the user holds no lock or, in EXCLUSIVE mode, holds a
				// non-exclusive lock while asking for EXCLUSIVE_WRITE_LOCK. Because && binds
				// tighter than ||, those are the two cases. Example: no lock held, local 5,
				// repository 6, so the data reverts first.
				if ( _tableContainer != null
						&& ( lock == null
								|| getConcurrencyMode() == ilog.odm.datasvc.internal.IloDataService.ConcurrencyMode.EXCLUSIVE
								&& lock != null
								&& lock.getLockType() != EXCLUSIVE_WRITE_LOCK
								&& type == EXCLUSIVE_WRITE_LOCK )
						&& refreshed_tcn > tcn ) {
					revertFromRepository();
				}
				IloLock addedLock = getLockableDelegate().addLock( type,
						action_code, persistent );
				notifyChanged();
				return addedLock;
			}
		} );
	}

	public Collection<ilog.odm.datasvc.IloLock> getLocks() {
		return runProtectedWithNoThrow( new Callable<Collection<ilog.odm.datasvc.IloLock>>() {
			public Collection<ilog.odm.datasvc.IloLock> call() throws Exception {
				// Locks come from the lock delegate, which is created here if needed.
				return getLockableDelegate().getLocks();
			}
		} );
	}

	public ilog.odm.datasvc.internal.IloDataService.ConcurrencyMode getConcurrencyMode() {
		return dataManager.getConcurrencyMode();
	}

	public void transferLockOwnership( final IloLock lock,
			final IloUser otherUser ) {
		runProtectedWithNoThrow( new Callable<Void>() {
			public Void call() throws Exception {
				// Ownership is moved by the delegate, then listeners are notified.
				assertThisNotDeleted();
				getLockableDelegate().transferLockOwnership( lock, otherUser );
				notifyChanged();
				return null;
			}
		} );
	}

	public boolean areLocksInSync() {
		return runProtectedWithNoThrow( new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// In sync unless the delegate flagged its locks as invalidated.
				return !getLockableDelegate().isInvalidatedLocks();
			}
		} ).booleanValue();
	}

	public boolean isUsed() {
		return runProtectedWithNoThrow( new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Answered by the lock delegate.
				return getLockableDelegate().isUsed();
			}
		} ).booleanValue();
	}

	public void refreshLocks() {
		runProtectedWithNoThrow( new Callable<Void>() {
			public Void call() throws Exception {
				assertThisNotDeleted();
				// Reloads locks through the delegate, then notifies listeners.
				getLockableDelegate().refreshLocks();
				notifyChanged();
				return null;
			}
		} );
	}

	void refreshLocks( final Collection<IloRow> rows ) {
		runProtectedWithNoThrow( new Callable<Void>() {
			public Void call() throws Exception {
				assertThisNotDeleted();
				// Variant fed with already fetched rows instead of reading locks itself.
				getLockableDelegate().refreshLocks( rows );
				notifyChanged();
				return null;
			}
		} );
	}

	public void removeLock( final ilog.odm.datasvc.IloLock lock ) {
		runProtectedWithNoThrow( new Callable<Void>() {
			public Void call() throws Exception {
				assertThisNotDeleted();
				// Removed through the delegate, followed by a change notification.
				getLockableDelegate().removeLock( lock );
				notifyChanged();
				return null;
			}
		} );
	}

	/**
	 * Gets the namespace view of the scenario.
	 * 
	 * @return the view
	 */
	public IloNamespaceView getNamespaceView() {
		return runProtectedWithNoThrow( new Callable<IloNamespaceView>() {
			public IloNamespaceView call() throws Exception {
				// Built on first use over the table container, loading it if needed;
				// setTableContainer clears it so a replaced container gets a new view.
				if ( _namespaceView == null ) {
					IloTableContainer table_container = getTableContainer();
					_namespaceView = new IloNamespaceView( new IloNameSpaceManager(
							( (IloSchemaProviderImpl) getSchemaCatalog() )
									.getNameSpaceProfileManager(),
							table_container ) );
				}
				return _namespaceView;
			}
		} );
	}

	/**
	 * Gets a schema built for a given table ID.
	 * 
	 * @param tableId
	 *            the table ID
	 * @return the schema
	 */
	public final ilog.odm.scenario.data.IloSchema getSchema( final String tableId ) {
		return runProtectedWithNoThrow( new Callable<ilog.odm.scenario.data.IloSchema>() {
			public ilog.odm.scenario.data.IloSchema call() throws Exception {
				// The raw id is mapped through makeTableId before the view looks it up; the same
				// pattern serves the table, row and setTable methods below.
				if ( tableId == null ) {
					throw new IllegalArgumentException(
							"table identifier must not be null" );
				}
				return getNamespaceView().getSchema(
						getNamespaceView().makeTableId( tableId ) );
			}
		} );
	}

	/**
	 * Gets a table built for a given table ID.
	 * 
	 * @param tableId
	 *            the table ID
	 * @return the table
	 */
	public final ilog.odm.scenario.data.IloTable getLegacyTable( final String tableId ) {
		return runProtectedWithNoThrow( new Callable<ilog.odm.scenario.data.IloTable>() {
			public ilog.odm.scenario.data.IloTable call() throws Exception {
				// A null id is rejected before the view is built.
				if ( tableId == null ) {
					throw new IllegalArgumentException(
							"table identifier must not be null" );
				}
				return getNamespaceView().getTable(
						getNamespaceView().makeTableId( tableId ) );
			}
		} );
	}

	/**
	 * Makes a new row for a table.
	 * 
	 * @param tableId
	 *            the table ID
	 * @return the row
	 */
	public final ilog.odm.scenario.data.IloRow makeNewRow( final String tableId ) {
		return runProtectedWithNoThrow( new Callable<ilog.odm.scenario.data.IloRow>() {
			public ilog.odm.scenario.data.IloRow call() throws Exception {
				// Same mapping as getSchema, used to create a row for that table.
				if ( tableId == null ) {
					throw new IllegalArgumentException(
							"table identifier must not be null" );
				}
				return getNamespaceView().makeNewRow(
						getNamespaceView().makeTableId( tableId ) );
			}
		} );
	}

	/**
	 * Associates a table with a given table ID.
	 * 
	 * @param tableId
	 *            the table ID
	 * @param table
	 *            the table to associate with the given table ID
	 */
	@Deprecated
	public final void setTable( final String tableId, final ilog.odm.scenario.data.IloTable table ) {
		runProtectedWithNoThrow( new Callable<Void>() {
			public Void call() throws Exception {
				// The given table is associated with the mapped id in the namespace view.
				if ( tableId == null ) {
					throw new IllegalArgumentException(
							"table identifier must not be null" );
				}
				getNamespaceView().setTable(
						getNamespaceView().makeTableId( tableId ), table );
				return null;
			}
		} );
	}

	/**
	 * Gets the iterator of the table IDs in the namespace.
	 * 
	 * @return the iterator
	 */
	public final Iterator tableIdsIterator() {
		return runProtectedWithNoThrow( new Callable<Iterator>() {
			public Iterator call() throws Exception {
				// Iterator supplied by the namespace view, which is built here if needed.
				return getNamespaceView().tableIdsIterator();
			}
		} );
	}

	/**
	 * Returns the namespace view as a legacy table container.
	 */
	public ilog.odm.scenario.data.IloTableContainer getOldTableContainer() {
		// The namespace view serves as the legacy container; locking happens inside
		// getNamespaceView.
		return getNamespaceView();
	}

	public IloNameSpaceProfileManager getNameSpaceProfileManager() {
		return runProtectedWithNoThrow( new Callable<IloNameSpaceProfileManager>() {
			public IloNameSpaceProfileManager call() throws Exception {
				// Profile taken from the namespace view's manager, not from the catalog directly.
				return getNamespaceView().getNameSpaceManager().getProfile();
			}
		} );
	}

	@Override
	public boolean equals( Object obj ) {
		// Object identity: two instances for the same scenario row are not equal.
		return super.equals( obj );
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	public String toString() {
		// Uses the unsynchronized name, so it takes no lock and shows the stored name even for a
		// deleted scenario.
		return super.toString() + "[id=" + getPersistentID() + ",name="
				+ getNameNoSynchronized() + "]";
	}

	public void isDeleted( boolean deleted ) {
		// Forwards only when the delegate exists, so it never creates one.
		if ( _lockableDelegate != null )
			getLockableDelegate().isDeleted( deleted );
	}

	public Long getVersion() {
		// update_counter tracks the scenario row's own changes, while DATA_TCN below tracks its
		// table data.
		return (Long) getPo().getValue( "update_counter" );
	}

	public Long getTablesVersion() {
		return (Long) getPo().getValue( "DATA_TCN" );
	}

	public Long getTableVersion( String id ) {
		IloSchema schema = getSchemaCatalog().getTableSchema( id );
		// Derived tables have no version; any other table is cast to an ordered table to read its
		// own counter.
		if ( isDerivedTable( schema ) )
			return null;
		return ( (IloScenarioOrderedTable) getTable( id ) ).getDataTableTcn();
	}

	public Long getLockVersion() {
		// Version reported by the lock delegate.
		return getLockableDelegate().getLockVersion();
	}

	public void exportAsScenarioSet( File destination ) throws IloDataException {
		IloScenarioImpl scenario = this;
		ilog.odm.datasvc.IloLock lock = null;
		try {
			// A USE_LOCK suffices when the stored catalog id matches the current catalog;
			// otherwise an EXCLUSIVE_WRITE_LOCK is taken.
			String catalog_id = scenario.getPo().getStringValue( "catalog_id" );
			if ( getSchemaCatalog().getId().equals( catalog_id ) )
				lock = scenario.addLock( USE_LOCK );
			else
				lock = scenario.addLock( EXCLUSIVE_WRITE_LOCK );
			// Application id, application version and system version are written with the exported
			// set.
			IloVersionInfo version = new IloVersionInfo();
			version.set( "appDataId", dataManager.getApplicationId() );
			version.set( "appDataVersion",
					dataManager.getApplicationVersion() );
			version.set( "odmVersion", IloSystemModel.getOdmVersionID() );
			IloScenarioCtxCollectionIOManager.writeAllCollectionForFirst(
					destination, new IloScenarioLink() {
					// The link adapter supports only getName and getScenario; every other method
					// throws UnsupportedOperationException.
					public IloWorkspaceFolder getParentFolder() {
						throw new UnsupportedOperationException();
					}
					public IloWorkspace getWorkspace() {
						throw new UnsupportedOperationException();
					}
					public String getName() {
						return scenario.getName();
					}
					public void delete() throws IloDataException {
						throw new UnsupportedOperationException();
					}
					public void delete( boolean moveToRecycleBin )
							throws IloDataException {
						throw new UnsupportedOperationException();
					}
					public boolean isDeleted() {
						throw new UnsupportedOperationException();
					}
					public void exportAsScenarioSet( File destination )
							throws IloDataException {
						throw new UnsupportedOperationException();
					}
					public ilog.odm.datasvc.IloScenario getScenario() {
						return scenario;
					}
				}, version, dataManager.getApplicationSchemaCatalog() );
		} catch ( IOException e ) {
			// I/O failures are wrapped with their message; the lock is always removed in finally.
			throw new IloDataException(
					"ilog.odm.datasvc.ErrorExportingScenarioSet",
					new Object[]{e.getLocalizedMessage()}, e );
		} finally {
			scenario.removeLock( lock );
		}
	}

	private void assertThisNotDeleted() throws IloInvalidDataException {
		// Built on isDeleted, so each call takes the memory lock; the message uses getName, which
		// decorates deleted names.
		if ( isDeleted() )
			throw new IloInvalidDataException( "ilog.odm.datasvc.ObjectRemoved",
					getName() );
	}
}
