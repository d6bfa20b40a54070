/*
 * Upgrades a repository from version "3" to "4" by routing each scenario data table through an
 * in-memory intermediate schema that carries an added integer __ORDER column. The system catalog
 * is used as is. Each catalog with scenario table schemas gets an intermediate and a destination
 * copy. Per scenario, each data table not yet handled moves from its source schema to the
 * intermediate one, where updateOrder rebuilds __PREVIOUS and __NEXT links from __ORDER, and then
 * on to the destination schema. Three maps keyed by catalog id carry catalogs between steps, so
 * migrate must keep their order.
 */
package ilog.odm.datasvc.impl.migration;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.impl.IloDataTableMapping;
import ilog.odm.datasvc.impl.IloSystemModel;
import ilog.odm.datasvc.impl.persist.IloGetScenarioDataTablesQuery;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.IloRepositoryManager;
import ilog.odm.datasvc.persist.IloRepositoryQueryManager;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.model.IloCatalog;
import ilog.odm.datasvc.persist.model.IloSystemSchema;
import ilog.odm.datasvc.persist.sql.IloSchemaManagerImpl;
import ilog.odm.scenario.data.IloColumnImpl;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.utils.IloLogger;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * New business column: %%SCENARIO_COLUMN%%.__ORDER
 * 
 */
public class IloSystemDataMigratorV3V4 extends IloDefaultSystemDataMigrator {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	/** the logger */
	private static Logger LOG = IloLogger.getDataServiceLogger();
	
	public IloSystemDataMigratorV3V4(IloSystemModel system_model) {
		super(system_model);
	}

	@Override
	public void migrate(IloRepositoryManager repository_manager)
			throws IloDataException {
		Map<String, IloSchemaCatalog> source_catalog_map = new HashMap<String, IloSchemaCatalog>();
		// The intermediate map holds catalogs that exist only in memory. The data step reads all
		// three maps by a scenario's catalog_id, and reads the system catalog from the destination
		// map as "SYS".
		Map<String, IloSchemaCatalog> intermediate_catalog_map = new HashMap<String, IloSchemaCatalog>();
		Map<String, IloSchemaCatalog> destination_catalog_map = new HashMap<String, IloSchemaCatalog>();
		migrateSystemCatalog(repository_manager, source_catalog_map,
				destination_catalog_map);
		migrateScenarioCatalog(repository_manager, source_catalog_map,
				intermediate_catalog_map, destination_catalog_map);
		migrateScenarioAndDataTables(repository_manager, source_catalog_map,
				intermediate_catalog_map, destination_catalog_map);
	}

	/**
	 * No change
	 * 
	 * @param repository_manager
	 * @param source_catalog_map
	 * @param destination_catalog_map
	 * @throws IloDataException
	 */
	public void migrateSystemCatalog(IloRepositoryManager repository_manager,
			Map<String, IloSchemaCatalog> source_catalog_map,
			Map<String, IloSchemaCatalog> destination_catalog_map)
			throws IloDataException {
		if (LOG.isLoggable(Level.FINE)) {
			LOG.fine("Migrating system catalog");
		}
		// No stored system catalog is converted here; the current system catalog serves as both
		// source and destination under its own id.
		IloSchemaCatalog system_catalog = getSystemSchemaCatalog();
		source_catalog_map.put(system_catalog.getId(), system_catalog);
		destination_catalog_map.put(system_catalog.getId(), system_catalog);
	}

	/**
	 * source_catalog_map -> intermediate_catalog_map:
	 * <ul>
	 * <li>Adding a new __ORDER column to the schemas</li>
	 * </ul>
	 * 
	 * @param repository_manager
	 * @param source_catalog_map
	 * @param destination_catalog_map
	 * @throws IloDataException
	 */
	public void migrateScenarioCatalog(
			IloRepositoryManager repository_manager,
			Map<String, IloSchemaCatalog> source_catalog_map,
			Map<String, IloSchemaCatalog> intermediate_catalog_map,
			Map<String, IloSchemaCatalog> destination_catalog_map)
			throws IloDataException {
		IloTransactionalSession session = repository_manager
				.begin(1);
		boolean committed = false;
		try {
			for (String source_catalog_id : session.getRepositoryManager()
					.getModelManager().getCatalogIds()) {
				ilog.odm.datasvc.internal.IloSchemaCatalog source_catalog = (ilog.odm.datasvc.internal.IloSchemaCatalog) session
						.getRepositoryManager().getModelManager()
						.getCatalog(source_catalog_id, false);
				if (!source_catalog.getScenarioTableSchemas().isEmpty()) {
					if (LOG.isLoggable(Level.FINE)) {
						LOG.fine("Migrating scenario catalog : "
								+ source_catalog_id);
					}
					// Both copies start from the same scenario schemas, copied by id, columns and
					// key column indexes, and are adapted the same way. They differ only in the
					// __ORDER column added next.
					IloCatalog intermediate_catalog = new IloCatalog(
							source_catalog.getId());
					IloCatalog destination_catalog = new IloCatalog(
							source_catalog.getId());
					for (IloSchema schema : source_catalog
							.getScenarioTableSchemas()) {
						IloSchemaImpl schema_impl = (IloSchemaImpl) schema;
						intermediate_catalog.addSchema(new IloSchemaImpl(
								schema_impl.getId(), schema_impl.getColumns(),
								schema_impl.getKeyColumnsIndexes()));
						destination_catalog.addSchema(new IloSchemaImpl(
								schema_impl.getId(), schema_impl.getColumns(),
								schema_impl.getKeyColumnsIndexes()));
					}

					adaptApplicationSchemaCatalog(intermediate_catalog);
					// __ORDER is appended to each intermediate schema's system schema after
					// adaptation. This method adds no such column to the destination catalog.
					for (Object schema : intermediate_catalog.getScenarioTableSchemas()) {
						((IloSystemSchema) ((IloSchemaImpl)schema).getSystemSchema()).addColumn(IloColumnImpl.makeIntegerColumn("__ORDER", false));
					}

					adaptApplicationSchemaCatalog(destination_catalog);
					// Only the destination catalog is stored. The intermediate catalog is used
					// solely as the middle target of the partition steps.
					session.getRepositoryManager().getModelManager()
							.migrateCatalog(source_catalog,
									destination_catalog);

					source_catalog_map.put(source_catalog_id, source_catalog);
					intermediate_catalog_map.put(intermediate_catalog.getId(),
							intermediate_catalog);
					destination_catalog_map.put(destination_catalog.getId(),
							destination_catalog);
				}
			}
			session.commit();
			committed = true;
		} finally {
			if (!committed) {
				session.rollback();
			}
		}
	}

	/**
	 * Runs the scenario data tables query for one scenario row id against the system catalog. The
	 * result is wrapped in a mapping from schema id to data table id.
	 */
	private IloDataTableMapping getDataTableMapping(
			IloTransactionalSession session, IloSchemaCatalog system_catalog,
			Long scenario_id) throws IloDataException {
		IloRepositoryQueryManager query_manager = session
				.getRepositoryManager().getQueryManager();
		IloGetScenarioDataTablesQuery query = (IloGetScenarioDataTablesQuery) query_manager
				.createQuery(IloGetScenarioDataTablesQuery.class.getName());
		query.setScenarioSystemId(scenario_id);
		query.setSystemCatalog(system_catalog);
		return new IloDataTableMapping((Collection) query_manager.execute(session, query));
	}

	/**
	 * Reads all Scenario rows, then migrates each scenario's data tables in one transaction per
	 * scenario, rolling that scenario back on failure.
	 */
	public void migrateScenarioAndDataTables(
			IloRepositoryManager repository_manager,
			Map<String, IloSchemaCatalog> source_catalog_map,
			Map<String, IloSchemaCatalog> intermediate_catalog_map,
			Map<String, IloSchemaCatalog> destination_catalog_map)
			throws IloDataException {
		IloSchemaCatalog system_catalog = destination_catalog_map
				.get("SYS");
		List<IloPersistentRow> scenarios = null;
		{
			IloTransactionalSession session = repository_manager
					.begin(1);
			try {
				scenarios = session.selectObjects(
						system_catalog.getTableSchema("Scenario"),
						null, false);
			} finally {
				session.commit();
			}
		}
		// Shared by all scenario sessions, so a data table id that several scenarios map to is
		// migrated once. For example, if two scenarios both map a schema to table 12, the first
		// migrates it and the second skips it. An id is recorded only after all three of its steps
		// have returned.
		Set<Long> migrated_tables = new HashSet<Long>();
		for (IloPersistentRow scenario : scenarios) {
			IloTransactionalSession session = repository_manager
					.begin(1);
			boolean committed = false;
			try {
				if (LOG.isLoggable(Level.FINE)) {
					LOG.fine("Migrating data for scenario : "
							+ scenario.getValue("name"));
				}
				String catalog_id = scenario
						.getStringValue("catalog_id");
				IloSchemaCatalog source_catalog = source_catalog_map
						.get(catalog_id);
				IloSchemaCatalog intermediate_catalog = intermediate_catalog_map
						.get(catalog_id);
				IloSchemaCatalog destination_catalog = destination_catalog_map
						.get(catalog_id);
				IloDataTableMapping mapping = getDataTableMapping(session,
						system_catalog, scenario.getRowId());
				for (String schema_id : mapping.getSchemaIds()) {
					Long data_table_id = mapping.getDataTableId(schema_id);
					if (!migrated_tables.contains(data_table_id)) {
						// First step: the partition moves to the intermediate schema, giving it
						// the layout that updateOrder reads.
						session
								.getRepositoryManager().getSchemaManager()
								.migrateSchemaPartition(
										session,
										source_catalog
												.getTableSchema(schema_id),
										data_table_id,
										intermediate_catalog
												.getTableSchema(schema_id),
										data_table_id);
						updateOrder(session, intermediate_catalog
								.getTableSchema(schema_id), data_table_id);
						// Last step: the partition moves on to the destination schema, keeping the
						// same data table id throughout.
						session
								.getRepositoryManager().getSchemaManager()
								.migrateSchemaPartition(
										session,
										intermediate_catalog
												.getTableSchema(schema_id),
										data_table_id,
										destination_catalog
												.getTableSchema(schema_id),
										data_table_id);
						migrated_tables.add(data_table_id);
					}
				}
				session.commit();
				committed = true;
			} finally {
				if (!committed) {
					session.rollback();
				}
			}
		}
	}

	/**
	 * Rebuilds the __PREVIOUS and __NEXT links of a partition from its __ORDER values using plain
	 * JDBC. Physical table and column names come from the schema manager, so the SQL uses the
	 * schema's storage names. SQLException is rethrown as IloDataException.
	 */
	protected void updateOrder(IloTransactionalSession session,
			IloSchema schema, Long data_table_id) throws IloDataException {
		try {
			if (LOG.isLoggable(Level.FINE)) {
				LOG.fine("Migrating table " + schema.getId() + "("
						+ data_table_id + ")");
			}
			IloSchemaManagerImpl schema_manager = (IloSchemaManagerImpl) session
					.getRepositoryManager().getSchemaManager();
			IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) schema)
					.getSystemSchema();
			String tablename = schema_manager
					.getSchemaPartitionPhysicalName(session, system_schema,
							data_table_id);

			String order_column_name = schema_manager
					.getColumnPhysicalName(session, system_schema,
							system_schema
									.getColumn("__ORDER"));

			String tcn_column_name = schema_manager.getColumnPhysicalName(
					session, system_schema, system_schema
							.getColumn("__TCN"));
			
			String previous_column_name = schema_manager
					.getColumnPhysicalName(session, system_schema,
							system_schema
									.getColumn("__PREVIOUS"));
			String next_column_name = schema_manager.getColumnPhysicalName(
					session, system_schema, system_schema
							.getColumn("__NEXT"));
			String eov_column_name = schema_manager.getColumnPhysicalName(
					session, system_schema, system_schema
							.getColumn("__EOV"));
			String deleted_column_name = schema_manager
					.getColumnPhysicalName(session, system_schema,
							system_schema
									.getColumn("__DELETED"));
			// Only live rows are read: __EOV is null and __DELETED equals the bound 0. Each row's
			// order, OBJECT_ID and __TCN are kept in two maps, order to OID and OID to TCN.
			StringBuffer sb = new StringBuffer("SELECT " + order_column_name
					+ "," + "OBJECT_ID" + "," + tcn_column_name);
			sb
					.append(" FROM " + tablename + " WHERE "
							+ eov_column_name + " IS NULL AND "
							+ deleted_column_name + "=?");
			int total_cpt = 0;
			PreparedStatement pstmt = createPreparedStatement(session, sb
					.toString());
			Map<Integer, Long> order_oid_map = new HashMap<Integer, Long>();
			Map<Long, Long> oid_tcn_map = new HashMap<Long, Long>();
			try {
				pstmt.setInt(1, 0);
				ResultSet rs = pstmt.executeQuery();
				try {
					while (rs.next()) {
						// getInt returns 0 for an SQL NULL, so a row without an __ORDER value is
						// treated as order 0.
						int order = rs.getInt(1);
						long oid = rs.getLong(2);
						long tcn = rs.getLong(3);
						order_oid_map.put(order, oid);
						oid_tcn_map.put(oid, tcn);
					}
				} finally {
					rs.close();
				}
			} finally {
				pstmt.close();
			}
			// The update matches on both OBJECT_ID and the __TCN read above, so a row whose TCN no
			// longer matches is left unchanged.
			sb = new StringBuffer("UPDATE " + tablename + " SET "
					+ previous_column_name + "=?," + next_column_name
					+ "=?");
			sb.append(" WHERE " + "OBJECT_ID" + "=? AND "
					+ tcn_column_name + "=?");
			pstmt = createPreparedStatement(session, sb.toString());
			try {
				int cpt = 0;
				// link each row to the rows holding the adjacent __ORDER values
				for (Map.Entry<Integer, Long> entry : order_oid_map.entrySet()) {
					int order = entry.getKey();
					long oid = entry.getValue();
					long tcn = oid_tcn_map.get(oid);
					// Neighbours are the rows with order minus one and order plus one, and a
					// missing neighbour is written as SQL NULL. For orders 0, 1, 2 on OIDs 10, 11,
					// 12, row 11 gets previous 10 and next 12, and row 10 gets previous NULL and
					// next 11. With only orders 1 and 3, both neighbours of each row are NULL.
					Long previous_oid = order_oid_map.get(order - 1);
					if (previous_oid == null) {
						pstmt.setNull(1, Types.NUMERIC);
					} else {
						pstmt.setLong(1, previous_oid);
					}
					Long next_oid = order_oid_map.get(order + 1);
					if (next_oid == null) {
						pstmt.setNull(2, Types.NUMERIC);
					} else {
						pstmt.setLong(2, next_oid);
					}
					pstmt.setLong(3, oid);
					pstmt.setLong(4, tcn);
					pstmt.executeUpdate();
					total_cpt++;
					cpt++;
					// Every 1000 updates the JDBC connection itself is committed and cpt restarts,
					// while total_cpt keeps the full count for the final log.
					if (cpt % 1000 == 0) {
						session.getConnection().commit();
						if (LOG.isLoggable(Level.FINER)) {
							LOG.finer("Buffer of " + cpt + " rows migrated in "
									+ schema.getId() + "(" + data_table_id
									+ ")");
						}
						cpt = 0;
					}
				}
				// A last commit covers the at most 999 updates since the previous batch commit,
				// and the FINER log reports that remainder.
				session.getConnection().commit();
				if (LOG.isLoggable(Level.FINER)) {
					LOG.finer("Buffer of " + cpt + " rows migrated in "
							+ schema.getId() + "(" + data_table_id
							+ ")");
				}
			} finally {
				pstmt.close();
			}
			if (LOG.isLoggable(Level.FINE)) {
				LOG.fine(total_cpt + " rows migrate in "
						+ schema.getId() + "(" + data_table_id
						+ ")");
			}
		} catch (SQLException e) {
			throw new IloDataException("ilog.odm.datasvc.SystemRepositoryException", e);
		}
	}

	@Override
	public String getSourceVersion() {
		// Together with getTargetVersion, marks this migrator as the step from version 3 to 4.
		return "3";
	}

	@Override
	public String getTargetVersion() {
		return "4";
	}

}
