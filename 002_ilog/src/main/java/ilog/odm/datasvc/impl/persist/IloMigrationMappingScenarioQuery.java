/*
 * Copies the live rows of scenario tables into target tables during a migration, one repository
 * mapping at a time, through INSERT ... SELECT statements run in the database. execute skips
 * targets already migrated and sources not materialized. It then builds an insert column list and
 * a positionally matching select list. With equal source and target schema ids, rows keep their
 * OBJECT_ID. Otherwise a temporary MigrationOidMap partition pairs each source id with a newly
 * allocated target row id, and the select reads new ids and __PREVIOUS/__NEXT links through it.
 */
package ilog.odm.datasvc.impl.persist;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataType;
import ilog.odm.datasvc.IloMigrationException;
import ilog.odm.datasvc.IloPrecisionSpecifiedColumn;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.impl.IloDataTableMapping;
import ilog.odm.datasvc.impl.IloSystemModel;
import ilog.odm.datasvc.internal.IloRepositoryScenarioMigrator;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.model.IloCatalog;
import ilog.odm.datasvc.persist.model.IloSystemSchema;
import ilog.odm.datasvc.persist.sql.IloQuery;
import ilog.odm.datasvc.persist.sql.IloSchemaManagerImpl;
import ilog.odm.scenario.data.IloColumnImpl;
import ilog.odm.scenario.data.IloSchemaImpl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Live rows are those whose __EOV column is NULL and whose __DELETED column equals 0; only these
 * are mapped and copied.
 */
public class IloMigrationMappingScenarioQuery extends IloQuery {

   /**
    * The COPYRIGHT_NOTICE info.
    */
   public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

   /**
    * Logical name of the lookup table built in getMappingSchema; each target data table id gets
    * its own partition of it.
    */
   public static final String MAPPING_TABLE_NAME = "MigrationOidMap";

   /**
    * The lookup table's only declared column, holding the target row id allocated for a source
    * OBJECT_ID.
    */
   public static final String MAPPING_ID = "MappingId";

   /**
    * The migration commands.
    */
   private IloRepositoryScenarioMigrator.IloRepositoryMigrationCommands migrationCommands;

   /**
    * The source data table mapping.
    */
   private IloDataTableMapping sourceDataTableMapping;

   /**
    * The target data table mapping.
    */
   private IloDataTableMapping targetDataTableMapping;

   /**
    * The working schema catalog/
    */
   private IloCatalog schemaCatalog;
   
   /**
    * The schema IDs of schemas already migrated
    */
   private Collection<String> alreadyMigrated = new HashSet<String>();

   /**
    * Return the migration commands.
    *
    * @return the migration commands
    */
   public IloRepositoryScenarioMigrator.IloRepositoryMigrationCommands getMigrationCommands() {
      return migrationCommands;
   }

   /**
    * Set the migration commands.
    *
    * @param migration_commands the migration commands
    */
   public void setMigrationCommands(IloRepositoryScenarioMigrator.IloRepositoryMigrationCommands migration_commands) {
      this.migrationCommands = migration_commands;
   }

   /**
    * Return the source data table mapping.
    *
    * @return the source data table mapping
    */
   public IloDataTableMapping getSourceDataTableMapping() {
      return sourceDataTableMapping;
   }

   /**
    * Set the source data table mapping.
    *
    * @param data_table_mapping the source data table mapping
    */
   public void setSourceDataTableMapping(IloDataTableMapping data_table_mapping) {
      // execute and the private helpers read data table ids and TCNs from these mappings, so both
      // setters must be called before execute; a null argument throws here.
      sourceDataTableMapping = new IloDataTableMapping(data_table_mapping.getDataTables());
   }

   /**
    * Return the target data table mapping.
    *
    * @return the target data table mapping
    */
   public IloDataTableMapping getTargetDataTableMapping() {
      return targetDataTableMapping;
   }

   /**
    * Set the target data table mapping.
    *
    * @param data_table_mapping the target data table mapping
    */
   public void setTargetDataTableMapping(IloDataTableMapping data_table_mapping) {
      targetDataTableMapping = new IloDataTableMapping(data_table_mapping.getDataTables());
   }
   
   /**
    * Sets schemas already migrated
    */
   public void setAlreadyMigrated(Collection<String> already_migrated) {
      // The argument is copied into a new HashSet, so later changes to the caller's collection
      // have no effect; execute compares its entries with target schema ids.
      this.alreadyMigrated = new HashSet<String>(already_migrated);
   }
   
   /**
    * Return insert columns select statement.
    *
    * @param session the session
    * @param target_schema the target schema
    * @param target_columns the target columns
    * @param default_columns the default columns
    * @return the insert column select statement
    */
   public StringBuffer getInsertColumns(IloTransactionalSession session,
                                        IloSchema target_schema,
                                        List<IloColumn> target_columns,
                                        List<IloColumn> default_columns) throws IloDataException {
      IloSchemaManagerImpl schema_manager = (IloSchemaManagerImpl) session.getRepositoryManager().getSchemaManager();
      IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) target_schema).getSystemSchema();
      // OBJECT_ID is always the first insert column, matching the first select item, either
      // V.OBJECT_ID or the mapped-id subquery.
      StringBuffer result = new StringBuffer("OBJECT_ID");
      // The order is target columns, then the target's system columns, then default-value columns.
      // The select builders emit items in the same order, and the INSERT ... SELECT relies on that
      // positional match.
      List<IloColumn> all_columns = new ArrayList<IloColumn> (target_columns);
      all_columns.addAll(system_schema.getSystemColumns());
      all_columns.addAll(default_columns);

      Iterator<IloColumn> i = all_columns.iterator();
      while (i.hasNext()) {
         IloColumn column = i.next();
         
         // Derived columns are never written. For a single-row target __PREVIOUS and __NEXT are
         // left out as well, as both select builders do, which keeps the two lists the same
         // length.
         if (column.isDerived() || (target_schema.isSingleRow() && (column.getId().equals("__PREVIOUS") || column.getId().equals("__NEXT")))) {
            continue;
         }
         String column_physical_name = schema_manager.getColumnPhysicalName(session, system_schema, column);

         result.append("," + column_physical_name);
      }

      return result;
   }

   /**
    * Return select column cast operator
    *
    * @param column_physical_name the column physical name
    * @param column the column
    * @param dest_column the destination column
    * @return the column physical name, truncated to the destination precision if needed
    */
   public String getSelectColumnCast(String column_physical_name,
                                     IloColumn column,
                                     IloColumn dest_column) {
      // Only a string-to-string copy is cut down. A destination precision of -1 means no limit.
      // For example, source precision 100 with destination 40 gives "SUBSTR(V.X, 1, 40)".
      if (dest_column.getDataType().equals(IloDataType.STRING) && column.getDataType().equals(IloDataType.STRING)) {
         // Both columns are cast to IloPrecisionSpecifiedColumn, so any STRING column reaching
         // this branch must implement it.
         int lenght = ((IloPrecisionSpecifiedColumn) column).getColumnPrecision();
         int dest_lenght = ((IloPrecisionSpecifiedColumn) dest_column).getColumnPrecision();

         if (dest_lenght != -1 && dest_lenght < lenght) {
            return "SUBSTR(" + column_physical_name + ", 1, " + dest_lenght + ")";
         }
      }

      return column_physical_name;
   }

   /**
    * Return default column cast operator
    *
    * @param column_physical_name the column physical name
    * @param dest_column the destination column
    * @return the unchanged column physical name
    */
   public String getDefaultColumnCast(String column_physical_name,
                                      IloColumn dest_column) {
      // Callers pass "?" here, so each default value enters the statement as a placeholder,
      // returned unchanged.
      return column_physical_name;
   }

   /**
    * Return the select columns select statement.
    *
    * @param session the session
    * @param source_schema the source schema
    * @param target_schema the target schema
    * @param source_columns the source_columns
    * @param target_columns the target columns
    * @param default_columns the default columns
    * @return the select column select statement
    */
   public StringBuffer getSelectColumns(IloTransactionalSession session, IloSchema source_schema, IloSchema target_schema, List<IloColumn> source_columns, List<IloColumn> target_columns,
                                        List<IloColumn> default_columns) throws IloDataException {
      IloSchemaManagerImpl schema_manager = (IloSchemaManagerImpl) session.getRepositoryManager().getSchemaManager();
      IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) source_schema).getSystemSchema();
      // V is the alias that remapInDatabase gives the source partition, so every item here is
      // qualified with it.
      StringBuffer result = new StringBuffer("V.").append("OBJECT_ID");
      List<IloColumn> all_columns = new ArrayList<IloColumn> (source_columns);

      all_columns.addAll(system_schema.getSystemColumns());

      // j walks the target columns in step with the kept source columns, so the nth kept source
      // column is paired with the nth target column for the string cut. A skipped column does not
      // advance j. Once j runs out, the remaining items are copied without a cast.
      Iterator<IloColumn> j = target_columns.iterator();

      for (IloColumn column : all_columns) {
         if (column.isDerived() || (target_schema.isSingleRow() && (column.getId().equals("__PREVIOUS") || column.getId().equals("__NEXT")))) {
            continue;
         }

         String column_physical_name = "V." + schema_manager.getColumnPhysicalName(session, system_schema, column);

         if (j.hasNext()) {
            IloColumn target_column = j.next();

            result.append("," + getSelectColumnCast(column_physical_name, column, target_column));
         } else {
            result.append("," + column_physical_name);
         }
      }

      for (IloColumn column : default_columns) {
         if (column.isDerived()) {
            continue;
         }

         // Each non-derived default column becomes a ? placeholder; remapInDatabase binds the
         // default values in the same order and skips derived ones the same way, so placeholder
         // numbers line up.
         result.append("," + getDefaultColumnCast("?", column));
      }

      return result;
   }

   /**
    * Return the select columns select statement for table mapping.
    *
    * @param session the session
    * @param source_schema the source schema
    * @param target_schema the target schema
    * @param source_columns the source_columns
    * @param target_columns the target columns
    * @param default_columns the default columns
    * @return the select column select statement
    */
   public StringBuffer getMappingSelectColumns(IloTransactionalSession session, IloSchema source_schema, IloSchema target_schema, List<IloColumn> source_columns, List<IloColumn> target_columns,
                                               List<IloColumn> default_columns) throws IloDataException {
      IloSchemaManagerImpl schema_manager = (IloSchemaManagerImpl) session.getRepositoryManager().getSchemaManager();
      IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) source_schema).getSystemSchema();
      // The lookup partition is chosen by the target data table id, the same partition
      // createMappingTable filled.
      IloSchema mapping_schema = getMappingSchema();
      Long target_table_id = getTargetDataTableMapping().getDataTableId(target_schema.getId());
      String mapping_table_name = schema_manager.getSchemaPartitionPhysicalName(session, mapping_schema, target_table_id);
      String mapping_column_name = schema_manager.getColumnPhysicalName(session, mapping_schema, mapping_schema.getColumn(MAPPING_ID));
      StringBuffer result = new StringBuffer();

      // The first item replaces the source OBJECT_ID with the target row id that the lookup table
      // pairs with it.
      result.append("(SELECT M.").append(mapping_column_name);
      result.append(" FROM ").append(mapping_table_name).append(" M WHERE M.").append("OBJECT_ID").append("=V.").append("OBJECT_ID").append(")");

      List<IloColumn> all_columns = new ArrayList<IloColumn> (source_columns);

      all_columns.addAll(system_schema.getSystemColumns());

      Iterator<IloColumn> j = target_columns.iterator();

      for (IloColumn column : all_columns) {
         // Unlike getSelectColumns, __PREVIOUS and __NEXT are not dropped here but handled in the
         // branch below.
         if (column.isDerived()) {
            continue;
         }

         String column_physical_name = "V." + schema_manager.getColumnPhysicalName(session, system_schema, column);

         // For a multi-row target these values are looked up as source OBJECT_IDs and replaced by
         // the paired new ids; a link with no lookup row, or a NULL link, gives NULL from the
         // scalar subquery. For a single-row target they are dropped to match getInsertColumns.
         // Either way j does not advance.
         if (column.getId().equals("__PREVIOUS") || column.getId().equals("__NEXT")) {
            if (target_schema.isSingleRow() == false) {
               result.append(",");
               result.append("(SELECT M.").append(mapping_column_name).append(" FROM ").append(mapping_table_name).append(" M WHERE M.");
               result.append("OBJECT_ID").append("=").append(column_physical_name).append(")");
            }
         } else if (j.hasNext()) {
            IloColumn target_column = j.next();

            result.append("," + getSelectColumnCast(column_physical_name, column, target_column));
         } else {
            result.append("," + column_physical_name);
         }
      }

      for (IloColumn column : default_columns) {
         if (column.isDerived()) {
            continue;
         }

         result.append("," + getDefaultColumnCast("?", column));
      }

      return result;
   }

   /**
    * Remap the column OIDs in database.
    * @param session the session
    * @param mapping the mapping
    * @param select_columns the select columns
    * @param insert_columns the insert columns
    */
   private void remapInDatabase(IloTransactionalSession session, IloRepositoryScenarioMigrator.IloRepositoryMigrationMapping mapping, StringBuffer select_columns, StringBuffer insert_columns) throws IloDataException {
      IloSchemaManagerImpl schema_manager = (IloSchemaManagerImpl) session.getRepositoryManager().getSchemaManager();
      // Rows are written to the target schema partition for the target data table id and read from
      // the source schema partition for the source data table id.
      String insert_table_name = schema_manager.getSchemaPartitionPhysicalName(session, mapping.getTargetSchema(), getTargetDataTableMapping().getDataTableId(mapping.getTargetSchema().getId()));
      String select_table_name = schema_manager.getSchemaPartitionPhysicalName(session, mapping.getSourceSchema(), getSourceDataTableMapping().getDataTableId(mapping.getSourceSchema().getId()));
      IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) mapping.getSourceSchema()).getSystemSchema();
      String deleted_column_name = schema_manager.getColumnPhysicalName(session, system_schema, system_schema.getColumn("__DELETED"));
      String eov_column_name = schema_manager.getColumnPhysicalName(session, system_schema, system_schema.getColumn("__EOV"));

      // The WHERE clause keeps only live source rows; its ? for __DELETED comes after all
      // default-value placeholders in the select list.
      String stmt = "INSERT INTO " + insert_table_name + "(" + insert_columns.toString() + ") " + "SELECT " + select_columns.toString() + " FROM " +
                       select_table_name + " V WHERE V." + eov_column_name + " IS NULL AND V." + deleted_column_name + "=?";

      // For a single-row target, only source rows whose __NEXT is NULL are copied; those link
      // columns are already absent from both column lists.
      if (mapping.getTargetSchema().isSingleRow()) {
         String next_column_name = schema_manager.getColumnPhysicalName(session, system_schema, system_schema.getColumn("__NEXT"));

         stmt += (" AND " + next_column_name + " IS NULL");
      }

      try {
         PreparedStatement pstmt = createAutonomousPreparedStatement(session, stmt);

         try {
            // Placeholders are numbered in order: one per non-derived default column, then the
            // __DELETED flag. With two such default columns, the defaults bind to 1 and 2 and the
            // 0 goes to 3.
            int index = 1;

            for (IloColumn column : mapping.getDefaultValueColumns()) {
               if (column.isDerived()) {
                  continue;
               }

               setValue(session, pstmt.getConnection(), pstmt, index++, (ilog.odm.datasvc.internal.IloColumn) column, column.getDefaultValue());
            }

            pstmt.setInt(index, 0);
            pstmt.executeUpdate();
         } finally {
            pstmt.close();
         }
      } catch (SQLException e) {
         throw getDataException(session, e);
      }
   }

   /**
    * Return the mapping schema
    * @return the mapping schema
    */
   private IloSchema getMappingSchema() {
      // Built once and cached in schemaCatalog, so every later call returns the same schema
      // object. It is an in-memory schema named MigrationOidMap with one long column, MappingId,
      // marked partitioned so each target data table gets its own partition.
      if (schemaCatalog == null) {
         IloCatalog catalog = new IloCatalog("sys");
         IloSchemaImpl schema = new IloSchemaImpl(MAPPING_TABLE_NAME, new ilog.odm.scenario.data.IloColumn[] { IloColumnImpl.makeLongColumn(MAPPING_ID, false) }, new int[0]);
         IloSystemSchema system_schema = new IloSystemSchema(schema);

         system_schema.setPartitioned(true);
         system_schema.setNaming(1);
         schema.setSystemSchema(system_schema);
         catalog.addSchema(schema);
         schemaCatalog = catalog;
      }
      
      return schemaCatalog.getTableSchema(MAPPING_TABLE_NAME);
   }

   /**
    * Create the mapping table.
    * 
    * @param session the session
    * @param source the source schema
    * @param target the target schema
    */
   private void createMappingTable(IloTransactionalSession session, IloSchema source, IloSchema target) throws IloDataException {
      IloSchemaManagerImpl schema_manager = (IloSchemaManagerImpl) session.getRepositoryManager().getSchemaManager();
      String select_table_name = schema_manager.getSchemaPartitionPhysicalName(session, source, getSourceDataTableMapping().getDataTableId(source.getId()));
      IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) source).getSystemSchema();
      String deleted_column_name = schema_manager.getColumnPhysicalName(session, system_schema, system_schema.getColumn("__DELETED"));
      String eov_column_name = schema_manager.getColumnPhysicalName(session, system_schema, system_schema.getColumn("__EOV"));

      IloSchema mapping_schema = getMappingSchema();
      Long target_table_id = getTargetDataTableMapping().getDataTableId(target.getId());

      // createSchema is followed by removing and re-creating the partition for the target table
      // id, so any rows already in that partition are discarded before filling.
      session.getRepositoryManager().getSchemaManager().createSchema(session, mapping_schema);
      session.getRepositoryManager().getSchemaManager().removeSchemaPartition(session, mapping_schema, target_table_id);
      session.getRepositoryManager().getSchemaManager().createSchemaPartition(session, mapping_schema, target_table_id);

      String mapping_table_name = schema_manager.getSchemaPartitionPhysicalName(session, mapping_schema, target_table_id);
      String mapping_column_name = schema_manager.getColumnPhysicalName(session, mapping_schema, mapping_schema.getColumn(MAPPING_ID));

      try {
         Map<Long, Long> oids = new HashMap<Long, Long>();
         // Collects the OBJECT_ID of each live source row and asks the row factory for a new row
         // id of the target schema; the HashMap is keyed by source id, so a repeated id keeps only
         // the last allocated value.
         PreparedStatement pstmt = createAutonomousPreparedStatement(session, "SELECT " + "OBJECT_ID" + " FROM " + select_table_name + " WHERE " + eov_column_name +
                          " IS NULL AND " + deleted_column_name + "=?");

         try {
            // Binds 0 to the __DELETED placeholder.
            pstmt.setInt(1, 0);

            ResultSet rs = pstmt.executeQuery();

            try {
               while (rs.next()) {
                  oids.put(rs.getLong(1), session.getRepositoryManager().getPersistentRowFactory().getRowId(target));
               }
            } finally {
               rs.close();
            }
         } finally {
            pstmt.close();
         }

         pstmt = createAutonomousPreparedStatement(session, "INSERT INTO " + mapping_table_name + "(" + "OBJECT_ID" + "," + mapping_column_name + ") "
                                                                                                                    + "VALUES(?,?)");
         try {
            // Inserts run one by one with auto-commit turned off and a single commit at the end;
            // the connection's earlier auto-commit setting is restored in finally, whether or not
            // the commit was reached.
            boolean auto_commit = pstmt.getConnection().getAutoCommit();

            if (auto_commit) {
               pstmt.getConnection().setAutoCommit(false);
            }

            try {
               for (Iterator<Map.Entry<Long, Long>> i = oids.entrySet().iterator(); i.hasNext();) {
                  Map.Entry<Long, Long> entry = i.next();

                  pstmt.setLong(1, entry.getKey().longValue());
                  pstmt.setLong(2, entry.getValue().longValue());
                  pstmt.executeUpdate();
               }

               pstmt.getConnection().commit();
            } finally {
               pstmt.getConnection().setAutoCommit(auto_commit);
            }
         } finally {
            pstmt.close();
         }
      } catch (SQLException e) {
         throw getDataException(session, e);
      }
   }

   /**
    * Remove the mapping table.
    *
    * @param session the session
    * @param mapping the mapping
    */
   private void removeMappingTable(IloTransactionalSession session, IloRepositoryScenarioMigrator.IloRepositoryMigrationMapping mapping) throws IloDataException {
      IloSchema mapping_schema = getMappingSchema();
      Long target_table_id = getTargetDataTableMapping().getDataTableId(mapping.getTargetSchema().getId());

      // Only the partition for this target table id is removed; the MigrationOidMap schema itself
      // is left in place.
      session.getRepositoryManager().getSchemaManager().removeSchemaPartition(session, mapping_schema, target_table_id);
   }

   /**
    * Nothing is set up in advance; every statement is built and prepared inside execute.
    */
   @Override
   public void prepare(Properties properties) throws IloDataException {
      // NOP
   }

   @Override
   public Object execute(IloTransactionalSession session) throws IloDataException {
      // Mappings are handled one after another; the first failure ends the loop, so later mappings
      // are not processed.
      for (IloRepositoryScenarioMigrator.IloRepositoryMigrationMapping mapping : getMigrationCommands().getRepositoryMappings()) {
    	  
    	 // already migrated
    	 if (alreadyMigrated.contains(mapping.getTargetSchema().getId())) {
    		 // The check uses the target schema id, so two mappings with the same target are
    		 // treated as one.
    		 continue;
    	 }
    	 
    	 // if table was not materialized
    	 if (IloSystemModel.DATA_NOT_MATERIALIZED.equals(getSourceDataTableMapping().getDataTableTcn(mapping.getSourceSchema().getId()))) {
    		 // DATA_NOT_MATERIALIZED is the receiver of equals, so a null TCN simply fails the
    		 // test instead of throwing.
    		 continue;
    	 }
    	 
         try {
            StringBuffer insert_columns = getInsertColumns(session, mapping.getTargetSchema(), mapping.getTargetColumns(), mapping.getDefaultValueColumns());

            // Equal schema ids let rows keep their source OBJECT_ID; different ids need the lookup
            // table so each copied row gets a row id allocated for the target schema.
            if (mapping.getSourceSchema().getId().equals(mapping.getTargetSchema().getId())) { // same schema
               StringBuffer select_columns = getSelectColumns(session, mapping.getSourceSchema(), mapping.getTargetSchema(), mapping.getSourceColumns(), mapping.getTargetColumns(),
                                                mapping.getDefaultValueColumns());

               remapInDatabase(session, mapping, select_columns, insert_columns);
            } else {
               try {
                  // The lookup partition must be filled before the copy, since the select's
                  // subqueries read it; the finally block removes it even when creation or the
                  // copy fails.
                  createMappingTable(session, mapping.getSourceSchema(), mapping.getTargetSchema());

                  StringBuffer select_columns = getMappingSelectColumns(session, mapping.getSourceSchema(), mapping.getTargetSchema(), mapping.getSourceColumns(), mapping.getTargetColumns(),
                                                   mapping.getDefaultValueColumns());

                  remapInDatabase(session, mapping, select_columns, insert_columns);
               } finally {
                  removeMappingTable(session, mapping);
               }
            }
         } catch (Exception e) {
            // Any exception, including IloDataException from the helpers, is wrapped with the
            // source schema id, the source column list and the cause's message as message
            // arguments.
            throw new IloMigrationException("ilog.odm.datasvc.MigrationException",
                                            new Object[] { mapping.getSourceSchema().getId(), mapping.getSourceColumns().toString(), e.getMessage() }, e);

         }
      }

      // Returns null; the result of the call is the rows written to the target tables.
      return null;
   }
}
