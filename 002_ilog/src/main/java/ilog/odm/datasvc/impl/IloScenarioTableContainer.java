/*
 * Holds the tables of one scenario, creating an ordered or derived table object per schema,
 * loading rows through the scenario manager at the DataTable id and TCN held in a data-table
 * mapping, and bringing loaded tables in line with repository changes. Two mappings are kept: the
 * current one, whose DataTable rows loadRows refreshes, and a last-sync mapping that the
 * constructor and setDataTableMapping rebuild from it. A migration flag blocks derived tables and
 * skips content-manager binding, and a loading-disabled flag makes loadRows throw.
 * updatedFromRepository queries each loaded or modified table, lets the table apply the rows, and
 * then fills in user and date for the TCNs still unset in the updates and conflicts sets.
 */
package ilog.odm.datasvc.impl;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloUser;
import ilog.odm.datasvc.impl.persist.IloScenarioUpdateSession;
import ilog.odm.datasvc.impl.spi.IloAbstractDataManager;
import ilog.odm.datasvc.impl.spi.IloSchemaRowMap;
import ilog.odm.datasvc.impl.util.IloConcurrentChangeConflictsSetImpl;
import ilog.odm.datasvc.impl.util.IloConcurrentChangeUpdatesSetImpl;
import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.datasvc.internal.IloRowFactory;
import ilog.odm.datasvc.persist.data.IloPersistentTable;
import ilog.odm.datasvc.persist.data.IloPersistentTableHelper;
import ilog.odm.datasvc.persist.data.IloTableContainerImpl;
import ilog.odm.scenario.IloSchemaProviderImpl;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.scenario.data.IloTableImpl;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.utils.IloLogger;
import ilog.odms.utils.logging.IloOdmsLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IloScenarioTableContainer extends IloTableContainerImpl implements
		IloPersistentTableHelper {
	static public final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	// Logger
	private static Logger LOG = IloLogger.getDataServiceLogger();

	private final IloAbstractDataManager dataManager;
	private final IloScenarioUpdateSession updateSession;

	// table mapping state
	private IloDataTableMapping dataTableMapping;
	/**
	 * Mapping as of the last sync; setLastSyncDataTableMapping stores its argument as is, while
	 * the other setters build a new IloDataTableMapping from their source.
	 */
	private IloDataTableMapping lastSyncDataTableMapping;

	private final IloScenarioImpl scenario;
	private final Long scenarioSystemId;

	// migration mode flag
	private boolean migration = false;

	// table loading disable flag
	private boolean loadingDisabled = false;

	/**
	 * Keeps the given mapping as the current one and builds a separate last-sync mapping from it.
	 */
	public IloScenarioTableContainer(IloScenarioImpl scenario,
			Long scenario_system_id, IloSchemaCatalog catalog,
			IloAbstractDataManager data_manager,
			IloScenarioUpdateSession update_session,
			IloDataTableMapping data_table_mapping) {
		super(catalog);
		this.scenario = scenario;
		this.scenarioSystemId = scenario_system_id;
		dataManager = data_manager;
		updateSession = update_session;
		dataTableMapping = data_table_mapping;
		this.lastSyncDataTableMapping = new IloDataTableMapping(
				data_table_mapping);
	}

	public boolean getMigration() {
		return migration;
	}

	/**
	 * Stores the argument directly as the flag read by getMigration, so true turns migration mode
	 * on.
	 */
	public void setDisableMigration(boolean migration) {
		this.migration = migration;
	}

	/**
	 * Copies both mappings from the other container, then for each non-derived loaded table there
	 * copies its content into this container's table with the same schema id, fetched through
	 * getTable; derived tables are skipped because they are not ordered tables.
	 */
	void setContent(IloScenarioTableContainer container)
			throws IloDataException {
		dataTableMapping = new IloDataTableMapping(container.dataTableMapping);
		lastSyncDataTableMapping = new IloDataTableMapping(
				container.lastSyncDataTableMapping);
		for (IloTable table : container.getLoadedTables()) {
			if (isDerivedTable(table.getTableSchema()))
				continue;
			IloScenarioOrderedTable ordered_table = (IloScenarioOrderedTable) table;
			IloScenarioOrderedTable new_table = (IloScenarioOrderedTable) getTable(ordered_table
					.getTableSchema().getId());
			new_table.setContent(ordered_table);
		}
	}

	public Long getScenarioSystemId() {
		return scenarioSystemId;
	}

	public IloScenarioUpdateSession getUpdateSession() {
		return updateSession;
	}

	public IloDataTableMapping getDataTableMapping() {
		return dataTableMapping;
	}

	/**
	 * Replacing the current mapping also resets the last-sync mapping to a copy of it, so both
	 * agree afterwards.
	 */
	public void setDataTableMapping(IloDataTableMapping data_table_mapping) {
		IloDataTableMapping old_data_table_mapping = this.dataTableMapping;
		this.dataTableMapping = data_table_mapping;
		this.lastSyncDataTableMapping = new IloDataTableMapping(
				data_table_mapping);
	}

	public IloDataTableMapping getLastSyncDataTableMapping() {
		return lastSyncDataTableMapping;
	}

	public void setLastSyncDataTableMapping(
			IloDataTableMapping data_table_mapping) {
		this.lastSyncDataTableMapping = data_table_mapping;
	}

	private boolean isDerivedTable(IloSchema schema) {
		return IloNameSpaceProfileManager.isDerivedTable(schema);
	}

	/**
	 * Derived schemas get an IloDerivedTableImpl, allowed only outside migration and when the data
	 * manager enables derived tables; other schemas get an IloScenarioOrderedTable.
	 */
	@Override
	protected IloTableImpl createTable(IloSchema schema) {
		IloTableImpl table;
		if (isDerivedTable(schema)) {
			if (getMigration()) {
				throw new IllegalArgumentException("Cannot open derived table "
						+ schema.getId() + " during migration");
			}
			if (!dataManager.isDerivedTableEnabled()) {
				throw new IllegalArgumentException("Cannot open derived table "
						+ schema.getId() + " because derived tables are disabled");
			}
			table = new IloDerivedTableImpl(this, IloSchemaImpl.asImpl(schema));
		} else {
			table = new IloScenarioOrderedTable(this, IloSchemaImpl.asImpl(schema));
		}
		// Outside migration with derived tables enabled, every new table, ordered or derived, is
		// bound to this scenario by the namespace profile manager's content manager factory.
		if (!getMigration() && dataManager.isDerivedTableEnabled()) {
			IloSchemaProviderImpl schema_provider = (IloSchemaProviderImpl)dataManager.getApplicationSchemaCatalog();
            schema_provider.getNameSpaceProfileManager().getDerivedTableContentManagerFactory().bind(scenario, table);
		}
		return table;
	}

	IloScenarioImpl getScenario() {
		return scenario;
	}
	
	/**
	 * Load rows for one table and refresh its DataTable row in the mapping.
	 */
	@Override
	public List<IloRow> loadRows(IloPersistentTable table)
			throws IloDataException {
		// The cache cleanup runs before the disabled check, so it happens even when the call then
		// throws.
		dataManager.getCacheManager().cleanup();

		if (isLoadingDisabled()) {
			throw new IllegalStateException("Table loading is disabled");
		}

		String catalog_id = table.getTableSchema().getSchemaCatalog().getId();

		String table_name = table.getTableSchema().getId();

		// Stays 0 unless FINE logging is on, which is how the timing log below is skipped.
		long start_nanos = 0L;

		List<IloRow> result = new ArrayList<IloRow>();
		// A table that is not materialized returns an empty list without any query.
		if (table.isMaterialized()) {
			if (LOG.isLoggable(Level.FINE)) {
				LOG.fine("Loading scenario " + getScenarioSystemId()
						+ " table " + table_name + " ("
						+ getDataTableMapping().getDataTableId(table_name)
						+ "," + getDataTableMapping().getDataTableTcn(table_name) + ")");
				start_nanos = System.nanoTime();
			}

			// Fetches rows for this table at the current mapping's DataTable id and TCN; the
			// result may also carry the table's DataTable row, handled below, and the migration
			// flag switches the boolean passed near the end.
			IloSchemaRowMap rows = dataManager.getScenarioManager().getRows(
					getScenarioSystemId(), catalog_id, table_name,
					getDataTableMapping().getDataTableId(table_name), null, getDataTableMapping().getDataTableTcn(table_name), false, null, null, !getMigration(), null);
			// With no schemas in the result the method returns the empty list.
			if (!rows.getSchemas().isEmpty()) {
				// update DataTable row
				List<IloRow> tables = rows.values(dataManager
						.getSystemSchemaCatalog().getTableSchema("DataTable"));
				if (tables != null && !tables.isEmpty()) {
					// Only the first returned DataTable row is used. A copy of it replaces the
					// mapping's row for this table.
					IloRow row = getRowFactory().createRow(tables.get(0));
					getDataTableMapping().setDataTable(row);
				}
				// set result
				tables = rows.values(table.getTableSchema());
				// A null row list for the table schema leaves the empty result.
				if (tables != null) {
					result = tables;
				}
			}
			if (start_nanos != 0L) {
				long end_nanos = System.nanoTime();
				LOG.fine("Loaded " + result.size() + " rows in "
						+ IloOdmsLogger.formatNanos(end_nanos - start_nanos));
			}
		} else {
			if (LOG.isLoggable(Level.FINE)) {
				LOG.fine("Table " + table_name + " not materialized skipping");
			}
		}

		return result;
	}

	@Override
	public IloRowFactory getRowFactory() {
		return dataManager.getRowFactory();
	}

	/**
	 * Every loaded or modified non-derived table is checked against the refreshed mapping, and
	 * those reporting a revert are returned; the set keeps a table that is both loaded and
	 * modified from being checked twice.
	 */
	public List<IloTable> revertedFromRepository(
			IloDataTableMapping refreshed_mapping) throws IloDataException {
		List<IloTable> revertedTables = new ArrayList<IloTable>();
		Set<IloTable> tables = new HashSet<IloTable>(getLoadedTables());
		tables.addAll(getModifiedTables());
		for (IloTable table : tables) {
			if (isDerivedTable(table.getTableSchema()))
				continue;
			IloScenarioOrderedTable ordered_table = (IloScenarioOrderedTable) table;
			if (ordered_table.revertedFromRepository(refreshed_mapping)) {
				revertedTables.add(ordered_table);
			}
		}
		return revertedTables;
	}

	public List<IloTable> updatedFromRepository(
			IloDataTableMapping refreshed_mapping,
			IloConcurrentChangeUpdatesSetImpl updates,
			IloConcurrentChangeConflictsSetImpl conflicts)
			throws IloDataException {
		List<IloTable> updatedTables = new ArrayList<IloTable>();
		Set<IloTable> tables = new HashSet<IloTable>(getLoadedTables());
		tables.addAll(getModifiedTables());

		for (IloTable table : tables) {
			if (isDerivedTable(table.getTableSchema()))
				continue;

			List<IloRow> loaded_rows = new ArrayList<IloRow>();
			// Tables the refreshed mapping marks as not materialized are skipped, so they are
			// neither queried nor told to update.
			if (!IloSystemModel.DATA_NOT_MATERIALIZED.equals(refreshed_mapping
					.getDataTableTcn(table.getId()))) {
				long start_nanos = LOG.isLoggable(Level.FINER) ? System
						.nanoTime() : 0L;
				// Passes the refreshed DataTable id together with both TCNs, the current mapping's
				// first and the refreshed mapping's second, with the boolean after them set to
				// true, unlike in loadRows.
				IloSchemaRowMap rows = dataManager.getScenarioManager()
						.getRows(
								getScenarioSystemId(),
								table.getTableSchema().getSchemaCatalog()
										.getId(),
								table.getId(),
								refreshed_mapping.getDataTableId(table.getId()),
								dataTableMapping.getDataTableTcn(table.getId()),
								refreshed_mapping.getDataTableTcn(table.getId()), true, null, null, false, null);
				if (start_nanos != 0L) {
					LOG.finer("Query "
							+ table.getId()
							+ " : "
							+ IloOdmsLogger.formatNanos(System.nanoTime()
									- start_nanos));
				}
				if (!rows.getSchemas().isEmpty()) {
					// Only the first schema in the returned map is read; with no schemas the table
					// is given an empty row list.
					IloSchema schema = rows.getSchemas().iterator().next();
					loaded_rows = rows.values(schema);
				}
				IloScenarioOrderedTable ordered_table = (IloScenarioOrderedTable) table;
				if (ordered_table.updatedFromRepository(loaded_rows,
						refreshed_mapping, updates, conflicts)) {
					updatedTables.add(ordered_table);
				}
			}
		}

		// The unset TCNs of both sets are merged so their transactions are fetched in one
		// getTransactions call.
		Set<Long> involved_tcn = new HashSet<Long>(updates.getUnsetTcns());
		involved_tcn.addAll(conflicts.getUnsetTcns());
		if (!involved_tcn.isEmpty()) {
			Map<Long, IloUser> user_map = new HashMap<Long, IloUser>();
			Map<Long, Date> date_map = new HashMap<Long, Date>();

			for (IloRow row : dataManager.getUserManager()
					.getTransactions(involved_tcn).values()) {
				IloUser user;
				// When the user lookup throws IloNoSuchUserException the transaction keeps a null
				// user, so its date is still recorded.
				try {
					user = dataManager.getUser(
							(Long) row.getValue("TransactionUserId"), false);
				} catch (IloNoSuchUserException e) {
					user = null;
				}
				// Both maps are keyed by the transaction row's id.
				user_map.put(row.getRowId(), user);
				date_map.put(row.getRowId(),
						(Date) row.getValue("TransactionDate"));
			}

			// Both sets receive the same user and date maps.
			updates.setUnsetTcns(user_map, date_map);
			conflicts.setUnsetTcns(user_map, date_map);
		}
		return updatedTables;
	}

	public IloAbstractDataManager getDataManager() {
		return dataManager;
	}

	public boolean isLoadingDisabled() {
		return loadingDisabled;
	}

	/**
	 * While set, loadRows throws IllegalStateException after cleaning the cache.
	 */
	public void setLoadingDisabled(boolean loading_disabled) {
		this.loadingDisabled = loading_disabled;
	}
}
