/*
 * Finds, for one workspace, the highest scenario update counter and the highest scenario lock TCN.
 * Both are reached through FolderItem rows of that workspace whose type column is 1. The caller
 * sets the workspace system id and the system catalog, then calls execute. execute runs the
 * update-counter query, loads the Scenario row with that counter, then runs the lock query. It
 * stores the results in fields that the getters read afterwards and itself returns null.
 */
package ilog.odm.datasvc.impl.persist;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.IloSessionQueryFilter;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.sql.IloQuery;
import ilog.odm.datasvc.persist.sql.IloSchemaManagerImpl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

/**
 *
 * IloGetWorkspaceLastUpdatedItemsQuery determines the items which were last
 * updated on a given workspace.
 *
 *
 */
public class IloGetWorkspaceLastUpdatedItemsQuery extends IloQuery {

   /**
    * The copyright notice
    */
   public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

   /**
    * The workspace system id.
    */
   private Long workspaceSystemId;

   /**
    * The system catalog.
    */
   private IloSchemaCatalog systemCatalog;

   /**
    * The last updated item. null if there is no item updated.
    */
   private IloPersistentRow lastUpdatedScenario;

   /**
    * The TCN of the last scenario lock in the workspace.
    */
   private Long lastScenarioLockTcn;

   /**
    * Return the workspace system id.
    *
    * @return the workspace system id
    */
   public Long getWorkspaceSystemId() {
      return workspaceSystemId;
   }

   /**
    * Set the workspace system id.
    *
    * @param id the workspace id
    */
   public void setWorkspaceSystemId(Long id) {
      workspaceSystemId = id;
   }

   /**
    * Return the system catalog
    *
    * @return the system catalog
    */
   public IloSchemaCatalog getSystemCatalog() {
      return systemCatalog;
   }

   /**
    * Set the system catalog
    *
    * @param system_catalog the system catalog
    */
   public void setSystemCatalog(IloSchemaCatalog system_catalog) {
      this.systemCatalog = system_catalog;
   }

   /**
    * Return the last updated scenario. null if none.
    *
    * @return the last updated scenario
    */
   public IloPersistentRow getLastUpdatedScenario() {
      return lastUpdatedScenario;
   }

   /**
    * Return the last scenario lock TCN.
    * @return the last TCN
    */
   public Long getLastScenarioLockTcn() {
      return lastScenarioLockTcn;
   }

   /**
    * Return the last scenario update TCN.
    *
    * @param session the session
    * @return the TCN
    */
   protected Long getLastScenarioUpdateTcn(IloTransactionalSession session) throws IloDataException {
      try {
         // Table and column names in the SQL are the physical names the schema manager resolves
         // for this session, not the logical names passed to getTableSchema and getColumn.
         IloSchemaManagerImpl schema_manager = (IloSchemaManagerImpl) session.getRepositoryManager().getSchemaManager();
         IloSchema scenario_schema = getSystemCatalog().getTableSchema("Scenario");
         IloSchema folder_schema = getSystemCatalog().getTableSchema("FolderItem");

         StringBuffer query = new StringBuffer();
         // The query joins FolderItem F to Scenario S on F.reference = S.OBJECT_ID, keeps folder
         // rows of this workspace whose type is 1, and takes the largest update counter among the
         // joined scenarios.
         query.append("SELECT MAX(S.").append(schema_manager.getColumnPhysicalName(session, scenario_schema, scenario_schema.getColumn("update_counter")));
         query.append(")").
               append(" FROM ").append(schema_manager.getSchemaPhysicalName(session, folder_schema)).append(" F, ").
               append(schema_manager.getSchemaPhysicalName(session, scenario_schema)).append(" S ").
               append("WHERE F.").append(schema_manager.getColumnPhysicalName(session, folder_schema, folder_schema.getColumn("WORKSPACE_ID")));
         query.append("=? ").
               append("AND F.").append(schema_manager.getColumnPhysicalName(session, folder_schema, folder_schema.getColumn("type"))).
               append("=").append(1);
         query.append(
               " AND F.").append(schema_manager.getColumnPhysicalName(session, folder_schema, folder_schema.getColumn("reference"))).
               append("=").append("S.").append("OBJECT_ID");

         PreparedStatement pstmt = createPreparedStatement(session, query.toString());

         // The result set and statement are closed in finally blocks, so they are released on both
         // return paths and when an SQLException is thrown; that exception becomes an
         // IloDataException below.
         try {
            // Binds the single ? placeholder; the workspace id must have been set, since longValue
            // on a null id throws NullPointerException.
            pstmt.setLong(1, getWorkspaceSystemId().longValue());

            ResultSet rs = pstmt.executeQuery();

            try {
               if (rs.next()) {
                  // MAX over no matching rows still yields one row holding SQL NULL, which getLong
                  // reports as 0, so only wasNull tells a workspace with no scenarios from a real
                  // counter of 0.
                  Long result = rs.getLong(1);

                  if (rs.wasNull() == false) {
                     return result;
                  }
               }

               // Reached when the row is missing or its maximum is NULL; callers treat null as
               // "nothing found".
               return null;
            } finally {
               rs.close();
            }
         } finally {
            pstmt.close();
         }
      } catch (SQLException e) {
         throw getDataException(session, e);
      }
   }

   /**
    * Return the last locked scenario TCN.
    * @param session the session
    * @return the TCN
    */
   protected Long getLastScenarioLockTcn(IloTransactionalSession session) throws IloDataException {

      try {
         IloSchemaManagerImpl schema_manager = (IloSchemaManagerImpl) session.getRepositoryManager().getSchemaManager();
         IloSchema lockable_schema = getSystemCatalog().getTableSchema("ScenarioLockable");
         IloSchema folder_schema = getSystemCatalog().getTableSchema("FolderItem");

         StringBuffer buffer = new StringBuffer();

         // Same shape as the update-counter query, but the join is F.reference = L.REFERENCE_ID
         // against ScenarioLockable and the maximum is taken over LOCK_TCN.
         buffer.append("SELECT MAX(L.").
               append(schema_manager.getColumnPhysicalName(session, lockable_schema, lockable_schema.getColumn("LOCK_TCN")));
         buffer.append(")").
               append(" FROM ").append(schema_manager.getSchemaPhysicalName(session, folder_schema)).append(" F, ").
               append(schema_manager.getSchemaPhysicalName(session, lockable_schema)).append(" L ").
               append("WHERE F.").append(schema_manager.getColumnPhysicalName(session, folder_schema, folder_schema.getColumn("WORKSPACE_ID")));
         buffer.append("=? ").
               append("AND F.").append(schema_manager.getColumnPhysicalName(session, folder_schema, folder_schema.getColumn("type"))).
               append("=").append(1);
         buffer.append(
               " AND F.").append(schema_manager.getColumnPhysicalName(session, folder_schema, folder_schema.getColumn("reference"))).
               append("=").append("L.").append(schema_manager.getColumnPhysicalName(session, lockable_schema, lockable_schema.getColumn("REFERENCE_ID")));

         PreparedStatement pstmt = createPreparedStatement(session, buffer.toString());

         try {
            pstmt.setLong(1, getWorkspaceSystemId().longValue());

            ResultSet rs = pstmt.executeQuery();

            try {
               if (rs.next()) {
                  // As above, a NULL maximum from an empty join becomes a null return rather than
                  // 0.
                  Long result = rs.getLong(1);

                  if (rs.wasNull() == false) {
                     return result;
                  }
               }

               return null;
            } finally {
               rs.close();
            }
         } finally {
            pstmt.close();
         }
      } catch (SQLException e) {
         throw getDataException(session, e);
      }
   }

   /**
    * The update TCN drives a second lookup by update_counter, while the lock TCN is read
    * independently, so a workspace can get a lock TCN even when no scenario counter is found.
    */
   public Object execute(IloTransactionalSession session) throws IloDataException {
      Long update_tcn = getLastScenarioUpdateTcn(session);

      // lastUpdatedScenario is assigned only inside this branch, so on a fresh query object it
      // stays null when no counter is found.
      if (update_tcn != null) {
         IloSchema scenario_schema = getSystemCatalog().getTableSchema("Scenario");

         IloSessionQueryFilter filter = new IloSessionQueryFilter();

         // Selects Scenario rows whose update_counter equals the maximum just found for this
         // workspace.
         filter.equals("update_counter", update_tcn);

         Collection<IloPersistentRow> rows = session.selectObjects(scenario_schema, filter, false);

         // If several rows share that counter value, only the first one the collection iterates is
         // kept; an empty result gives null.
         lastUpdatedScenario = (rows.isEmpty()) ? null : rows.iterator().next();
      }

      // Runs whether or not a scenario was found; it is null when the workspace has no matching
      // lock rows.
      lastScenarioLockTcn = getLastScenarioLockTcn(session);

      // Results are read through getLastUpdatedScenario and getLastScenarioLockTcn, not from the
      // return value.
      return null;
   }
}
