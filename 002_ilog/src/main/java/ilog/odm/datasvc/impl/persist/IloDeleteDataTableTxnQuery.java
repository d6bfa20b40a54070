/*
 * Purges old transactional row versions from data-table partitions, one pending clean request at a
 * time. execute repeatedly calls pickDataClean, which claims a DataClean request whose CLEAN_TCN
 * is set and CLEAN_DATE is unset, for a table linked to a scenario of the scenario catalog, by
 * stamping CLEAN_DATE and committing. deleteTxnRows then removes every version at or below that
 * TCN that has ended or is flagged deleted, committing in batches. The request is then reread and
 * released, so it can be claimed again if a newer TCN arrived meanwhile. Both catalogs must be set
 * before execute, since every step reads them.
 */
package ilog.odm.datasvc.impl.persist;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.IloSessionQueryFilter;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.model.IloSystemSchema;
import ilog.odm.datasvc.persist.sql.IloQuery;
import ilog.odm.datasvc.persist.sql.IloSchemaManagerImpl;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.utils.IloLogger;
import ilog.odms.utils.logging.IloOdmsLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IloDeleteDataTableTxnQuery extends IloQuery {

   public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
   private static Logger LOG = IloLogger.getDataServiceLogger();

   /**
    * The property is read as "ilog.edi.datasvc." plus this name from getProperties(); when
    * present, its integer value replaces DEFAULT_CLEAN_DATA_BUFFER as the number of deletions per
    * commit.
    */
   public static final String CLEAN_DATA_BUFFER_PROPERTY = "CLEAN_DATA_BUFFER";
   public static final int DEFAULT_CLEAN_DATA_BUFFER = 10000;

   private IloSchemaCatalog systemCatalog;
   private IloSchemaCatalog scenarioCatalog;


   public IloSchemaCatalog getSystemCatalog() {
      return systemCatalog;
   }
   public void setSystemCatalog(IloSchemaCatalog system_catalog) {
      systemCatalog = system_catalog;
   }
   public IloSchemaCatalog getScenarioCatalog() {
      return scenarioCatalog;
   }
   public void setScenarioCatalog(IloSchemaCatalog scenario_catalog) {
      scenarioCatalog = scenario_catalog;
   }

   /**
    * Builds a join of DataClean (D) to ScenarioDataTable (SD) on TABLE_ID, and of SD to Scenario
    * (S) on SCENARIO_ID = S.OBJECT_ID. It keeps requests with CLEAN_TCN set and CLEAN_DATE null
    * whose scenario has catalog_id equal to the single parameter. Every table and column name is
    * turned into its physical name through the session's schema manager, and the select list is
    * OBJECT_ID followed by all DataClean columns in schema order.
    */
   protected String getPickDataCleanStatement(IloTransactionalSession session) throws IloDataException {
      IloSchemaManagerImpl schema_manager = (IloSchemaManagerImpl)session.getRepositoryManager().getSchemaManager();
      IloSchema scenario_schema = getSystemCatalog().getTableSchema("Scenario");
      IloSchema scenario_data_schema = getSystemCatalog().getTableSchema("ScenarioDataTable");
      IloSchema dataclean_schema = getSystemCatalog().getTableSchema("DataClean");
      IloColumn catalog_id_column = scenario_schema.getColumn("catalog_id");
      IloColumn scenario_id_column = scenario_data_schema.getColumn("SCENARIO_ID");
      IloColumn table_id_column = scenario_data_schema.getColumn("TABLE_ID");
      IloColumn dataclean_table_id = dataclean_schema.getColumn("TABLE_ID");
      IloColumn dataclean_tcn_column = dataclean_schema.getColumn("CLEAN_TCN");
      IloColumn dataclean_date_column = dataclean_schema.getColumn("CLEAN_DATE");
      StringBuffer stmt = new StringBuffer("SELECT D.OBJECT_ID");
      List<IloColumn> columns = dataclean_schema.getColumnsList();
      for (int i = 0;i < columns.size();i++) {
         IloColumn column = columns.get(i);
         stmt.append(", D."+schema_manager.getColumnPhysicalName(session,dataclean_schema,column));
      }
      stmt.append(" FROM "+schema_manager.getSchemaPhysicalName(session,dataclean_schema)+" D, ");
      stmt.append(schema_manager.getSchemaPhysicalName(session,scenario_data_schema)+" SD, ");
      stmt.append(schema_manager.getSchemaPhysicalName(session,scenario_schema)+" S WHERE ");
      stmt.append("D."+schema_manager.getColumnPhysicalName(session,dataclean_schema,dataclean_tcn_column)+" IS NOT NULL AND ");
      stmt.append("D."+schema_manager.getColumnPhysicalName(session,dataclean_schema,dataclean_date_column)+" IS NULL AND ");
      stmt.append("D."+schema_manager.getColumnPhysicalName(session,dataclean_schema,dataclean_table_id)+"=SD."+schema_manager.getColumnPhysicalName(session,scenario_data_schema,table_id_column)+" AND ");
      stmt.append("SD."+schema_manager.getColumnPhysicalName(session,scenario_data_schema,scenario_id_column)+"="+"S.OBJECT_ID AND ");
      stmt.append("S."+schema_manager.getColumnPhysicalName(session,scenario_schema,catalog_id_column)+"=?");
      return stmt.toString();
   }

   /**
    * Returns the first request it manages to claim, or null when none qualify. Each candidate from
    * the join is selected again by OBJECT_ID and its CLEAN_TCN and CLEAN_DATE are checked again on
    * that fresh row, so a request whose CLEAN_DATE became set after the join is skipped.
    */
   protected IloPersistentRow pickDataClean(IloTransactionalSession session) throws IloDataException {
      PreparedStatement pstmt;
      ResultSet rs;
      try {
         IloSchema dataclean_schema = getSystemCatalog().getTableSchema("DataClean");
         pstmt = createPreparedStatement(session,getPickDataCleanStatement(session));
         try {
            pstmt.setString(1,getScenarioCatalog().getId());
            rs = pstmt.executeQuery();
            try {
               for (IloPersistentRow dataclean_row : getRows(session,dataclean_schema,rs,null)) {
                  IloSessionQueryFilter filter = new IloSessionQueryFilter();
                  filter.equals("OBJECT_ID",dataclean_row.getRowId());
                  Iterator current_rows_iterator = session.selectObjects(dataclean_schema,filter,true).iterator();
                  if (current_rows_iterator.hasNext()) {
                     IloPersistentRow current_row = (IloPersistentRow)current_rows_iterator.next();
                     // When the fresh row no longer qualifies, the transaction is still committed
                     // and the next candidate is tried.
                     if (current_row.getValue("CLEAN_TCN")!=null&&current_row.getValue("CLEAN_DATE")==null) {
                        // CLEAN_DATE set to the database timestamp marks the request as taken;
                        // committing at once makes the claim durable before the long deletion
                        // starts, and execute clears it afterwards.
                        current_row.setDateTimeValue("CLEAN_DATE",IloPersistentRow.RDBMS_TIMESTAMP);
                        session.update(current_row);
                        session.getConnection().commit();
                        return current_row;
                     } else
                        session.getConnection().commit();
                  }
               }
            } finally {
               rs.close();
            }
         } finally {
            pstmt.close();
         }
         // Reached only when no candidate passed the recheck, which ends the loop in execute.
         return null;
      } catch (IloDataException e) {
         // Data exceptions pass through unchanged, so only SQLException is converted through
         // getDataException.
         throw e;
      } catch (SQLException e) {
         throw getDataException(session,e);
      }
   }

   /**
    * Works in two phases on the partition for data_table_id: first it reads the (OBJECT_ID, __TCN)
    * pairs to remove, then it deletes each exact version. A version is selected when its __TCN is
    * at most data_table_tcn and either __EOV is set or __DELETED is 1. For example, with a TCN of
    * 50, an ended version at 40 is removed, a live version at 40 is kept, and any version at 60 is
    * kept. The result set is closed before the first DELETE runs.
    */
   protected void deleteTxnRows(IloTransactionalSession session,IloSchema schema,Long data_table_id,Long data_table_tcn) throws IloDataException {
      PreparedStatement pstmt;
      ResultSet rs;
      try {
         IloSchemaManagerImpl schema_manager = (IloSchemaManagerImpl)session.getRepositoryManager().getSchemaManager();
         // The system columns come from the system schema behind the table schema, so schema must
         // be an IloSchemaImpl.
         IloSystemSchema system_schema = (IloSystemSchema)((IloSchemaImpl)schema).getSystemSchema();
         IloColumn delete_column = system_schema.getColumn("__DELETED");
         IloColumn eov_column = system_schema.getColumn("__EOV");
         IloColumn tcn_column = system_schema.getColumn("__TCN");
         String select_stmt = "SELECT "+"OBJECT_ID"+", "+schema_manager.getColumnPhysicalName(session,system_schema,tcn_column)+" FROM "+schema_manager.getSchemaPartitionPhysicalName(session,schema,data_table_id)+" WHERE "+schema_manager.getColumnPhysicalName(session,system_schema,tcn_column)+"<=? AND ("+schema_manager.getColumnPhysicalName(session,system_schema,eov_column)+" IS NOT NULL OR "+schema_manager.getColumnPhysicalName(session,system_schema,delete_column)+"=?) "+"ORDER BY "+"OBJECT_ID"+", "+schema_manager.getColumnPhysicalName(session,system_schema,tcn_column);
         List<Long> oids = new ArrayList<Long>();
         List<Long> tcns = new ArrayList<Long>();
         pstmt = createPreparedStatement(session,select_stmt);
         try {
            pstmt.setLong(1,data_table_tcn.longValue());
            // The value 1 selects rows flagged as deleted in __DELETED.
            pstmt.setInt(2,1);
            rs = pstmt.executeQuery();
            try {
               while (rs.next()) {
                  oids.add(Long.valueOf(rs.getLong(1)));
                  tcns.add(Long.valueOf(rs.getLong(2)));
               }
            } finally {
               rs.close();
            }
         } finally {
            pstmt.close();
         }
         String delete_stmt = "DELETE FROM "+schema_manager.getSchemaPartitionPhysicalName(session,schema,data_table_id)+" WHERE "+"OBJECT_ID"+"=? AND "+schema_manager.getColumnPhysicalName(session,system_schema,tcn_column)+"=?";
         int total_cpt = oids.size();
         // start_nanos also acts as a flag: 0 means FINE logging is off, and both timing messages
         // are skipped.
         long start_nanos = (LOG.isLoggable(Level.FINE))?System.nanoTime():0;
         if (start_nanos!=0)
            LOG.fine("Cleaning "+total_cpt+" row(s) in "+schema.getId()+"("+data_table_id+")");
         pstmt = createPreparedStatement(session,delete_stmt);
         try {
            // The value is used as a modulus below, so the property must parse as a positive
            // integer.
            int clean_data_buffer = DEFAULT_CLEAN_DATA_BUFFER;
            String clean_data_buffer_property = getProperties().getProperty("ilog.edi.datasvc."+CLEAN_DATA_BUFFER_PROPERTY);
            if (clean_data_buffer_property!=null)
               clean_data_buffer = Integer.parseInt(clean_data_buffer_property);
            Connection cxn = session.getConnection();
            int cpt = 0;
            // Deletions are committed in batches of clean_data_buffer rows
            for (int i = 0;i < total_cpt;i++) {
               pstmt.setLong(1,oids.get(i).longValue());
               pstmt.setLong(2,tcns.get(i).longValue());
               pstmt.executeUpdate();
               cpt++;
               // Example: 25000 rows with a buffer of 10000 commit at 10000 and 20000, with cpt
               // reset each time; the last 5000 are committed after the loop. Commits go straight
               // to the connection, so batches already committed stay deleted if a later one
               // fails.
               if (cpt%clean_data_buffer==0) {
                  cxn.commit();
                  if (LOG.isLoggable(Level.FINER))
                     LOG.finer("Buffer of "+cpt+" row(s) cleaned in "+schema.getId()+"("+data_table_id+")");
                  cpt = 0;
               }
            }
            // Commits the final partial batch; when the total is an exact multiple of the buffer,
            // cpt is 0 here and nothing more is committed.
            if (cpt!=0) {
               cxn.commit();
               if (LOG.isLoggable(Level.FINER))
                  LOG.finer("Buffer of "+cpt+" row(s) cleaned in "+schema.getId()+"("+data_table_id+")");
            }
            if (start_nanos!=0) {
               long total_time_nanos = System.nanoTime()-start_nanos;
               LOG.fine(total_cpt+" row(s) cleaned in "+schema.getId()+"("+data_table_id+") in "+IloOdmsLogger.formatNanos(total_time_nanos));
            }
         } finally {
            pstmt.close();
         }
      } catch (IloDataException e) {
         throw e;
      } catch (SQLException e) {
         throw getDataException(session,e);
      }
   }

   @Override
   public Object execute(IloTransactionalSession session) throws IloDataException {
      try {
         IloPersistentRow dataclean_row = null;
         IloSchema dataclean_schema = getSystemCatalog().getTableSchema("DataClean");
         while ((dataclean_row = pickDataClean(session))!=null) {
            // The table schema is looked up in the scenario catalog by the claimed row's "name"
            // value, and its TABLE_ID and CLEAN_TCN choose the partition and the cutoff.
            IloSchema schema = getScenarioCatalog().getTableSchema((String)dataclean_row.getValue("name"));
            deleteTxnRows(session,schema,(Long)dataclean_row.getValue("TABLE_ID"),(Long)dataclean_row.getValue("CLEAN_TCN"));
            // The request is read again after deletion to see whether CLEAN_TCN changed meanwhile.
            // Example: claimed at 50 and raised to 80 by another session during the purge, 80
            // differs from 50, so CLEAN_TCN stays 80. Only CLEAN_DATE is cleared, and the next
            // pickDataClean call claims it again. When the value is unchanged, CLEAN_TCN is
            // cleared too and the request is finished.
            IloSessionQueryFilter filter = new IloSessionQueryFilter();
            filter.equals("OBJECT_ID",dataclean_row.getRowId());
            Collection<IloPersistentRow> rows = session.selectObjects(dataclean_schema,filter,true);
            // If the request row was removed during the purge, there is nothing to release.
            if (!rows.isEmpty()) {
               Long previous_clean_tcn = (Long)dataclean_row.getValue("CLEAN_TCN");
               dataclean_row = rows.iterator().next();
               Long new_clean_tcn = (Long)dataclean_row.getValue("CLEAN_TCN");
               if (previous_clean_tcn.equals(new_clean_tcn))
                  dataclean_row.setValue("CLEAN_TCN",null);
               dataclean_row.setDateTimeValue("CLEAN_DATE",null);
               session.update(dataclean_row);
               session.getConnection().commit();
            }
         }
         return null;
      } catch (IloDataException e) {
         throw e;
      } catch (SQLException e) {
         throw getDataException(session,e);
      }
   }

}
