package ilog.odm.datasvc.persist.sql;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.IloRepositoryManager;
import ilog.odm.datasvc.persist.IloSessionCommand;
import ilog.odm.datasvc.persist.IloSessionQueryFilter;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.IloUpdateSession;
import ilog.odm.datasvc.persist.data.IloSessionSchemaRowMap;
import ilog.odm.datasvc.persist.data.IloUpdateSessionImpl;
import ilog.odm.utils.IloLogger;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Transactional session over one JDBC connection plus an optional autonomous connection. Row
 * tracking is delegated to IloUpdateSessionImpl. The status moves UNKNOWN, ACTIVE, COMMITTING,
 * COMMITTED, INACTIVE on commit, or through ROLLBACKING and ROLLBACKED to INACTIVE on rollback.
 */
public class IloTransactionalSessionImpl 
		implements IloTransactionalSession, IloUpdateSession {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	
	private static Logger LOG = IloLogger.getDataServiceLogger();
	
	// transaction states
	public static final int TXN_INACTIVE = 0;
	public static final int TXN_ACTIVE = 1;
	public static final int TXN_COMMITTING = 2;
	public static final int TXN_COMMITTED = 3;
	public static final int TXN_ROLLBACK_ONLY = 4;
	public static final int TXN_ROLLBACKING = 5;
	public static final int TXN_ROLLBACKED = 6;
	public static final int TXN_STATUS_UNKNOWN = 7;

	/**
	 * Expected acquisition order of lockable schemas, compared with IloSchema.getId(). Locking a
	 * schema listed later and then one listed earlier is flagged as a potential inversion in the
	 * FINER lock report.
	 */
	private static final String [] LOCK_ORDER_CKECK = new String[] {
		"WorkspaceLockable",
		"Workspace",
		"ScenarioLockable",
		"Scenario",
		"DataTable",
		"ScenarioDataTable"
	};

	/** thread local for session sharing */	
	private static ThreadLocal<IloTransactionalSession> currentSession = new ThreadLocal<IloTransactionalSession>();

	/**
	 * Returns the current session association with this thread.
	 * Returns <tt>null</tt> is there is no current transaction.
	 * Does at TRANSACTION_INACTIVE state is <tt>null</tt> for this implementation.
	 * 
	 * @return The current session, null there is no current transaction.
	 */
	static IloTransactionalSession getCurrentSession() {
		return currentSession.get();
	}
	
	/**
	 * Set the current session for this thread.
	 * 
	 * @param session The current session.
	 */
	private void setCurrentSession(IloTransactionalSession session) {
		currentSession.set(session);
	}
	
	// our status holder for transaction state, initialized to unknown
	private int status = TXN_STATUS_UNKNOWN;
	
	// connection related members
	private final IloRepositoryManagerImpl _database;
	private final Connection _connection;
	private Connection _autonomousConnection;
	
	// transaction type, admin type only on database manager
	private int _type;

	// delegate for the change manager implementation
	private final IloUpdateSession _delegate = new IloUpdateSessionImpl();
	
	// command manager data members
	private List<IloSessionCommand> _commands = new ArrayList<IloSessionCommand>();
	private final List<IloSessionCommand> _closeCommands = new ArrayList<IloSessionCommand>();
	private boolean _commandError = false;

	// autonmous auto commit state saving
	private boolean autonomousAutoCommmit;

	// begin transaction call stack element
	private StackTraceElement[] _beginStack;
	
	// Workspace and Scenario level lock manager.
	// keep track of locks on rows
	private final List<IloPersistentRow> _locked = new ArrayList<IloPersistentRow>();
	// keep track of where locks were requested (for report)
	private final Map<IloPersistentRow, StackTraceElement[]> _lockedStack = new HashMap<IloPersistentRow, StackTraceElement[]>();
	// any lock inversion ?
	private boolean potentialLockInversion = false;
	
	/**
	 * Constructor for a transaction session.
	 * 
	 * @param database   database to be used
	 * @param connection connection to be used
	 */
	public IloTransactionalSessionImpl(IloRepositoryManagerImpl database, Connection connection) {
		_database = database;
		_connection = connection;
	}

	/**
	 * Returns the <tt>IloRepositoryManager</tt> instance for this transactional session.
	 */
	public IloRepositoryManager getRepositoryManager() {
		return _database;
	}
	
	/**
	 * Transaction state is exposed for database implementations
	 */
	public int getStatus() {
		return status;
	}
	
	/**
	 * Set transaction state internally
	 */
	public void setStatus(int a_status) {
		// Moving to INACTIVE marks the end of the transaction, so the lock report is logged
		// exactly then.
		status = a_status;
		if (status == TXN_INACTIVE) {
			logLockReport();
		}
	}
	
	/**
	 * Callback to register a <tt>PersistentObject</tt> to be included in the
	 * session.
	 * 
	 * @param po Persistent object to attach
	 * @throws IloDataException When an underlying exception occurred.
	 */
	public void attach(IloPersistentRow po) throws IloDataException {
		// The row-tracking methods reject calls before begin and after release, but accept every
		// state in between, including ROLLBACK_ONLY and COMMITTED.
		if (status == TXN_STATUS_UNKNOWN || status == TXN_INACTIVE) {
			throw new IllegalStateException("Invalid transaction state");
		}
		_delegate.attach(po);
	}
	
	/**
	 * Return the number of attached <tt>PersistentObject</tt>.
	 */
	public int getAttachedCount() {
		if (status == TXN_STATUS_UNKNOWN || status == TXN_INACTIVE) {
			throw new IllegalStateException("Invalid transaction state");
		}
		return _delegate.getAttachedCount();
	}

	/**
	 * Return the number of attached <tt>PersistentObject</tt>.
	 */
	public int getAttachedCount(IloSchema schema) {
		if (status == TXN_STATUS_UNKNOWN || status == TXN_INACTIVE) {
			throw new IllegalStateException("Invalid transaction state");
		}
		return _delegate.getAttachedCount(schema);
	}

	/**
	 * Return a <tt>PersistentObject</tt> by its schema and identifier.
	 * 
	 * @param schema schema
	 * @param id identifier
	 * @return IloPersistentRow persistent object.
	 */
	public IloPersistentRow getAttached(IloSchema schema, Long id) {
		if (status == TXN_STATUS_UNKNOWN || status == TXN_INACTIVE) {
			throw new IllegalStateException("Invalid transaction state");
		}
		return _delegate.getAttached(schema, id);
	}
	
	/**
	 * Callback for detaching an instance of <tt>PersistentObject</tt> from this
	 * transactional session for which we are not interested anymore in the life
	 * cycle.
	 * 
	 * @param po The object to detach
	 * @return IPersistentObject The detached object.
	 */
	public IloPersistentRow detach(IloPersistentRow po) {
		if (status == TXN_STATUS_UNKNOWN || status == TXN_INACTIVE) {
			throw new IllegalStateException("Invalid transaction state");
		}
		return _delegate.detach(po);
	}
	
	/**
	 * Detach <b>all </b> objects from this session.
	 */
	public void detachAll() {
		if (status == TXN_STATUS_UNKNOWN || status == TXN_INACTIVE) {
			throw new IllegalStateException("Invalid transaction state");
		}
		_delegate.detachAll();
	}
	
	/**
	 * Mark an object as changed (the life cycle of this object will be monitored
	 * and the object will be either update or inserted depending on the underlying
	 * session type).
	 * 
	 * @param po Object to mark
	 * @exception IloDataException Exception if the object cannot be marked.
	 */
	public void markChanged(IloPersistentRow po) throws IloDataException {
		if (status == TXN_STATUS_UNKNOWN || status == TXN_INACTIVE) {
			throw new IllegalStateException("Invalid transaction state");
		}
		_delegate.markChanged(po);
	}

	/**
	 * Remove an object from the changed set.
	 *
	 * @param po IPersistentObject Object to remove from the changed set.
	 * @exception IloDataException Exception if the object cannot be unmarked.
	 */
	public void unmarkChanged(IloPersistentRow po) throws IloDataException {
		if (status == TXN_STATUS_UNKNOWN || status == TXN_INACTIVE) {
			throw new IllegalStateException("Invalid transaction state");
		}
		_delegate.unmarkChanged(po);
	}

	/** 
	 * Return true is the row is marked as changed.
	 */
	public boolean isChanged(IloSchema schema, Long id) {
		if (status == TXN_STATUS_UNKNOWN || status == TXN_INACTIVE) {
			throw new IllegalStateException("Invalid transaction state");
		}
		return _delegate.isChanged(schema, id);
	}

	/**
	 * Return an unmodifiable view of this collection.
	 * 
	 * @return Collection<IloPersistentRow> changed objects collection.
	 */
	public Collection<IloPersistentRow> getChanged() {
		if (status == TXN_STATUS_UNKNOWN || status == TXN_INACTIVE) {
			throw new IllegalStateException("Invalid transaction state");
		}
		return _delegate.getChanged();
	}

	/**
	 * Return an unmodifiable view of this collection.
	 * 
	 * @return Collection<IloPersistentRow> changed objects collection.
	 */
	public Collection<IloPersistentRow> getChanged(IloSchema schema) {
		if (status == TXN_STATUS_UNKNOWN || status == TXN_INACTIVE) {
			throw new IllegalStateException("Invalid transaction state");
		}
		return _delegate.getChanged(schema);
	}
	
	/**
	 * Callback to be called to indicate that an object must be deleted.
	 * 
	 * @param object IPersistentObject The object to be deleted.
	 * @throws IloDataException Thrown when the object cannot be marked.
	 */
	public void markDeleted(IloPersistentRow object)
										throws IloDataException {
		if (status == TXN_STATUS_UNKNOWN || status == TXN_INACTIVE) {
			throw new IllegalStateException("Invalid transaction state");
		}
		_delegate.markDeleted(object);
	}

	/**
	 * Check if a corresponding row is marked as deleted
	 * 
	 * @param schema
	 * @param objectId
	 * @return boolean true if deleted
	 */
	public boolean isDeleted(IloSchema schema, Long objectId) {
		if (status == TXN_STATUS_UNKNOWN || status == TXN_INACTIVE) {
			throw new IllegalStateException("Invalid transaction state");
		}
		return _delegate.isDeleted(schema, objectId);
	}

	protected IloDataException getDataException(Connection cxn, SQLException e) {
		return ((IloRepositoryManagerImpl)getRepositoryManager()).getDataException(cxn, e);
	}
	   
	/**
	 * Return an unmodifiable view of this collection.
	 * 
	 * @return Collection<IloPersistentRow> deleted objects collection.
	 */
	public Collection<IloPersistentRow> getDeleted() {
		if (status == TXN_STATUS_UNKNOWN || status == TXN_INACTIVE) {
			throw new IllegalStateException("Invalid transaction state");
		}
		return _delegate.getDeleted();
	}

	/**
	 * Return an unmodifiable view of this collection.
	 * 
	 * @return Collection<IloPersistentRow> deleted objects collection.
	 */
	public Collection<IloPersistentRow> getDeleted(IloSchema schema) {
		if (status == TXN_STATUS_UNKNOWN || status == TXN_INACTIVE) {
			throw new IllegalStateException("Invalid transaction state");
		}
		return _delegate.getDeleted(schema);
	}

	/**
	 * Returns an unmodifiable collection representing the new objects.
	 * 
	 * @return Collection<IPersistentObject> (unmodifiable) The new objects in the
	 *         current transaction.
	 */
	public Collection<IloPersistentRow> getNew() {
		if (status == TXN_STATUS_UNKNOWN || status == TXN_INACTIVE) {
			throw new IllegalStateException("Invalid transaction state");
		}
		return _delegate.getNew();
	}

	/**
	 * Returns true if a corresponding row is marked as new.
	 *
	 * @return boolean to tell if a row is new
	 */
	public boolean isNew(IloSchema schema, Long objectId) {
		if (status == TXN_STATUS_UNKNOWN || status == TXN_INACTIVE) {
			throw new IllegalStateException("Invalid transaction state");
		}
		return _delegate.isNew(schema, objectId);
	}
	
	/**
	 * Returns an unmodifiable collection representing the new objects.
	 * 
	 * @return Collection<IPersistentObject> (unmodifiable) The new objects in the
	 *         current transaction.
	 */
	public Collection<IloPersistentRow> getNew(IloSchema schema) {
		if (status == TXN_STATUS_UNKNOWN || status == TXN_INACTIVE) {
			throw new IllegalStateException("Invalid transaction state");
		}
		return _delegate.getNew(schema);
	}
	
	/** 
	 *  Tell if schema has pending updates.
	 *  
	 * @param schema
	 * @return true if there is pending updates
	 */
	public boolean pendingUpdates(IloSchema schema) {
		if (status == TXN_STATUS_UNKNOWN || status == TXN_INACTIVE) {
			throw new IllegalStateException("Invalid transaction state");
		}
		return _delegate.pendingUpdates(schema);
	}
	
	/**
	 * Starts the session.
	 */
	public synchronized void begin(int transaction_type) throws IloDataException {
		// Only a fresh session can begin. The status never returns to TXN_STATUS_UNKNOWN, so each
		// instance runs a single transaction.
		if (getStatus() != TXN_STATUS_UNKNOWN) {
			throw new IllegalStateException("Invalid transaction state");
		}
		setType(transaction_type);
		setStatus(TXN_ACTIVE);
		// bind current session for this thread
		setCurrentSession(this);
		_beginStack = Thread.currentThread().getStackTrace();
	}

	/**
	 * Transaction type as connect (for app usage), admin (only for database manager).
	 * 
	 * @return (0, 1)
	 */
	public int getType() {
		return _type;
	}

	/**
	 * Set transaction type
	 * 
	 * @param type
	 */
	private void setType(int type) {
		_type = type;
	}

	/**
	 *  Commits this transaction.
	 */
	public synchronized void commit() throws IloDataException {
		try {
			if (status != TXN_ACTIVE) {
				throw new IllegalStateException("Invalid transaction state");
			}
			setStatus(TXN_COMMITTING);
			// update changed objects
			List<IloPersistentRow> changed_objects = new ArrayList<IloPersistentRow>(
						getChanged());
			// getChanged is copied because bulkUpdate calls unmarkChanged on each row, which
			// alters the changed set while it is being walked. The status is already COMMITTING
			// here, which the state checks still accept.
			if (!changed_objects.isEmpty()) {
				bulkUpdate(changed_objects);
			}
			// first pass
			for (Iterator<IloSessionCommand> i = _commands.iterator(); i.hasNext();) {
				IloSessionCommand command = i.next();
				// call pre commit
				command.preCommit(this);
			}
			// commit
			try {
				// preCommit has run for every command before either connection is committed. The
				// main connection is committed before the autonomous one.
				_connection.commit();
			} catch (SQLException e) {
				throw getDataException(_connection, e);
			}
			if (_autonomousConnection != null) {
				try {
					if (!_autonomousConnection.getAutoCommit()) {
						_autonomousConnection.commit();
					}
				} catch (SQLException e) {
					throw getDataException(_autonomousConnection, e);
				}
			}
			// post commit below
			setStatus(TXN_COMMITTED);
			// set next element for commit, keep executed
			List<IloSessionCommand> post_commit_commands = _commands;
			_commands = new ArrayList<IloSessionCommand>();
			Throwable error = null;
			// Commands run in reverse order of registration, so the last command processed gets
			// the first postCommit. Each one is moved to _closeCommands before it runs, so end()
			// is still called for it even if postCommit throws. Its second argument is true once
			// an earlier command in this pass has failed.
			for (ListIterator<IloSessionCommand> i = post_commit_commands.listIterator(post_commit_commands.size()); i.hasPrevious();) {
				try {
					IloSessionCommand command = i.previous();
					_closeCommands.add(command);
					command.postCommit(this, error != null);
				} catch (Throwable t) {
					// Only the first failure is rethrown and later ones are logged at FINE.
					// Because it is rethrown before the session is released, a failed post-commit
					// leaves the session bound in COMMITTED state until rollback is called.
					if (error == null) {
						error = t;
					} else {
						LOG.log(Level.FINE, "Ignoring next exception in post commit", t);		    				
					}
				}
			}
			if (error != null) {
				_commandError = true;
				throw error;
			}
			// detach all
			detachAll();
			// release now
			releaseSession();
		} catch (RuntimeException e) {
			throw e;
		} catch (IloDataException e) {
			throw e;
		} catch (Throwable e) {
			throw new IloDataException("ilog.odm.datasvc.SystemRepositoryException", e);
		}
	}

	/**
	 * Rolls back this transaction.
	 */
	public synchronized void rollback() throws IloDataException {
		// can happen when init session fails (permissions)
		if (status == TXN_INACTIVE) {
			return;
		}
		try {
			// COMMITTING is accepted because a failure in bulkUpdate, preCommit or the connection
			// commit leaves the session in that state, and rollback is the only way to release it.
			if (status != TXN_ACTIVE && status != TXN_COMMITTING && status != TXN_COMMITTED && status != TXN_ROLLBACK_ONLY) {
				throw new IllegalStateException("Invalid transaction state");
			}
			// if TXN_COMMITTED: !!!executing AFTER commit(), which includes post-commit process!!!
			// for example an explicit rollback is thrown by a sub-commmand to stop after post commit
			// so dont rollback after user has explicitely commited
			if (status != TXN_COMMITTED) {
				setStatus(TXN_ROLLBACKING);
				try {
					_connection.rollback();
				} catch (SQLException e) {
					throw getDataException(_connection, e);
				} finally {
					// Set in finally so the rollback commands still run when the connection
					// rollback throws. Like post commit, they run in reverse order of registration
					// and rethrow only the first error.
					setStatus(TXN_ROLLBACKED);
					// run all commands, collect error if any
					List<IloSessionCommand> rollback_commands = _commands;
					_commands = new ArrayList<IloSessionCommand>();
					Throwable error = null;
					for (ListIterator<IloSessionCommand> i = rollback_commands.listIterator(rollback_commands.size()); i.hasPrevious();) {
						try {
							IloSessionCommand command = i.previous();
							_closeCommands.add(command);
							command.rollback(this, error != null);
						} catch (Throwable t) {
							if (error == null) {
								error = t;
							} else {
								LOG.log(Level.FINE, "Ignoring next exception in rollback", t);		    				
							}
						}
					}
					if (error != null) {
						_commandError = true;
						throw error;
					}
				}
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (IloDataException e) {
			throw e;
		} catch (Throwable e) {
			throw new IloDataException("ilog.odm.datasvc.SystemRepositoryException", e);
		} finally {
			// detachAll must run before releaseSession. releaseSession sets the status to
			// INACTIVE, and detachAll then throws IllegalStateException.
			detachAll();
			releaseSession();
		}
	}
	
	/**
	 * General release for all transaction end
	 *
	 */
	private void releaseSession() throws IloDataException {
		// can happen when init session fails (permissions)
		if (status == TXN_INACTIVE) {
			return;
		}
		// Read before the status is changed to INACTIVE below, which would lose the outcome handed
		// to each end() call.
		boolean committed = (getStatus() == TXN_COMMITTED);
		try {
			try {
				setCurrentSession(null);
				if (_autonomousConnection != null) {
					try {
						_autonomousConnection.setAutoCommit(autonomousAutoCommmit);
					} catch (SQLException e) {
						LOG.log(Level.FINE, "Exception in setAutoCommit of autonomous connection, forwarding", e);		    				
						throw getDataException(_autonomousConnection, e);
					}
				}
			} finally {
				// release connection
				_database.releaseSession(this);
				setStatus(TXN_INACTIVE);
				Throwable error = null;
				// end() is called in the order the commands were closed, which is the reverse of
				// the order they were processed. The third argument is true if any postCommit or
				// rollback failed, or if an earlier end() in this loop threw.
				for (IloSessionCommand closeCommand : _closeCommands) {
					try {
						closeCommand.end(getRepositoryManager(), committed, _commandError || error != null);
					} catch (Throwable t) {
						if (error == null) {
							error = t;
						} else {
							LOG.log(Level.FINE, "Ignoring next exception in rollback", t);		    				
						}
					}
				}
				if (error != null) {
					throw error;
				}
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (IloDataException e) {
			throw e;
		} catch (Throwable e) {
			throw new IloDataException("ilog.odm.datasvc.SystemRepositoryException", e);
		}
	}
	
	/**
	 * Returns the connection used in the current transaction.
	 */
	public Connection getConnection() {
		// Rejected only in COMMITTED and ROLLBACKED. getConnectionInternal returns the connection
		// in any state.
		if (status == TXN_COMMITTED || status == TXN_ROLLBACKED) {
			throw new IllegalStateException("Invalid transaction state");
		}
		return _connection;
	}

	Connection getConnectionInternal() {
		return _connection;
	}

	public synchronized Connection getAutonomousConnection() throws IloDataException {
		try {
			// type 0 is the admin transaction type
			if (_type == 0) {
				throw new IllegalStateException("Autonomous connection not available in admin mode");
			}
			// Opened lazily once per session with auto-commit forced on, so its statements take
			// effect as they run. The previous auto-commit value is restored in releaseSession.
			if (_autonomousConnection == null) {
				_autonomousConnection = _database.getSQLConnectionManager().getConnection();
				try {
					autonomousAutoCommmit = _autonomousConnection.getAutoCommit();
					_autonomousConnection.setAutoCommit(true);
				} catch (SQLException e) {
					throw getDataException(_autonomousConnection, e);
				}
			}
			return _autonomousConnection;
		} catch (RuntimeException e) {
			throw e;
		} catch (IloDataException e) {
			throw e;
		} catch (Throwable e) {
			throw new IloDataException("ilog.odm.datasvc.SystemRepositoryException", e);
		}
	}

	Connection getAutonomousConnectionInternal() {
		return _autonomousConnection;
	}

	/**
	 * Process the command
	 *  
	 * @param command
	 */
	public void process(IloSessionCommand command) throws IloDataException {
		// The command is registered before process runs. A command whose process throws is still
		// given rollback or postCommit, and later end().
		_commands.add(command);
		command.process(this);
	}
	
	/**
	 * return true if there are pending updates.
	 * 
	 * @return true if there is pending DML
	 */
	public boolean pendingUpdates() {
		if (status == TXN_STATUS_UNKNOWN || status == TXN_INACTIVE) {
			throw new IllegalStateException("Invalid transaction state");
		}
		return _delegate.pendingUpdates();
	}

	/**
	 * Bulk delete
	 * It is mandatory for user to delete by collection and schema using this method
	 * 
	 * @param rows
	 */
	public void bulkDelete(Collection<IloPersistentRow> rows)
									throws IloDataException {
		bulkDelete(rows, null);
	}

	/**
	 * Bulk delete
	 * It is mandatory for user to delete by collection and schema using this method
	 * 
	 * @param rows
	 * @param keys
	 */
	public void bulkDelete(Collection<IloPersistentRow> rows, Map<String, Object> keys)
									throws IloDataException {
		// group rows per schema
		Map<IloSchema, Collection<IloPersistentRow>> schema_rows_map = new LinkedHashMap<IloSchema, Collection<IloPersistentRow>>();
		for (IloPersistentRow row : rows) {
			IloSchema schema = row.getTableSchema();
			Collection<IloPersistentRow> schema_rows = schema_rows_map.get(schema);
			if (schema_rows == null) {
				schema_rows_map.put(schema,
						schema_rows = new ArrayList<IloPersistentRow>());
			}
			schema_rows.add(row);
		}
		for (Map.Entry<IloSchema, Collection<IloPersistentRow>> entry : schema_rows_map.entrySet()) {
			IloSchema schema = entry.getKey();
			Collection<IloPersistentRow> schema_rows = entry.getValue();
			getRepositoryManager().getObjectManager().bulkDelete(this, schema,
					schema_rows, keys == null ? null : keys.get(schema.getId()));
			// remove marked dirty and attached
			for (IloPersistentRow row : schema_rows) {
				detach(row);
			}
		}
	}
	
	/**
	 * Bulk insert
	 * It is mandatory for user to insert by collection and schema using this method
	 * 
	 * @param rows
	 */
	public void bulkInsert(Collection<IloPersistentRow> rows)
									throws IloDataException {
		bulkInsert(rows, null);
	}
	
	/**
	 * Bulk insert
	 * It is mandatory for user to insert by collection and schema using this method
	 * 
	 * @param rows
	 * @param keys
	 */
	public void bulkInsert(Collection<IloPersistentRow> rows, Map<String, Object> keys)
									throws IloDataException {
		// group rows per schema
		Map<IloSchema, Collection<IloPersistentRow>> schema_rows_map = new LinkedHashMap<IloSchema, Collection<IloPersistentRow>>();
		for (IloPersistentRow row : rows) {
			IloSchema schema = row.getTableSchema();
			Collection<IloPersistentRow> schema_rows = schema_rows_map.get(schema);
			if (schema_rows == null) {
				schema_rows_map.put(schema,
						schema_rows = new ArrayList<IloPersistentRow>());
			}
			schema_rows.add(row);
		}
		for (Map.Entry<IloSchema, Collection<IloPersistentRow>> entry : schema_rows_map
				.entrySet()) {
			IloSchema schema = entry.getKey();
			Collection<IloPersistentRow> schema_rows = entry.getValue();
			getRepositoryManager().getObjectManager().bulkInsert(this, schema,
					schema_rows, keys == null ? null : keys.get(schema.getId()));
			// attach
			for (IloPersistentRow row : schema_rows) {
				attach(row);
			}
		}
	}	

	/**
	 * Bulk insert
	 * 
	 * @param row_collection
	 */
	public void bulkInsert(IloSessionSchemaRowMap row_collection)
									throws IloDataException {
		bulkInsert(row_collection, null);
	}
	
	/**
	 * Bulk insert
	 * 
	 * @param row_collection
	 */
	public void bulkInsert(IloSessionSchemaRowMap row_collection, Map<String, Object> keys)
									throws IloDataException {
		for (IloSchema schema : row_collection.getSchemas()) {
			// bulk
			getRepositoryManager().getObjectManager().bulkInsert(this, schema,
					row_collection.values(schema), keys == null ? null : keys.get(schema.getId()));
		}
		// attach
		attach(row_collection);
	}
	
	/**
	 * Bulk update
	 * 
	 * @param rows
	 */
	public void bulkUpdate(Collection<IloPersistentRow> rows)
									throws IloDataException {
		bulkUpdate(rows, null);
	}
	
	/**
	 * Bulk update
	 * 
	 * @param rows
	 */
	public void bulkUpdate(Collection<IloPersistentRow> rows, Map<String, Object> keys)
									throws IloDataException {
		// group rows per schema
		Map<IloSchema, Collection<IloPersistentRow>> schema_rows_map = new LinkedHashMap<IloSchema, Collection<IloPersistentRow>>();
		for (IloPersistentRow row : rows) {
			IloSchema schema = row.getTableSchema();
			Collection<IloPersistentRow> schema_rows = schema_rows_map.get(schema);
			if (schema_rows == null) {
				schema_rows_map.put(schema,
						schema_rows = new ArrayList<IloPersistentRow>());
			}
			schema_rows.add(row);
		}
		for (Map.Entry<IloSchema, Collection<IloPersistentRow>> entry : schema_rows_map
				.entrySet()) {
			IloSchema schema = entry.getKey();
			Collection<IloPersistentRow> schema_rows = entry.getValue();
			getRepositoryManager().getObjectManager().bulkUpdate(this, schema,
					schema_rows, keys == null ? null : keys.get(schema.getId()));
			// remove dirty mark
			for (IloPersistentRow row : schema_rows) {
				unmarkChanged(row);
			}
		}
	}	
	
	/**
	 * Bulk update
	 * 
	 * @param row_collection
	 */
	public void bulkUpdate(IloSessionSchemaRowMap row_collection)
									throws IloDataException {
		bulkUpdate(row_collection, null);
	}
	
	/**
	 * Bulk update
	 * 
	 * @param row_collection
	 */
	public void bulkUpdate(IloSessionSchemaRowMap row_collection, Map<String, Object> keys)
									throws IloDataException {
		for (IloSchema schema : row_collection.getSchemas()) {
			// bulk
			getRepositoryManager().getObjectManager().bulkUpdate(this, schema,
					row_collection.values(schema), keys == null ? null : keys.get(schema.getId()));
		}
		// attach
		attach(row_collection);
	}

	/**
	 * Count objects
	 * 
	 * @param schema
	 * @param filter
	 * @return number of instances
	 */
	public int countObjects(IloSchema schema, IloSessionQueryFilter filter) throws IloDataException {
		return getRepositoryManager().getObjectManager().countObjects(this, schema, filter);
	}

	/**
	 * Delete row
	 * 
	 * @param row
	 * @throws IloDataException
	 */
	public void delete(IloPersistentRow row) throws IloDataException {
		delete(row, null);
	}

	/**
	 * Delete row
	 * 
	 * @param row
	 * @throws IloDataException
	 */
	public void delete(IloPersistentRow row, Object key) throws IloDataException {
		getRepositoryManager().getObjectManager().delete(this, row, key);
		// remove marked dirty and attached
		detach(row);
	}

	/**
	 * Insert row
	 * 
	 * @param row
	 * @throws IloDataException
	 */
	public void insert(IloPersistentRow row) throws IloDataException {
		insert(row, null);
	}
	
	/**
	 * Insert row
	 * 
	 * @param row
	 * @throws IloDataException
	 */
	public void insert(IloPersistentRow row, Object key) throws IloDataException {
		getRepositoryManager().getObjectManager().insert(this, row, key);
		// attach
		attach(row);
	}
	
	/**
	 * Select objects
	 * 
	 * @param schema
	 * @param filter
	 * @param lock
	 * @return list of persistent objects
	 */
	public List<IloPersistentRow> selectObjects(IloSchema schema, IloSessionQueryFilter filter, boolean lock) throws IloDataException {
		return getRepositoryManager().getObjectManager().selectObjects(this, schema, filter, lock);
	}
	
	/**
	 * Select values
	 * 
	 * @param schema
	 * @param column
	 * @param filter
	 * @return list of values
	 */
	public List<Serializable> selectValues(IloSchema schema, IloColumn column, IloSessionQueryFilter filter) throws IloDataException {
		return getRepositoryManager().getObjectManager().selectValues(this, schema, column, filter);
	}
	
	/**
	 * Update row
	 * 
	 * @param row
	 * @throws IloDataException
	 */
	public void update(IloPersistentRow row) throws IloDataException {
		update(row, null);
	}
	
	/**
	 * Update row
	 * 
	 * @param row
	 * @throws IloDataException
	 */
	public void update(IloPersistentRow row, Object key) throws IloDataException {
		getRepositoryManager().getObjectManager().update(this, row, key);
		// remove from dirty objects list
		unmarkChanged(row);
	}

	public IloPersistentRow createPersistentRow(IloSchema schema)
											throws IloDataException {
		return getRepositoryManager().getPersistentRowFactory().createPersistentRow(schema);
	}

	public void preFetchRowIds(IloSchema schema, int size)
										throws IloDataException {
		getRepositoryManager().getPersistentRowFactory().preFetchRowIds(schema, size);
	}

	/**
	 * See attach methods !
	 */
	public void attach(IloSessionSchemaRowMap row_collection) throws IloDataException {
		if (status == TXN_STATUS_UNKNOWN || status == TXN_INACTIVE) {
			throw new IllegalStateException("Invalid transaction state");
		}
		_delegate.attach(row_collection);
	}

	public void attachChanged(IloSessionSchemaRowMap row_collection)
											throws IloDataException {
		if (status == TXN_STATUS_UNKNOWN || status == TXN_INACTIVE) {
			throw new IllegalStateException("Invalid transaction state");
		}
		_delegate.attachChanged(row_collection);
	}

	public void attachDeleted(IloSessionSchemaRowMap row_collection)
											throws IloDataException {
		if (status == TXN_STATUS_UNKNOWN || status == TXN_INACTIVE) {
			throw new IllegalStateException("Invalid transaction state");
		}
		_delegate.attachDeleted(row_collection);
	}

	public void attachNew(IloSessionSchemaRowMap row_collection)
										throws IloDataException {
		if (status == TXN_STATUS_UNKNOWN || status == TXN_INACTIVE) {
			throw new IllegalStateException("Invalid transaction state");
		}
		_delegate.attachNew(row_collection);
	}

	public IloSessionSchemaRowMap detachAttached() {
		if (status == TXN_STATUS_UNKNOWN || status == TXN_INACTIVE) {
			throw new IllegalStateException("Invalid transaction state");
		}
		return _delegate.detachAttached();
	}

	public IloSessionSchemaRowMap detachChanged() {
		if (status == TXN_STATUS_UNKNOWN || status == TXN_INACTIVE) {
			throw new IllegalStateException("Invalid transaction state");
		}
		return _delegate.detachChanged();
	}

	public IloSessionSchemaRowMap detachDeleted() {
		if (status == TXN_STATUS_UNKNOWN || status == TXN_INACTIVE) {
			throw new IllegalStateException("Invalid transaction state");
		}
		return _delegate.detachDeleted();
	}

	public IloSessionSchemaRowMap detachNew() {
		if (status == TXN_STATUS_UNKNOWN || status == TXN_INACTIVE) {
			throw new IllegalStateException("Invalid transaction state");
		}
		return _delegate.detachNew();
	}

	public void markNew(IloPersistentRow po) throws IloDataException {
		if (status == TXN_STATUS_UNKNOWN || status == TXN_INACTIVE) {
			throw new IllegalStateException("Invalid transaction state");
		}
		_delegate.markNew(po);
	}
	
	// locked row ids by schema
	private final Map<IloSchema, Set<Long>> locked = new HashMap<IloSchema, Set<Long>>();
	
	/**
	 * Checks if a row is locked
	 */
	public boolean isLocked(IloSchema schema, Long row_id) {
		// The locked map is kept whatever the logging level, unlike the FINER trace data.
		Set<Long> row_ids = locked.get(schema);
		if (row_ids != null) {
			return row_ids.contains(row_id);
		}
		return false;
	}
	
	/**
	 * Set the lock flag on row
	 * 
	 * @param po
	 */
	public void markLocked(IloPersistentRow po) {
		IloSchema schema = po.getTableSchema();
		Set<Long> row_ids = locked.get(schema);
		if (row_ids == null) {
			locked.put(schema, row_ids = new HashSet<Long>());
		}
		row_ids.add(po.getRowId());
		// keep trace of who locked
		if (LOG.isLoggable(Level.FINER) && !_lockedStack.containsKey(po)) {
			// Rows are only recorded while FINER logging is on, and each row only once. The report
			// and the inversion check therefore cover only locks taken while FINER was enabled.
			_locked.add(po);
			_lockedStack.put(po, Thread.currentThread().getStackTrace());
			// check lock priorities
			if (!potentialLockInversion) {
				// find the lock is list
				int index = 0;
				// index ends at LOCK_ORDER_CKECK.length when the schema is not one of the ordered
				// lockables, and such rows are not checked.
				for (; index < LOCK_ORDER_CKECK.length; index++) {
					if (po.getTableSchema().getId().equals(LOCK_ORDER_CKECK[index])) {
						break;
					}
				}
				// listed ?
				if (index < LOCK_ORDER_CKECK.length) {
					// check for during "FOR" all locks done before in greater class order
					for (IloPersistentRow already_locked : _locked) {
						// ... if using new order (decreasing sucession of order with do not have this lock yet) ...
						if (already_locked.getTableSchema().getId().equals(LOCK_ORDER_CKECK[index])) {
							// ... take a lower order to find the current
							return;
						}
						// check for lock order condition
						for (int j = index + 1; j < LOCK_ORDER_CKECK.length; j++) {
							// ... we did hold 99 ... and now asking for 42 ...
							if (already_locked.getTableSchema().getId().equals(LOCK_ORDER_CKECK[j])) {
								// ...LOCK INVETER !!!!
								potentialLockInversion = true;
								return;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Log lock report
	 */
	private void logLockReport() {
		if (LOG.isLoggable(Level.FINER) && !_locked.isEmpty()) {
			StringBuffer sb = new StringBuffer();
			sb.append(">>>>>>>>>>>>>>LOCK REPORT FOR>>>>>>>>>>>>>>>>\n");
			// Frame 4 of the begin trace is shown as the transaction origin, and the first five
			// frames of each lock trace are skipped. Changing the call depth into begin or
			// markLocked shifts which frames appear.
			sb.append("\t" + _beginStack[4] + "\n");
			for (IloPersistentRow po : _locked) {
				sb.append("\t--------------------------------------------------\n");
				sb.append("\t" + po.getTableSchema().getId() + ":" + po.getRowId() + "\n");
				sb.append("\t--------------------------------------------------\n");
				StackTraceElement [] locked_stack = _lockedStack.get(po);
				// ignore the repository related frames in lock trace
				for (int i = 5; i < locked_stack.length; i++) {
					sb.append("\t\t" + locked_stack[i] + "\n");
				}						
			}
			if (potentialLockInversion) {
				sb.append("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!\n");
				sb.append("!!!!!!!POTENTIAL LOCK INVERTION!!!!!!!!!!\n");
				sb.append("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!\n");
			}
			sb.append(">>>>>>>>>>>>>>END OF REPORT>>>>>>>>>>>>>>>>\n");
			LOG.finer(sb.toString());
		}
	}

	/** Tell if this session is rollback only */
	public boolean getRollbackOnly() {
		return getStatus() == IloTransactionalSessionImpl.TXN_ROLLBACK_ONLY;
	}
	
	/** Flag this session as rollback only */
	public void setRollbackOnly() {
		// After this, commit throws IllegalStateException because it requires ACTIVE. rollback
		// accepts this state.
		setStatus(IloTransactionalSessionImpl.TXN_ROLLBACK_ONLY);
	}

	/** Atomic date setting */
	private boolean atomicDate = false;
	
	/**
	 * Flag to tell system to use same date for all object
	 * edition date/author
	 */
	public boolean getAtomicDate() {
		return atomicDate;
	}

	/**
	 * Flag to tell system to use same date for all object
	 * edition date/author
	 */
	public void setAtomicDate(boolean atomic_date) {
		this.atomicDate = atomic_date;
	}

	/** Global date for this session */
	private Timestamp atomicTimeStamp = null;

	/**
	 * return session timestamp if atomic date set
	 * 
	 * @return session's timestamp
	 */
	Timestamp getAtomicTimeStamp() {
		return atomicTimeStamp;
	}

	/**
	 * Set current timestamp as session timestamp only if atomic data set
	 * 
	 * @param atomic_time_stamp
	 */
	void setAtomicTimeStamp(Timestamp atomic_time_stamp) {
		//check flag
		if (atomicDate) {
			this.atomicTimeStamp = atomic_time_stamp;
		}
	}

	/** Session calendar */
	private Calendar calendar = null;
	
	/**
	 * Return a calendar configured for this session
	 * @return Calendar
	 */
	public Calendar getCalendar() {
		// Created once per session from the manager's time zone and then reused. Every caller in
		// this session shares the same mutable instance.
		if (calendar == null) {
			calendar = Calendar.getInstance(TimeZone.getTimeZone(_database.getCalendarTZ()));
		}
		return calendar;
	}

	/**
	 * These delegate without the state check used above, so they can also be called before begin
	 * and after release.
	 */
	public int markDeleted(IloSchema schema)
								throws IloDataException {
		return _delegate.markDeleted(schema);
	}
	
	public IloPersistentRow getNew(IloSchema schema, Long id) {
		return _delegate.getNew(schema, id);
	}
	
	public Collection<Long> getNewId(IloSchema schema) {
		return _delegate.getNewId(schema);
	}
	
	public IloPersistentRow getChanged(IloSchema schema, Long id) {
		return _delegate.getChanged(schema, id);
	}
	
	public Collection<Long> getChangedId(IloSchema schema) {
		return _delegate.getChangedId(schema);
	}
	
	public IloPersistentRow getDeleted(IloSchema schema, Long id) {
		return _delegate.getDeleted(schema, id);
	}
	
	public Collection<Long> getDeletedId(IloSchema schema) {
		return _delegate.getDeletedId(schema);
	}
}
