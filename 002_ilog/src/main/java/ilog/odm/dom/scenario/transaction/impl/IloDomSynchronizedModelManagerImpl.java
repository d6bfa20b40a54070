/*
 * Keeps an in-memory object model in step with a scenario's tables, loading them when it connects
 * and writing them back when it saves or disconnects. Per-entity input and output modes, kept as
 * EClass-keyed maps, decide which tables are read at connect, which are watched for live changes,
 * and which are rewritten in full on save. connect loads the input tables, turns on transaction
 * management, then attaches a table listener to each incremental table, a scenario listener, and a
 * record listener that pushes model edits back into the scenario. disconnect undoes these steps in
 * reverse order. synchronize and desynchronize change an entity's modes while connected by
 * unloading, reloading and re-listening inside a transaction under the write lock.
 */
package ilog.odm.dom.scenario.transaction.impl;

import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloScenarioEvent;
import ilog.odm.datasvc.IloScenarioListener;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableListener;
import ilog.odm.datasvc.internal.IloScenario;
import ilog.odm.dom.IloDomCollector;
import ilog.odm.dom.IloDomFactory;
import ilog.odm.dom.IloDomObject;
import ilog.odm.dom.IloDomUnresolvedReference;
import ilog.odm.dom.IloMessages;
import ilog.odm.dom.impl.IloDomObjectImpl;
import ilog.odm.dom.impl.IloDomRowKey;
import ilog.odm.dom.impl.resource.IloDomClassMapper;
import ilog.odm.dom.impl.resource.IloDomRecord;
import ilog.odm.dom.impl.resource.IloDomRecordType;
import ilog.odm.dom.scenario.impl.IloDomScenarioReader;
import ilog.odm.dom.scenario.transaction.IloDomInputMode;
import ilog.odm.dom.scenario.transaction.IloDomOutputMode;
import ilog.odm.dom.scenario.transaction.IloDomScenarioTransaction;
import ilog.odm.dom.scenario.transaction.IloDomSynchronizedModelManager;
import ilog.odm.dom.transaction.IloDomModelChangeEvent;
import ilog.odm.dom.transaction.IloDomModelUpdate;
import ilog.odm.dom.transaction.IloDomModelUpdateType;
import ilog.odm.dom.transaction.IloDomTransaction;
import ilog.odm.dom.transaction.impl.IloDomRecordTransactionListener;
import ilog.odm.dom.transaction.impl.IloDomTransactionalModelManagerImpl;
import ilog.odm.dom.transaction.impl.IloDomUnrecordedModelChangeEventImpl;
import ilog.odm.dom.transaction.impl.IloDomUnrecordedModelUpdateImpl;
import ilog.odm.dom.transaction.impl.IloDomUnrecordedSynchronizationTransaction;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.osgi.util.NLS;

/**
 * An implementation of IloDomSynchronizedModelManager that synchronizes a java model with a
 * scenario.
 * 
 * @see IloDomSynchronizedModelManager
 * @see IloDomScenarioReader
 * @see IloDomSynchronizedModelTableListener
 * 
 */
public class IloDomSynchronizedModelManagerImpl<Collector extends IloDomCollector> extends IloDomTransactionalModelManagerImpl<Collector>
		implements IloDomSynchronizedModelManager<Collector> {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	// Entity -> IloDomInputMode
	private Map<EClass, IloDomInputMode> _inputModes = new HashMap<EClass, IloDomInputMode>();

	// Entity -> IloDomOutputMode
	private Map<EClass, IloDomOutputMode> _outputModes = new HashMap<EClass, IloDomOutputMode>();

	/**
	 * Holds one listener per table whose entity has INCREMENTAL input; it is filled by connect and
	 * updateModes, and cleared by disconnect.
	 */
	private Map<IloTable, IloTableListener> _tableListeners = new HashMap<IloTable, IloTableListener>();

	/**
	 * Created in connect and set back to null in disconnect, so save and the other code that uses
	 * it assume a connected manager.
	 */
	private IloDomRecordTransactionListener _recordListener;

	/**
	 * Read only when the record listener is created in connect, so changing it after connecting
	 * has no effect until the next connect.
	 */
	private boolean _storeScenarioEvents = true;
	
	/**
	 * Last bulk state seen by the scenario listener; notifyChanged compares it with the scenario's
	 * current state to find when bulk mode starts or ends.
	 */
	private boolean _isInBulkModifications = false;
	
	/**
	 * @return True if the scenario was last seen in bulk modifications mode, false otherwise.
	 */
	public boolean isScenarioInBulkModifications() {
    	// During ScenarioListener.endModifications this still returns true, because notifyChanged
    	// updates the flag only after the callbacks return.
    	return _isInBulkModifications;
    }
	
	/**
	 * Follows the scenario's bulk-modification state and, when a bulk run ends outside a model
	 * transaction, replays the changes the table listeners buffered.
	 */
	private class ScenarioListener implements IloScenarioListener {
		/**
		 * Set to true by recordBeginModifications and back to false by recordEndModifications, so
		 * bulk events caused by the model's own transactions are not replayed into the model.
		 */
		private boolean _processingTransaction = false;

		public void setProcessingTransaction(boolean processingTransaction) {
			_processingTransaction = processingTransaction;
		}

		public boolean isProcessingTransaction() {
			return _processingTransaction;
		}

		/**
		 * Called when the scenario enters bulk modifications mode. Nothing to do.
		 */
		public void beginModifications() {
		}

		/**
		 * Called when the scenario leaves bulk modifications mode. Unless a
		 * transaction is being processed, runs the bulk events collected by
		 * the table listeners, if any.
		 */
		public void endModifications() {
			// When the bulk run ends because of this manager's own transaction, the buffered
			// events are left alone rather than executed again as a separate transaction.
			if (!isProcessingTransaction()) {
				boolean propagate = false;
				// Stops at the first synchronized table listener that has pending bulk events; a
				// single one is enough to run one transaction that drains all of them.
				for (IloTableListener tableListener : _tableListeners.values()) {
					if (!(tableListener instanceof IloDomSynchronizedModelTableListener)) {
						continue;
					}
					IloDomSynchronizedModelTableListener syncTableListener = (IloDomSynchronizedModelTableListener) tableListener;
					if (syncTableListener.haveBulkEvents()) {
						propagate = true;
						break;
					}
				}
				if (propagate)
					executeBulkEvents();
			}
		}

		public void notifyChanged(IloScenarioEvent evt) {
			// Only a change in the bulk state triggers a callback: false to true calls
			// beginModifications and true to false calls endModifications. Events that leave the
			// state unchanged only refresh the cached flag.
			if (!_isInBulkModifications && _scenario.isInBulkModifications())
				beginModifications();
			else if (_isInBulkModifications && !_scenario.isInBulkModifications()) {
				endModifications();
			}
			_isInBulkModifications = _scenario.isInBulkModifications();
		}
	}

	/**
	 * Asks every synchronized table listener to apply its buffered bulk events; it is meant to run
	 * inside the transaction opened by executeBulkEvents.
	 */
	protected void processBulkEvents() {
		for (IloTableListener tableListener : _tableListeners.values()) {
			if (tableListener instanceof IloDomSynchronizedModelTableListener) {
				IloDomSynchronizedModelTableListener syncTableListener = (IloDomSynchronizedModelTableListener) tableListener;
				syncTableListener.processBulkEvents();
			}
		}
	}

	/**
	 * Wraps processBulkEvents in one scenario transaction labelled as bulk updates, so all
	 * buffered table changes reach the model as a single change event.
	 */
	protected void executeBulkEvents() {
		getScenario().getModificationUserData();
		execute(IloMessages.IloDomSychronizedModelTableListener_bulkUpdates, new IloDomScenarioTransaction() {
			public void run() {
				processBulkEvents();
			}

			// Reads the scenario's modification user data each time it is asked, so the
			// transaction carries the value current at that moment.
			public Object getUserData() {
				return getScenario().getModificationUserData();
			}
		}
		);
	}

	/**
	 * A single instance that is registered on the scenario in connect and removed in disconnect,
	 * so the same object must stay in this field for removal to work.
	 */
	private ScenarioListener _scenarioListener = new ScenarioListener();

	/**
	 * Null means disconnected; isConnected, the connected-only guards and disconnect's early
	 * return all test this field.
	 */
	private IloScenario _scenario;

	/**
	 * Creates a new instance.
	 * 
	 * @param modelid
	 *            The identifier of the model.
	 */
	public IloDomSynchronizedModelManagerImpl(String modelid) {
		// The boolean passed to the superclass constructor is false in both constructors;
		// transaction management is turned on later by connect, once the scenario data is loaded.
		super(modelid, false);
	}

	/**
	 * Creates a new instance using the specified DOM factory.
	 * 
	 * @param modelid
	 *            The identifier of the model.
	 * @param factory
	 *            A factory instance.
	 */
	public IloDomSynchronizedModelManagerImpl(String modelid, IloDomFactory factory) {
		super(modelid, factory, false);
	}

	/**
	 * Return the system record listener used to synchronize inputs.
	 * 
	 * @return the system record listener used to synchronize inputs.
	 */
	protected IloDomRecordTransactionListener getSystemRecordListener() {
		return _recordListener;
	}

	/**
	 * Sets the input mode for the specified entity.
	 * 
	 * @param entity
	 *            The entity.
	 * @param mode
	 *            The input mode.
	 */
	public void setInputMode(Class<? extends IloDomObject> entity, IloDomInputMode mode) {
		// Modes are fixed while connected because connect reads them to choose tables and
		// listeners; to change them on a live connection, use synchronize or desynchronize, which
		// go through updateModes.
		if (isConnected()) {
			throw new IllegalStateException(IloMessages.IloDomTransactionalModelManagerImpl_SetInputModeWhileAlreadyConnected);
		}
		// Entities the resource cannot map to an EClass are rejected, so both mode maps only ever
		// hold known EClasses as keys.
		EClass eclass = getResource().getEClass(entity);
		if (eclass == null) {
            throw new IllegalArgumentException(NLS.bind(IloMessages.IloDomTransactionalModelManagerImpl_InvalidInputEntity, entity.getSimpleName()));
		}
		_inputModes.put(eclass, mode);
	}

	/**
	 * Returns the input mode for the specified entity, or
	 * {@link IloDomInputMode#IGNORE} if none is specified.
	 * 
	 * @param entity
	 *            The entity.
	 * @return the input mode for the specified entity, or
	 *         {@link IloDomInputMode#IGNORE} if none is specified.
	 */
	public IloDomInputMode getInputMode(Class<? extends IloDomObject> entity) {
		EClass eclass = getResource().getEClass(entity);
		if (eclass == null) {
            throw new IllegalArgumentException(NLS.bind(IloMessages.IloDomTransactionalModelManagerImpl_InvalidInputEntity, entity.getSimpleName()));
		}
		// A missing entry means the entity was never configured, which is reported as IGNORE
		// rather than null.
		IloDomInputMode mode = _inputModes.get(eclass);
		if (mode == null) {
			return IloDomInputMode.IGNORE;
		}
		return mode;
	}

	/**
	 * Sets the output mode for the specified entity.
	 * 
	 * @param entity
	 *            The entity.
	 * @param mode
	 *            The output mode.
	 * @exception IllegalStateException
	 *                if the model manager is connected to a scenario when this
	 *                method is invoked.
	 */
	public void setOutputMode(Class<? extends IloDomObject> entity, IloDomOutputMode mode) {
		// Same rule as for input modes: output modes are fixed for the whole life of a connection.
		if (isConnected()) {
			throw new IllegalStateException(IloMessages.IloDomTransactionalModelManagerImpl_SetOutputModeWhileAlreadyConnected);
		}
		EClass eclass = getResource().getEClass(entity);
		if (eclass == null) {
            throw new IllegalArgumentException(NLS.bind(IloMessages.IloDomTransactionalModelManagerImpl_InvalidOutputEntity, entity.getSimpleName()));
		}
		_outputModes.put(eclass, mode);
	}

	/**
	 * Returns the output mode for the specified entity, or
	 * {@link IloDomOutputMode#IGNORE} if none is specified.
	 * 
	 * @param entity
	 *            The entity.
	 * @return the output mode for the specified entity, or
	 *         {@link IloDomOutputMode#IGNORE} if none is specified.
	 */
	public IloDomOutputMode getOutputMode(Class<? extends IloDomObject> entity) {
		EClass eclass = getResource().getEClass(entity);
		if (eclass == null) {
            throw new IllegalArgumentException(NLS.bind(IloMessages.IloDomTransactionalModelManagerImpl_InvalidOutputEntity, entity.getSimpleName()));
		}
		// Unconfigured entities default to IGNORE, so by default save writes nothing back for
		// them.
		IloDomOutputMode mode = _outputModes.get(eclass);
		if (mode == null) {
			return IloDomOutputMode.IGNORE;
		}
		return mode;
	}

	/**
	 * Returns the scenario that the model manager is connected to, or {@code
	 * null} if it is not connected.
	 * 
	 * @return the scenario that the model manager is connected to, or {@code
	 *         null} if it is not connected.
	 */
	public ilog.odm.datasvc.IloScenario getScenario() {
		return _scenario;
	}

	/**
	 * Connects to the specified scenario.
	 * 
	 * @param scenario
	 *            The scenario to connect to. The tables of the entities whose
	 *            input mode is READ or INCREMENTAL are loaded from the
	 *            scenario into the java model.
	 */
	public void connect(ilog.odm.datasvc.IloScenario scenario) throws IOException {
		// A null scenario leaves the manager disconnected and fails at once, before any existing
		// data is touched.
		if (scenario == null) {
			_scenario = null;
            throw new IllegalStateException(IloMessages.IloDomScenarioModelManagerImpl_MissingScenario);
		}
		// Connecting twice without disconnecting is refused; the message names both the new
		// scenario and the current one.
		if (_scenario != null) {
            throw new IllegalStateException(
                    NLS.bind(IloMessages.IloDomScenarioModelManagerImpl_AlreadyConnected, scenario.getName(), _scenario.getName()));
		}
		// Any objects already in the model are dropped so that the model holds only what is read
		// from this scenario.
		if (size() != 0) {
			// delete everything.
			getResource().deleteAll();
		}
		// Assigned before reading because createRecordListener and the table listeners created
		// below take _scenario from this field.
		_scenario = (IloScenario) scenario;
		// Only tables of entities with READ or INCREMENTAL input and a usable mapper are read; all
		// other tables of the scenario are skipped.
		Collection<String> tableNames = getInputTableNames();
		IloDomScenarioReader reader = new IloDomScenarioReader(scenario,
				getResource().getSchema(), tableNames);
		// The reader yields records across every requested table; end runs in the finally block so
		// the reader is closed even when a mapper throws.
		reader.begin();
		try {
			while (reader.hasRecord()) {
				IloDomRecord domRecord = reader.getRecord();
				String tableName = domRecord.getType().getName();
				IloDomClassMapper mapper = getResource()
						.getMappersByTable().get(tableName);
				if (mapper != null) {
					// On the first row of each table, the resource reserves room for that table's
					// full row count before the objects are created, for example 10,000 slots for
					// a 10,000-row table.
					if (reader.isFirstRow()) {
						getResource().ensureCapacity(
								(Class<? extends IloDomObject>) mapper.getEClass().getInstanceClass(),
								reader.getRowCount(tableName));
					}
					// Records of tables that have no mapper are stepped over without building
					// objects.
					mapper.toObjectModel(getResource(), domRecord);
				}
				reader.nextRecord();
			}
		} finally {
			reader.end();
		}
		// Enabled only after the initial load, and before any listener is attached.
		enableTransactionManagement();

		// add listeners on tables.
		for (IloTable table : _scenario.getTables()) {
			// Only tables whose id starts with the app. prefix and whose entity has INCREMENTAL
			// input get a live listener; see isIncrementalTable.
			if (isIncrementalTable(table)) {
				IloDomSynchronizedModelTableListener listener = new IloDomSynchronizedModelTableListener(
						this, table, _scenario);
				ilog.odm.datasvc.internal.IloTable.As.internal(table).addListener(listener);
				_tableListeners.put(table, listener);
			}
		}
		// Registered after the table listeners exist, because its endModifications iterates
		// _tableListeners.
		_scenario.addListener(_scenarioListener);
		// Built after _scenario is set, because the listener is created with that scenario and the
		// current store-events flag.
		_recordListener = createRecordListener();
		addRecordListener(_recordListener);
	}

	/**
	 * Subclasses may return another record listener; the default one writes to the connected
	 * scenario and receives the store-events flag as it stands at connect time.
	 */
	protected IloDomRecordTransactionListener createRecordListener() {
		return new IloDomRecordTransactionListenerImpl(_scenario, getStoreScenarioEvents());
	}

	/**
	 * Returns true if the model manager is connected to a scenario, false
	 * otherwise.
	 * 
	 * @return true if the model manager is connected to a scenario, false
	 *         otherwise.
	 */
	public boolean isConnected() {
		return _scenario != null;
	}

	/**
	 * Disconnects the model manager from its scenario. The data of the
	 * entities whose output mode is {@link IloDomOutputMode#REPLACE} is saved
	 * into the scenario first.
	 */
	public final void disconnect() throws IOException {
		// The no-argument form always saves before disconnecting.
		disconnect(false);
	}

	/**
	 * Rewrites, in full, the table of each entity whose output mode is REPLACE: the table is
	 * cleared, then every current object is added back in model order.
	 */
	public void save() throws IOException {
		List<Class<? extends IloDomObject>> toReplace = new ArrayList<Class<? extends IloDomObject>>();
		for (Class<? extends IloDomObject> entity : getEntities()) {
			IloDomOutputMode mode = getOutputMode(entity);
			// INCREMENTAL and IGNORE entities are not handled here; incremental output goes
			// through the record listener as changes happen.
			if (mode != null && mode.equals(IloDomOutputMode.REPLACE)) {
				toReplace.add(entity);
			}
		}
		// When no entity uses REPLACE, no transaction is opened at all.
		if (!toReplace.isEmpty()) {
			// Runs as a read-only model transaction: the model is only read, while the writes go
			// to the scenario through the record listener.
			executeReadOnly(new IloDomTransaction() {
				public void run() {
					// The begin and end calls bracket every table rewrite, and end sits in a
					// finally block so the bracket is closed even if a mapper fails part way.
					_recordListener.beginModifications(null);
					try {
						// One record object is refilled by fromObjectModel for each object and
						// handed to recordAdded each time.
						IloDomRecord domRecord = new IloDomRecord();
						for (Class<? extends IloDomObject> entity : toReplace) {
							EClass eclass = getResource().getEClass(entity);
							String tableName = getTableName(eclass);
							IloDomClassMapper mapper = getResource()
									.getMappersByTable().get(tableName);
							if (mapper != null) {
								// The table is emptied first, so after save it holds exactly the
								// model's objects of that entity.
								_recordListener.tableDeleted(tableName);
								// Positions count from zero within each table; for three objects,
								// recordAdded receives indexes 0, 1 and 2.
								int index = 0;
								for (IloDomObjectImpl obj : getResource()
										.getEEntityObjects(entity)) {
									mapper.fromObjectModel(getResource(), obj,
											domRecord);
									_recordListener.recordAdded(domRecord,
											index++);
								}
							}
						}
					}
					finally {
						// endModifications runs even when a mapper throws part way through, so the
						// record listener is never left open.
						_recordListener.endModifications();
					}
				}
			});
		}
	}

	/**
	 * Disconnects the model manager from its scenario.
	 * 
	 * @param abort
	 *            A boolean value that specifies whether the model data should
	 *            not be saved into the scenario before disconnecting.
	 * @exception IOException
	 *                if saving into the scenario fails.
	 */
	public void disconnect(boolean abort) throws IOException {
		// Calling disconnect when not connected does nothing, so calling it twice does no harm.
		if (_scenario == null) {
			return;
		}
		// remove table listeners.
		for (IloTable table : _scenario.getTables()) {
			// Uses the same test as connect to find the tables that were given listeners; a table
			// with no entry in the map is skipped.
			if (isIncrementalTable(table)) {
				IloTableListener listener = _tableListeners.get(table);
				if (listener != null) {
					ilog.odm.datasvc.internal.IloTable.As.internal(table).removeListener(listener);
				}
			}
		}
		// Both kinds of scenario listener are detached before save runs, so the writes save makes
		// are not routed back through them.
		_scenario.removeListener(_scenarioListener);
		_tableListeners.clear();
		// With abort true, the scenario is left as it is and the model data is simply dropped
		// below.
		if (!abort) {
			save();
		}
		// Removed only after save, because save writes through _recordListener; nulling it first
		// would make save fail.
		removeRecordListener(_recordListener);
		_recordListener = null;
		// Done before _scenario is cleared and before the objects are deleted, so that
		// bulkDeleteAllObjects runs while the manager is already disconnected.
		disableTransactionManagement();
		_scenario = null;
		// The model is emptied on every disconnect, aborted or not.
		bulkDeleteAllObjects();
	}

	/**
	 * Equivalent to calling {@link #setInputMode(Class, IloDomInputMode)} on
	 * each element of the collection.
	 * 
	 * @param entities
	 *            A collection of entities
	 * @param mode
	 *            The mode to be assigned on each entity.
	 */
	public void setInputMode(Collection<Class<? extends IloDomObject>> entities, IloDomInputMode mode) {
		// Each call throws if the manager is connected or the entity is unknown; entities handled
		// before the failing one keep their new mode.
		for (Class<? extends IloDomObject> entity : entities) {
			setInputMode(entity, mode);
		}
	}

	/**
	 * Equivalent to calling {@link #setOutputMode(Class, IloDomOutputMode)} on
	 * each element of the collection.
	 * 
	 * @param entities
	 *            A collection of entities
	 * @param mode
	 *            The mode to be assigned on each entity.
	 */
	public void setOutputMode(Collection<Class<? extends IloDomObject>> entities, IloDomOutputMode mode) {
		for (Class<? extends IloDomObject> entity : entities) {
			setOutputMode(entity, mode);
		}
	}

	/**
	 * Returns a set of table names, so entities that map to the same table add it only once.
	 */
	protected Collection<String> getInputTableNames() {
		Collection<String> tables = new HashSet<String>();
		for (Class<? extends IloDomObject> entity : getEntities()) {
			IloDomInputMode mode = getInputMode(entity);
			if (mode != null
					&& (mode.equals(IloDomInputMode.READ) || mode
							.equals(IloDomInputMode.INCREMENTAL))) {
				EClass ec = getResource().getEClass(entity);
				String tableName = getTableName(ec);
				IloDomClassMapper mapper = getResource()
						.getMappers().get(ec);
				// Mappers marked not applicable are excluded, so their tables are never read.
				if (ec != null && mapper != null && !mapper.isNotApplicable()) {
					tables.add(tableName);
				}
			}
		}
		return tables;
	}

	private Collection<String> getOutputTableNames() {
		Collection<String> tables = new HashSet<String>();
		for (Class<? extends IloDomObject> entity : getEntities()) {
			IloDomOutputMode mode = getOutputMode(entity);
			if (mode != null && mode.equals(IloDomOutputMode.REPLACE)) {
				EClass ec = getResource().getEClass(entity);
				String tableName = getTableName(ec);
				IloDomClassMapper mapper = getResource()
						.getMappers().get(ec);
				if (ec != null && mapper != null && !mapper.isNotApplicable()) {
					tables.add(tableName);
				}
			}
		}
		return tables;
	}

	/**
	 * Takes the table name from the EClass annotation rather than from the class name; it returns
	 * null when the EClass is null or has no such annotation.
	 */
	protected String getTableName(EClass eclass) {
		if (eclass != null) {
			return EcoreUtil.getAnnotation(eclass, "ExtendedMetaData", "odme.table");
		}
		return null;
	}

	/**
	 * Accepts an id such as app.Orders: the text after the first dot, Orders, is looked up as a
	 * mapped table, and the result is true only if that entity's input mode is INCREMENTAL.
	 */
	private boolean isIncrementalTable(IloTable table) {
		boolean isIncremental = false;
		String tableName = table.getId();
		// Ids that contain no app. text are never treated as incremental.
		if (tableName.indexOf("app.") < 0) {
			return false;
		}
		tableName = tableName.substring(tableName.indexOf(".") + 1);
		IloDomClassMapper mapper = getResource()
				.getMappersByTable().get(tableName);
		if (mapper != null && !mapper.isNotApplicable()) {
			Class<? extends IloDomObject> entity = (Class<? extends IloDomObject>) mapper.getEClass().getInstanceClass();
			// getInputMode defaults to IGNORE, so an entity with no configured mode yields false
			// here.
			if (getInputMode(entity).equals(IloDomInputMode.INCREMENTAL)) {
				isIncremental = true;
			}
			return isIncremental;
		}
		return false;
	}

	@Override
	protected boolean isIncrementalForOutput(Class<? extends IloDomObject> entity) {
		// Tells the superclass which entities have their changes passed on one by one; only output
		// mode INCREMENTAL counts.
		IloDomOutputMode mode = getOutputMode(entity);
		return mode != null && mode.equals(IloDomOutputMode.INCREMENTAL);
	}

	@Override
	public void recordBeginModifications(String label, IloDomModelChangeEvent event) {
		// Each table listener and the scenario listener are flagged before the superclass starts
		// recording, so scenario events caused by this transaction are seen as self-made.
		for (IloTableListener tableListener : _tableListeners.values()) {
			if (tableListener instanceof IloDomSynchronizedModelTableListener) {
				IloDomSynchronizedModelTableListener syncTableListener = (IloDomSynchronizedModelTableListener) tableListener;
				syncTableListener.setProcessingTransaction(true);
			}
		}
		_scenarioListener.setProcessingTransaction(true);
		// The flags are raised first, then the superclass records the start.
		super.recordBeginModifications(label, event);
	}

	@Override
	public void recordEndModifications() {
		// The superclass finishes first and the flags are lowered afterwards, so events raised
		// while the superclass ends the recording are still treated as self-made.
		super.recordEndModifications();
		for (IloTableListener tableListener : _tableListeners.values()) {
			if (tableListener instanceof IloDomSynchronizedModelTableListener) {
				IloDomSynchronizedModelTableListener syncTableListener = (IloDomSynchronizedModelTableListener) tableListener;
				syncTableListener.setProcessingTransaction(false);
			}
		}
		_scenarioListener.setProcessingTransaction(false);
	}

	@Override
	public void recordChanged(IloDomRecord record, int col) {
		// if rowid was not set, do not record event.
		if (record.getRowid() == -1L) {
			return;
		}
		super.recordChanged(record, col);
	}

	/**
	 * This method and every delete, snapshot, unresolved-reference and unload method below share
	 * one guard: they pass the call on to the superclass only while connected, and otherwise throw
	 * IllegalStateException.
	 */
	public <E extends IloDomObject> E createObject(Class<E> entity) {
		if (isConnected()) {
			return super.createObject(entity);
		}
        throw new IllegalStateException(IloMessages.IloDomSynchronizedModelManagerImpl_NotConnected);
	}

	public <E extends IloDomObject> E createObject(Class<E> entity, int index) {
		if (isConnected()) {
			return super.createObject(entity, index);
		}
        throw new IllegalStateException(IloMessages.IloDomSynchronizedModelManagerImpl_NotConnected);
	}

	public void deleteObject(IloDomObject obj) {
		if (isConnected()) {
			super.deleteObject(obj);
			return;
		}
        throw new IllegalStateException(IloMessages.IloDomSynchronizedModelManagerImpl_NotConnected);
	}

	public void deleteEntityObjects(Class<? extends IloDomObject> entity) {
		if (isConnected()) {
			super.deleteEntityObjects(entity);
			return;
		}
        throw new IllegalStateException(IloMessages.IloDomSynchronizedModelManagerImpl_NotConnected);
	}

	public void deleteObjectAndReferences(IloDomObject obj) {
		if (isConnected()) {
			super.deleteObjectAndReferences(obj);
			return;
		}
        throw new IllegalStateException(IloMessages.IloDomSynchronizedModelManagerImpl_NotConnected);
	}

	/**
	 * Behaves exactly like deleteObjectAndReferences, including the connection guard.
	 */
	public void deleteObjectAndRefences(IloDomObject obj) {
		if (isConnected()) {
			super.deleteObjectAndReferences(obj);
			return;
		}
        throw new IllegalStateException(IloMessages.IloDomSynchronizedModelManagerImpl_NotConnected);
	}

	public void deleteEntityObjectsAndReferences(Class<? extends IloDomObject> entity) {
		if (isConnected()) {
			super.deleteEntityObjectsAndReferences(entity);
			return;
		}
        throw new IllegalStateException(IloMessages.IloDomSynchronizedModelManagerImpl_NotConnected);
	}

	public void deleteAllObjects() {
		if (isConnected()) {
			super.deleteAllObjects();
			return;
		}
        throw new IllegalStateException(IloMessages.IloDomSynchronizedModelManagerImpl_NotConnected);
	}

	public void loadSnapshot(URL data, Collection<Class<? extends IloDomObject>> entities) throws IOException {
		if (isConnected()) {
			super.loadSnapshot(data, entities);
			return;
		}
        throw new IllegalStateException(IloMessages.IloDomSynchronizedModelManagerImpl_NotConnected);
	}

	public void saveSnapshot(URL data, Collection<Class<? extends IloDomObject>> entities) throws IOException {
		if (isConnected()) {
			super.saveSnapshot(data, entities);
			return;
		}
        throw new IllegalStateException(IloMessages.IloDomSynchronizedModelManagerImpl_NotConnected);
	}

	public List<IloDomUnresolvedReference> listUnresolvedReferences() {
		if (isConnected()) {
			return super.listUnresolvedReferences();
		}
        throw new IllegalStateException(IloMessages.IloDomSynchronizedModelManagerImpl_NotConnected);
	}

	public List<IloDomUnresolvedReference> listUnresolvedReferences(Collection<Class<? extends IloDomObject>> scope) {
		if (isConnected()) {
			return super.listUnresolvedReferences(scope);
		}
        throw new IllegalStateException(IloMessages.IloDomSynchronizedModelManagerImpl_NotConnected);
	}

	public void unloadEntity(Class<? extends IloDomObject> entity) {
		if (isConnected()) {
			super.unloadEntity(entity);
			return;
		}
        throw new IllegalStateException(IloMessages.IloDomSynchronizedModelManagerImpl_NotConnected);
	}

	/**
	 * Only this field's own setter and getter touch it in the code shown; a value of zero is the
	 * default.
	 */
	private int _updateScenarioBlockSize = 0;

	/**
	 * Defines the block size used for batch updates. Default is zero;
	 * negative values are treated as zero.
	 * 
	 * @param blockSize
	 *            the batch size
	 */
	public void setUpdateScenarioBlockSize(int blockSize) {
		// For example, -5 and 0 are both stored as 0, while 100 is stored as is.
		_updateScenarioBlockSize = blockSize <= 0 ? 0 : blockSize;
	}

	/**
	 * Return the batch update size.
	 * 
	 * @return the batch update size.
	 * 
	 * @see #setUpdateScenarioBlockSize(int)
	 */
	public int getUpdateScenarioBlockSize() {
		return _updateScenarioBlockSize;
	}

	/**
	 * Takes effect at the next connect, which passes the flag to createRecordListener.
	 */
	public void setStoreScenarioEvents(boolean storeEvents) {
		_storeScenarioEvents = storeEvents;
	}

	public boolean getStoreScenarioEvents() {
		return _storeScenarioEvents;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * ilog.odm.dom.transaction.impl.IloDomTransactionalModelManagerImpl#
	 * decodeTransaction(ilog.odm.dom.transaction.IloDomModelChangeEvent)
	 */
	@Override
	protected Command decodeTransaction(IloDomModelChangeEvent event) {
		// The superclass result is not used; the command returned instead makes the table
		// listeners apply their derived events.
		super.decodeTransaction(event);
		// The command runs at most once: canExecute turns false after the first run, and doExecute
		// returns at once if called again.
		return new RecordingCommand(getEditingDomain()) {
			private boolean _executed = false;

			public boolean canExecute() {
				return !_executed;
			}

			@Override
			protected void doExecute() {
				if (_executed) {
					return;
				} else {
					_executed = true;
				}
				// Every synchronized table listener drains its derived events in this single pass.
				for (IloTableListener tableListener : _tableListeners.values()) {
					if (tableListener instanceof IloDomSynchronizedModelTableListener) {
						IloDomSynchronizedModelTableListener syncTableListener = (IloDomSynchronizedModelTableListener) tableListener;
						syncTableListener.processDerivedEvents();
					}
				}
			}
		};
	}

	/**
	 * For an abstract entity, every concrete entity under it must be synchronized.
	 */
	public boolean isSynchronized(Class<? extends IloDomObject> entity) {
		return (isSynchronizedConcrete(getConcreteEntities(entity)));
	}

	/**
	 * True only if every given entity has both input and output mode INCREMENTAL; an empty
	 * collection yields true.
	 */
	protected boolean isSynchronizedConcrete(Collection<Class<? extends IloDomObject>> entities) {
		for (Class<? extends IloDomObject> entity : entities) {
			if (getInputMode(entity).equals(IloDomInputMode.INCREMENTAL) && getOutputMode(entity).equals(IloDomOutputMode.INCREMENTAL)) {
				continue;
			}
			return (false);
		}
		return (true);
	}

	public void synchronize(final Collection<Class<? extends IloDomObject>> entities) {
		synchronizeConcrete(getConcreteEntities(entities));
	}

	protected void synchronizeConcrete(final Collection<Class<? extends IloDomObject>> entities) {
		// While disconnected, only the modes are recorded; connect later loads and watches the
		// tables.
		if (!isConnected()) {
			for (Class<? extends IloDomObject> entity: entities) {
				setInputMode(entity, IloDomInputMode.INCREMENTAL);
				setOutputMode(entity, IloDomOutputMode.INCREMENTAL);
			}
		} else {
			// Refused while any read lock or write lock is held, so this call cannot run nested
			// inside another transaction.
			if (_readWriteLock.getReadLockCount() > 0) {
                throw new IllegalStateException(IloMessages.IloDomTransactionalModelManagerImpl_NestedReadWriteTransaction);
			}
			if (_readWriteLock.getWriteHoldCount() > 0) {
				throw new IllegalStateException(IloMessages.IloDomTransactionalModelManagerImpl_NestedBulkTransaction);
			}
			// The write lock is held for the whole change, including the delivery of the change
			// event, and is released in finally.
			_readWriteLock.writeLock().lock();
			try {
				List<Class<? extends IloDomObject>> toSync = new ArrayList<Class<? extends IloDomObject>>();
				for (Class<? extends IloDomObject> entity :  entities) {
					IloDomClassMapper mapper = getResource().getMappers().get(getResource().getEClass(entity));
					// Entities with no mapper, or with a mapper marked not applicable, are skipped
					// quietly.
					if (mapper == null || mapper.isNotApplicable()) {
						continue;
					}
					// Entities already synchronized are left out, so a repeated call does nothing
					// and opens no transaction.
					if (!isSynchronized(entity)) {
						toSync.add(entity);
					}
				}
				// The label lists the simple names, for example Synchronize Order Customer for two
				// entities.
				if (!toSync.isEmpty()) {
					StringBuffer label = new StringBuffer();
					label.append("Synchronize"); //$NON-NLS-1$
					for (Class<? extends IloDomObject> entity :  toSync) {
						label.append(" "); //$NON-NLS-1$
						label.append(entity.getSimpleName());
					}
					// Resets the string cache counters before the reload, and reportCacheHits
					// after the event reports them.
					getResource().resetStringCacheHits();
					IloDomTransaction transaction = new IloDomUnrecordedSynchronizationTransaction() {
						public void run() {
							for (Class<? extends IloDomObject> entity: toSync) {
								try {
									updateModes(entity, IloDomInputMode.INCREMENTAL, IloDomOutputMode.INCREMENTAL);
								} catch (IOException e) {
									// An entity whose reload fails is logged as a warning, and the
									// loop goes on with the remaining entities.
									LOG.log(Level.WARNING, e.getLocalizedMessage(), e);
								}
							}
						}
					};
					// Run before the updates are built, so that getEntityObjects below returns the
					// objects that were just reloaded.
					execute(label.toString(), transaction);
					List<IloDomModelUpdate> updates = new ArrayList<IloDomModelUpdate>();
					for (Class<? extends IloDomObject> entity: toSync) {
						// Each entity is reported as an ADD_MANY change from an empty list to all
						// its current objects at index 0.
						IloDomModelUpdate update =
								new IloDomUnrecordedModelUpdateImpl((IloDomObject) getResource().getECollector(),
										getResource().getCollectorFeature(entity),
										IloDomModelUpdateType.ADD_MANY,
										entity,
										Collections.EMPTY_LIST,
										getEntityObjects(entity),
										0);
						updates.add(update);
					}
					// Delivered after the execute call, as a separate event that carries the same
					// label and transaction.
					IloDomUnrecordedModelChangeEventImpl event = new IloDomUnrecordedModelChangeEventImpl(this, updates, label.toString(), transaction );
					deliverTransactionEvent(event);
					getResource().reportCacheHits();
				}
			} finally {
				// Released in finally, so the lock is freed even when the execute call or the
				// event delivery throws.
				_readWriteLock.writeLock().unlock();
			}
		}
	}

	public void desynchronize(final Collection<Class<? extends IloDomObject>> entities) {
		desynchronizeConcrete(getConcreteEntities(entities));
	}

	/**
	 * Same shape as synchronizeConcrete, but it sets both modes to IGNORE and acts only on
	 * entities that are currently synchronized.
	 */
	protected void desynchronizeConcrete(final Collection<Class<? extends IloDomObject>> entities) {
		if (!isConnected()) {
			for (Class<? extends IloDomObject> entity: entities) {
				setInputMode(entity, IloDomInputMode.IGNORE);
				setOutputMode(entity, IloDomOutputMode.IGNORE);
			}
		} else {
			if (_readWriteLock.getReadLockCount() > 0) {
                throw new IllegalStateException(IloMessages.IloDomTransactionalModelManagerImpl_NestedReadWriteTransaction);
			}
			if (_readWriteLock.getWriteHoldCount() > 0) {
				throw new IllegalStateException(IloMessages.IloDomTransactionalModelManagerImpl_NestedBulkTransaction);
			}
			_readWriteLock.writeLock().lock();
			try {
				List<Class<? extends IloDomObject>> toDesync = new ArrayList<Class<? extends IloDomObject>>();
				for (Class<? extends IloDomObject> entity :  entities) {
					IloDomClassMapper mapper = getResource().getMappers().get(getResource().getEClass(entity));
					if (mapper == null || mapper.isNotApplicable()) {
						continue;
					}
					if (isSynchronized(entity)) {
						toDesync.add(entity);
					}
				}
				if (!toDesync.isEmpty()) {
					StringBuffer label = new StringBuffer();
					label.append("Desynchronize"); //$NON-NLS-1$
					for (Class<? extends IloDomObject> entity :  toDesync) {
						label.append(" "); //$NON-NLS-1$
						label.append(entity.getSimpleName());
					}
					IloDomTransaction transaction = new IloDomUnrecordedSynchronizationTransaction() {
						public void run() {
							for (Class<? extends IloDomObject> entity: toDesync) {
								try {
									updateModes(entity, IloDomInputMode.IGNORE, IloDomOutputMode.IGNORE);
								} catch (IOException e) {
									LOG.log(Level.WARNING, e.getLocalizedMessage(), e);
								}
							}
						}
					};
					// The updates are built before the execute call: the objects are copied into a
					// new list while they still exist, so the DELETE_MANY event still has them
					// after updateModes unloads the entity.
					List<IloDomModelUpdate> updates = new ArrayList<IloDomModelUpdate>();
					for (Class<? extends IloDomObject> entity: toDesync) {
						IloDomModelUpdate update =
								new IloDomUnrecordedModelUpdateImpl((IloDomObject) getResource().getECollector(), 
										getResource().getCollectorFeature(entity),
										IloDomModelUpdateType.DELETE_MANY,
										entity,
										new ArrayList<IloDomObject>(getEntityObjects(entity)),
										Collections.EMPTY_LIST,
										0);
						updates.add(update);
					}
					// The transaction runs only after the update list holds its copies of the
					// soon-to-be-removed objects.
					execute(label.toString(), transaction);
					IloDomUnrecordedModelChangeEventImpl event = new IloDomUnrecordedModelChangeEventImpl(this, updates, label.toString(), transaction );
					deliverTransactionEvent( event);
				}
			} finally {
				_readWriteLock.writeLock().unlock();
			}
		}
	}

	/**
	 * Passes a one-element list, so the entity goes through the same concrete-entity expansion as
	 * the collection form.
	 */
	public void synchronize(Class<? extends IloDomObject> entity) {
		synchronize(Collections.singletonList(entity));
	}

	public void desynchronize(Class<? extends IloDomObject> entity) {
		desynchronize(Collections.singletonList(entity));
	}

	/**
	 * Changes the modes of one entity while connected: stop watching its table, unload its
	 * objects, reload them if the new input mode reads, store both modes, then watch the table
	 * again if the input is now INCREMENTAL.
	 */
	protected void updateModes(Class<? extends IloDomObject> entity, IloDomInputMode inputMode, IloDomOutputMode outputMode ) throws IOException {
		// The mode maps are written directly below, because setInputMode and setOutputMode refuse
		// while connected.
		if (_scenario == null) {
			throw new IllegalStateException(IloMessages.IloDomSynchronizedModelManagerImpl_NotConnected );
		}
		EClass ec = getResource().getEClass(entity);
		if (ec == null) {
			return;
		}
		// Entities that are unknown, have no table annotation, or whose app. table is missing from
		// the scenario are left unchanged, with no error.
		String tableName = getTableName(ec);
		if (tableName == null) {
			return;
		}
		IloTable table = _scenario.getTable("app." + tableName); //$NON-NLS-1$
		if (table == null) {
			return;
		}
		// remove table listener.
		IloTableListener tableListener = _tableListeners.remove(table);
		// The listener is detached before the unload, so the table is not watched while the entity
		// is unloaded and reloaded.
		if (tableListener != null) {
			ilog.odm.datasvc.internal.IloTable.As.internal( table).removeListener(tableListener);
		}
		// unload Entity data.
		super.unloadEntity(entity);
		// if necessary, load entity data from table
		if (inputMode.equals(IloDomInputMode.READ) || inputMode.equals(IloDomInputMode.INCREMENTAL) ) {
			// The reader is limited to this one table; a record whose type has no mapper is
			// skipped.
			IloDomScenarioReader reader = new IloDomScenarioReader(_scenario,
					getResource().getSchema(), Collections.singleton(tableName));
			reader.begin();
			IloDomClassMapper tableMapper = getResource().getMappersByTable().get(tableName);
			// Room for the whole row count is reserved before the loop, for example 500 slots when
			// the table has 500 rows.
			getResource().ensureCapacity((Class<? extends IloDomObject>) tableMapper.getEClass().getInstanceClass(), reader.getRowCount(tableName));
			try {
				while (reader.hasRecord()) {
					IloDomRecord domRecord = reader.getRecord();
					IloDomClassMapper mapper = getResource().getMappersByTable().get(domRecord.getType().getName());
					if (mapper != null) {
						mapper.toObjectModel(getResource(), domRecord);
					}
					reader.nextRecord();
				}
			} finally {
				reader.end();
			}
		}
		// The modes must be stored before the isIncrementalTable call, because that check reads
		// the input mode from _inputModes.
		_inputModes.put(ec, inputMode);
		_outputModes.put(ec, outputMode);
		// With INCREMENTAL input, a new listener replaces the one removed above; with IGNORE or
		// READ, the table stays unwatched.
		if ( isIncrementalTable( table)) {
			IloDomSynchronizedModelTableListener listener =
					new IloDomSynchronizedModelTableListener(this, table, _scenario);
			ilog.odm.datasvc.internal.IloTable.As.internal(table).addListener(listener);
			_tableListeners.put(table, listener);
		}
	}

	@Override
	public IloDataLocation getDataLocation(IloDomObject obj) {
		// Objects with no mapped table have no location, and null is returned.
		String tableName = obj.getMappedTableName();
		if (tableName != null) {
			IloDomRowKey rowKey = ((IloDomObjectImpl) obj).getRowKey();
			// Without a row key the location is built from the object's position in its collector;
			// with one, from its rowid passed as a Long, which selects the other IloDataLocation
			// constructor.
			if (rowKey == null) {
				return new IloDataLocation("app." + tableName, -1, obj.getCollectorIndex()); //$NON-NLS-1$
			}
			return new IloDataLocation("app." + tableName, -1, Long.valueOf(rowKey.getRowid())); //$NON-NLS-1$
		}
		return null;
	}

	@Override
	public IloDomObject getObject(IloDataLocation location) {
		// A location with no row cannot match any object.
		if (!location.hasRow()) {
			return null;
		}
		// Drops the four-character app. prefix, so app.Orders becomes Orders.
		String tablename = location.getTable().substring(4);
		IloDomRecordType recordType = getResource().getSchema().getRecordType(tablename);
		if (recordType == null)
			return null;
		// A row index of zero or more is resolved by position in the entity's object list; for
		// example, index 3 with only 2 objects returns null.
		if (location.getRowIndex() != null && location.getRowIndex() >= 0) {
			Class<? extends IloDomObject> entity = getResource().getMappedEntity(tablename);
			if (entity == null) {
				return null;
			}
			List<IloDomObject> objects = getEntityObjects(entity);
			if (location.getRowIndex() >= objects.size())
				return null;
			return objects.get(location.getRowIndex());
		}
		// Otherwise the object is found by rowid, taken from the location if it has one, or else
		// read from the scenario row it points to.
		Long rowid = null;
		if (location.getRowId() != null) {
			rowid = location.getRowId();
		} else {
			// A row that cannot be found leaves rowid null, and the method returns null.
			IloRow row = location.getRow(getScenario());
			if (row != null) {
				rowid = row.getRowId();
			}
		}
		if (rowid != null) {
			// The lookup is by record type and rowid, so the object is found whatever its position
			// in the list.
			return getResource().getObjectByRowid(recordType, rowid);
		}
		return null;
	}

	@Override
	protected boolean isTableDeleteEvent(IloDomRecordType type, IloDomModelUpdate notif) {
		// test whether this operation is an "unload" operation
		// i.e. cleanup the EMF content without really deleting the records in the table.
		IloTable table  = getScenario().getTable("app."+type.getName());
		// True when the removed objects are exactly as many as the rows in the table; for example,
		// 5 rows and 5 removed objects give true, but 4 removed objects give false.
		return (table.getRows().size() == ((java.util.List)notif.getOldValue()).size());
	}

}
