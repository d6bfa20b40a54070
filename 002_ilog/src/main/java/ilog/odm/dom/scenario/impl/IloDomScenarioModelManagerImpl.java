package ilog.odm.dom.scenario.impl;

import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.dom.IloDomCollector;
import ilog.odm.dom.IloDomFactory;
import ilog.odm.dom.IloDomMessageCodes;
import ilog.odm.dom.IloDomObject;
import ilog.odm.dom.IloMessages;
import ilog.odm.dom.impl.IloDomModelManagerImpl;
import ilog.odm.dom.impl.IloDomObjectImpl;
import ilog.odm.dom.impl.IloDomRowKey;
import ilog.odm.dom.impl.resource.IloDomClassMapper;
import ilog.odm.dom.impl.resource.IloDomRecord;
import ilog.odm.dom.impl.resource.IloDomRecordType;
import ilog.odm.dom.scenario.IloDomScenarioModelManager;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.osgi.util.NLS;

/**
 * Scenario based model manager.
 * 
 */
public class IloDomScenarioModelManagerImpl<Collector extends IloDomCollector>
		extends IloDomModelManagerImpl<Collector> implements
		IloDomScenarioModelManager<Collector> {
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	private IloScenario _scenario;
	private boolean _storeScenarioEvents = true;

	/**
	 * Insertion order is kept, so entities load and save in the order they were added. While
	 * disconnected, getInputEntities returns this live set for callers to fill.
	 */
	private Collection<Class<? extends IloDomObject>> _inputEntities = new LinkedHashSet<Class<? extends IloDomObject>>();
	private Collection<Class<? extends IloDomObject>> _outputEntities = new LinkedHashSet<Class<? extends IloDomObject>>();

	/**
	 * Creates a new scenario-based model of the specified name.
	 * 
	 * @param modelid
	 *            The name of the model.
	 */
	public IloDomScenarioModelManagerImpl(String modelid) {
		super(modelid);
		// use notifications factory that is resettable
		getResource().getNotificationFactory().setUsePool(true);
	}

	/**
	 * Creates a new scenario-based model of the specified name.
	 * 
	 * @param modelid
	 *            The name of the model.
	 * @param factory
	 *            the factory used to create the EObject linked to each object
	 *            of the model.
	 */
	public IloDomScenarioModelManagerImpl(String modelid, IloDomFactory factory) {
		super(modelid, factory);
		// use notifications factory that is resettable
		getResource().getNotificationFactory().setUsePool(true);
	}

	/* (non-Javadoc)
	 * @see ilog.odm.dom.scenario.IloDomScenarioModelManager#getScenario()
	 */
	@Override
	public IloScenario getScenario() {
		return _scenario;
	}

	/* (non-Javadoc)
	 * @see ilog.odm.dom.scenario.IloDomScenarioModelManager#isConnected()
	 */
	@Override
	public boolean isConnected() {
		return _scenario != null;
	}

	/* (non-Javadoc)
	 * @see ilog.odm.dom.scenario.IloDomScenarioModelManager#disconnect()
	 */
	@Override
	public final void disconnect() throws IOException {
		disconnect(false);
	}

	private int _updateScenarioBlockSize = 0;

	/* (non-Javadoc)
	 * @see ilog.odm.dom.scenario.IloDomScenarioModelManager#setUpdateScenarioBlockSize(int)
	 */
	@Override
	public void setUpdateScenarioBlockSize(int blockSize) {
		// Non-positive sizes are stored as 0, so -5 and 0 both give 0; the value is passed
		// unchanged to every writer.
		_updateScenarioBlockSize = blockSize <= 0 ? 0 : blockSize;
	}

	/* (non-Javadoc)
	 * @see ilog.odm.dom.scenario.IloDomScenarioModelManager#getUpdateScenarioBlockSize()
	 */
	@Override
	public int getUpdateScenarioBlockSize() {
		return _updateScenarioBlockSize;
	}

	/* (non-Javadoc)
	 * @see ilog.odm.dom.scenario.IloDomScenarioModelManager#setStoreScenarioEvents(boolean)
	 */
	@Override
	public void setStoreScenarioEvents(boolean storeEvents) {
		_storeScenarioEvents = storeEvents;
	}

	/* (non-Javadoc)
	 * @see ilog.odm.dom.scenario.IloDomScenarioModelManager#getStoreScenarioEvents()
	 */
	@Override
	public boolean getStoreScenarioEvents() {
		return _storeScenarioEvents;
	}

	/* (non-Javadoc)
	 * @see ilog.odm.dom.scenario.IloDomScenarioModelManager#getInputEntities()
	 */
	@Override
	public Collection<Class<? extends IloDomObject>> getInputEntities() {
		// When connected, this is a read-only view because connect has already expanded and loaded
		// the set. When disconnected, it is the live set, so the entity lists can only be edited
		// before connecting.
		if (isConnected())
			return Collections.unmodifiableCollection(_inputEntities);
		return _inputEntities;
	}

	/* (non-Javadoc)
	 * @see ilog.odm.dom.scenario.IloDomScenarioModelManager#getOutputEntities()
	 */
	@Override
	public Collection<Class<? extends IloDomObject>> getOutputEntities() {
		if (isConnected())
			return Collections.unmodifiableCollection(_outputEntities);
		return _outputEntities;
	}

	/* (non-Javadoc)
	 * @see ilog.odm.dom.scenario.IloDomScenarioModelManager#connect(ilog.odm.datasvc.IloScenario)
	 */
	@Override
	public void connect(IloScenario scenario) throws IOException {
		// A second connect without a disconnect always throws and keeps the first scenario.
		if (_scenario != null)
			throw new IllegalStateException(NLS.bind(
					IloMessages.IloDomScenarioModelManagerImpl_AlreadyConnected,
					scenario.getName(), _scenario.getName()));
		// The scenario must be set before load, because load rejects calls when not connected.
		// Both sets are replaced by their concrete expansion, so later saves and disconnects only
		// see concrete classes.
		_scenario = scenario;
		_inputEntities = getConcreteEntities(_inputEntities);
		_outputEntities = getConcreteEntities(_outputEntities);
		load(_inputEntities);
	}

	/* (non-Javadoc)
	 * @see ilog.odm.dom.scenario.IloDomScenarioModelManager#disconnect(boolean)
	 */
	@Override
	public void disconnect(boolean abort) throws IOException {
		// Disconnecting when not connected does nothing.
		if (!isConnected())
			return;
		// With abort, output entities are not written back, but the in-memory objects are still
		// deleted below.
		if (!abort) {
			saveDisconnect(_outputEntities);
		}
		// Objects are cleared before the scenario reference, so isConnected stays true until they
		// are gone.
		bulkDeleteAllObjects();
		_scenario = null;
	}

	private Collection<String> getTableNames(
			Collection<Class<? extends IloDomObject>> entities) {
		Collection<String> tables = new HashSet<String>();
		for (Class<? extends IloDomObject> entity : entities) {
			EClass ec = getResource().getEClass(entity);
			String tableName = getTableName(ec);
			IloDomClassMapper mapper = getResource().getMappers().get(ec);
			// A table is used only if the entity has an EClass and an applicable mapper. The set
			// merges entities that map to the same table into one entry.
			if (ec != null && mapper != null && !mapper.isNotApplicable())
				tables.add(tableName);
		}
		return tables;
	}

	/**
	 * The table name comes from the "odme.table" key of the ExtendedMetaData annotation; a null
	 * EClass gives null.
	 */
	private String getTableName(EClass eclass) {
		if (eclass != null)
			return EcoreUtil.getAnnotation(eclass, "ExtendedMetaData", "odme.table"); //$NON-NLS-1$ //$NON-NLS-2$
		return null;
	}

	/* (non-Javadoc)
	 * @see ilog.odm.dom.scenario.IloDomScenarioModelManager#load(java.lang.Class)
	 */
	@Override
	public void load(Class<? extends IloDomObject> entity) throws IOException {
		if (!isConnected())
			throw new IllegalStateException(
					NLS
							.bind(
									IloMessages.IloDomBatchModelManagerImpl_LoadFailedNotConnected,
									(Object) null));
		// A single-entity load goes through the collection path so it gets the same concrete
		// expansion.
		Collection<Class<? extends IloDomObject>> entities = new HashSet<Class<? extends IloDomObject>>(
				1);
		entities.add(entity);
		load(entities);
	}

	/* (non-Javadoc)
	 * @see ilog.odm.dom.scenario.IloDomScenarioModelManager#load(java.util.Collection)
	 */
	@Override
	public void load(Collection<Class<? extends IloDomObject>> entities)
			throws IOException {
		if (!isConnected())
			throw new IllegalStateException(
					NLS
							.bind(
									IloMessages.IloDomBatchModelManagerImpl_LoadFailedNotConnected,
									(Object) null));
		// Abstract entities are expanded to concrete ones first, because loadConcrete unloads and
		// ensures capacity per concrete class.
		loadConcrete(getConcreteEntities(entities));
	}

	/**
	 * Loads the specified entities from the current scenario.
	 * 
	 * @param entities
	 *            The entities to load. All entities must be concrete classes.
	 * @throws IOException
	 */
	protected void loadConcrete(
			Collection<Class<? extends IloDomObject>> entities)
			throws IOException {
		// remove all objects from memory
		for (Class<? extends IloDomObject> entity : entities)
			unloadEntity(entity);
		// read the scenario tables mapped by the given entities
		IloDomScenarioReader reader = new IloDomScenarioReader(getScenario(),
				getResource().getSchema(), getTableNames(entities));
		// The reader must be ended even if mapping throws, because end logs the totals and drops
		// the iterators.
		reader.begin();
		try {
			while (reader.hasRecord()) {
				// build a record out of a scenario row
				IloDomRecord domRecord = reader.getRecord();
				// find out the entity that can be applied to this record
				String tableName = domRecord.getType().getName();
				// Rows whose table has no mapper are skipped but still counted by the reader.
				IloDomClassMapper mapper = getResource().getMappersByTable()
						.get(tableName);
				if (mapper != null) {
					// On the first row of each table, the resource is sized once to that table's
					// full row count. For example, 5000 rows reserve room for 5000 objects before
					// any is created.
					if (reader.isFirstRow())
						getResource().ensureCapacity(
								(Class<? extends IloDomObject>) mapper.getEClass().getInstanceClass(),
								reader.getRowCount(tableName));
					// create the object model entity from the record
					mapper.toObjectModel(getResource(), domRecord);
				}
				// getRecord reuses one record object, so the mapper must be done with it before
				// advancing.
				reader.nextRecord();
			}
		} finally {
			reader.end();
		}
	}

	/* (non-Javadoc)
	 * @see ilog.odm.dom.scenario.IloDomScenarioModelManager#save(java.lang.Class)
	 */
	@Override
	public void save(Class<? extends IloDomObject> entity) throws IOException {
		if (!isConnected())
			throw new IllegalStateException(
					NLS
							.bind(
									IloMessages.IloDomBatchModelManagerImpl_SaveFailedNotConnected,
									(Object) null));
		Collection<Class<? extends IloDomObject>> entities = new HashSet<Class<? extends IloDomObject>>(
				1);
		entities.add(entity);
		save(entities);
	}

	/* (non-Javadoc)
	 * @see ilog.odm.dom.scenario.IloDomScenarioModelManager#save(java.util.Collection)
	 */
	@Override
	public void save(Collection<Class<? extends IloDomObject>> entities)
			throws IOException {
		if (!isConnected())
			throw new IllegalStateException(
					NLS
							.bind(
									IloMessages.IloDomBatchModelManagerImpl_SaveFailedNotConnected,
									(Object) null));
		// Entities are expanded to concrete classes because objects are fetched per exact entity.
		saveConcrete(getConcreteEntities(entities));
	}

	/**
	 * Saves the specified entities to the scenario.
	 * 
	 * @param entities
	 *            The entities to save. All entities must be concrete classes.
	 * @throws IOException
	 */
	protected void saveConcrete(
			Collection<Class<? extends IloDomObject>> entities)
			throws IOException {
		// One writer covers all tables of this save and is always ended in the finally block.
		IloDomScenarioWriter writer = new IloDomScenarioWriter(getScenario(),
				getTableNames(entities), getUpdateScenarioBlockSize());
		writer.setStoreScenarioEvents(getStoreScenarioEvents());
		// to re-use the record
		IloDomRecord domRecord = new IloDomRecord();
		try {
			writer.begin();
			for (Class<? extends IloDomObject> entity : entities) {
				EClass eclass = getResource().getEClass(entity);
				String tableName = getTableName(eclass);
				IloDomClassMapper mapper = getResource().getMappersByTable()
						.get(tableName);
				if (mapper != null) {
					List<IloDomObjectImpl> objs = getResource()
							.getEEntityObjects(entity);
					// Entities with no objects open no modification block for their table.
					if (!objs.isEmpty()) {
						writer.beginModifications(tableName, objs.size());
						for (IloDomObjectImpl obj : objs) {
							mapper.fromObjectModel(getResource(), obj, domRecord);
							writer.putRecord(domRecord);
						}
						writer.endModifications(tableName);
					}
				}
			}
		} finally {
			writer.end();
		}
	}

	/**
	 * Save objects and because the disconnect is called, make them detached.
	 * 
	 * @param entities
	 *            The entities to detach. All entities must be concrete classes.
	 * @throws IOException
	 */
	public void saveDisconnect(
			Collection<Class<? extends IloDomObject>> entities)
			throws IOException {
		if (!isConnected())
			throw new IllegalStateException(
					NLS
							.bind(
									IloMessages.IloDomBatchModelManagerImpl_SaveFailedNotConnected,
									(Object) null));
		// The resource is told it is shutting down before any object is written or detached.
		getResource().shuttingDown();
		IloDomScenarioWriter writer = new IloDomScenarioWriter(getScenario(),
				getTableNames(entities), getUpdateScenarioBlockSize());
		writer.setStoreScenarioEvents(getStoreScenarioEvents());
		// to re-use the record
		IloDomRecord domRecord = new IloDomRecord();
		try {
			// Unlike saveDisconnectPerTable, one writer spans every table, and each entity is
			// bulk-deleted even when it has no mapper.
			writer.begin();
			for (Class<? extends IloDomObject> entity : entities) {
				EClass eclass = getResource().getEClass(entity);
				String tableName = getTableName(eclass);
				IloDomClassMapper mapper = getResource().getMappersByTable()
						.get(tableName);
				if (mapper != null) {
					List<IloDomObjectImpl> objs = getResource()
							.getEEntityObjects(entity);
					if (!objs.isEmpty()) {
						writer.beginModifications(tableName, objs.size());
						for (IloDomObjectImpl obj : objs) {
							mapper.fromObjectModel(getResource(), obj, domRecord);
							writer.putRecord(domRecord);
							// Detach this object before deleting it.
							obj.eSetDeliver(false);
							obj.setObjectKey(null);
						}
						writer.endModifications(tableName);
					}
				}
				//To bulk delete an entity, we're sure here that we can do this
				//because there won't be anymore references to the objects of 
				//this entity.
				bulkDeleteEntityObjects(entity);
			}
		} finally {
			writer.end();
		}
	}

	/**
	 * Save objects and because the disconnect is called, make them detached.
	 * 
	 * @param entities
	 *            The entities to detach. All entities must be concrete classes.
	 * @throws IOException
	 */
	public void saveDisconnectPerTable(
			Collection<Class<? extends IloDomObject>> entities)
			throws IOException {
		if (!isConnected())
			throw new IllegalStateException(
					NLS
							.bind(
									IloMessages.IloDomBatchModelManagerImpl_SaveFailedNotConnected,
									(Object) null));
		// Each mapped table gets its own writer, begun and ended separately. Entities without a
		// mapper are neither written nor deleted here.
		getResource().shuttingDown();
		for (Class<? extends IloDomObject> entity : entities) {
			EClass eclass = getResource().getEClass(entity);
			final String tableName = getTableName(eclass);
			IloDomMessageCodes.CIVOC1008I_DISCONNECTING_TABLE.log(tableName, getScenario().getName());
			IloDomClassMapper mapper = getResource().getMappersByTable().get(
					tableName);
			if (mapper != null) {
				IloDomScenarioWriter writer = new IloDomScenarioWriter(
						getScenario(), Collections.singletonList(tableName), getUpdateScenarioBlockSize());
				writer.setStoreScenarioEvents(getStoreScenarioEvents());
				// to re-use the record
				IloDomRecord domRecord = new IloDomRecord();
				try {
					writer.begin();
					List<IloDomObjectImpl> objs = getResource()
							.getEEntityObjects(entity);
					if (!objs.isEmpty()) {
						writer.beginModifications(tableName, objs.size());
						for (IloDomObjectImpl obj : objs) {
							mapper.fromObjectModel(getResource(), obj, domRecord);
							writer.putRecord(domRecord);
							// Detach this object before deleting it.
							obj.eSetDeliver(false);
							obj.setObjectKey(null);
						}
						writer.endModifications(tableName);
					}
					//To bulk delete an entity, we're sure here that we can do this
					//because there won't be anymore references to the objects of 
					//this entity.
					bulkDeleteEntityObjects(entity);
				} finally {
					writer.end();
				}
			}
		}
	}

	/**
	 * Returns a data location object based on the specified DOM object.
	 * 
	 * @param obj
	 *            The DOM object.
	 * @return An IloDataLocation object, with the name of the corresponding
	 *         database table and the database row id or the object collector
	 *         index.
	 */
	@Override
	public IloDataLocation getDataLocation(IloDomObject obj) {
		// Unmapped objects have no location. The table name is stored with the "app." prefix that
		// getObject strips again, and the row number slot is always -1.
		String tableName = obj.getMappedTableName();
		if (tableName != null) {
			IloDomRowKey rowKey = ((IloDomObjectImpl) obj).getRowKey();
			// An object without a row key is located by its collector index, otherwise by its
			// database row id.
			if (rowKey == null)
				return new IloDataLocation("app." + tableName, -1, obj //$NON-NLS-1$
						.getCollectorIndex());
			return new IloDataLocation("app." + tableName, -1, Long.valueOf(rowKey //$NON-NLS-1$
					.getRowid()));
		}
		return null;
	}

	/**
	 * Gets the DOM object corresponding to the specified data location
	 * instance.
	 * 
	 * The data location allows referencing an object either by database row
	 * index, or by collector index. This method first determines the correct
	 * type of reference, and it returns the corresponding DOM object if it
	 * exists in memory.
	 * 
	 * @param location
	 *            The data location.
	 * @return An IloDomObject object, containing the database row referenced by
	 *         the map, or null if the row does not exist.
	 */
	@Override
	public IloDomObject getObject(IloDataLocation location) {
		if (!location.hasRow())
			return null;
		// strip the "app." prefix from the table name
		String tablename = location.getTable().substring(4);
		IloDomRecordType recordType = getResource().getSchema()
				.getRecordType(tablename);
		if (recordType == null)
			return null;
		// A non-negative row index takes precedence and indexes the in-memory object list of the
		// mapped entity, not the database.
		if (location.getRowIndex() != null && location.getRowIndex() >= 0) {
			Class<? extends IloDomObject> entity = getResource().getMappedEntity(tablename);
			if (entity == null)
				return null;
			List<IloDomObject> objects = getEntityObjects(entity);
			if (location.getRowIndex() >= objects.size())
				return null;
			return objects.get(location.getRowIndex());
		}
		// Otherwise the row id is taken from the location, or looked up through the scenario row
		// when the location has none.
		Long rowid = null;
		if (location.getRowId() != null)
			rowid = location.getRowId();
		else {
			IloRow row = location.getRow(getScenario());
			if (row != null)
				rowid = row.getRowId();
		}
		if (rowid != null)
			return getResource().getObjectByRowid(recordType, rowid);
		return null;
	}

}
