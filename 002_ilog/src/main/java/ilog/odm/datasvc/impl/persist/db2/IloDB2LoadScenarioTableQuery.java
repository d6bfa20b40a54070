/*
 * Loads scenario table rows on DB2 after staging the requested object ids in the declared global
 * temporary table SESSION.TMP. collectRows declares the table, fills it, indexes it and hands
 * control to the parent's collectRows. It drops the table in a finally block even when loading
 * fails. All three temporary-table steps are skipped when the oid map is empty. prepare must run
 * first so the optional tablespace from DB2_TEMPORARY_TABLESPACE_NAME is known when the table is
 * declared.
 */
package ilog.odm.datasvc.impl.persist.db2;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.impl.persist.IloLoadScenarioTableQuery;
import ilog.odm.datasvc.impl.persist.IloOidTcnKey;
import ilog.odm.datasvc.persist.IloCache;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.sql.IloRowCollection;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class IloDB2LoadScenarioTableQuery
    extends IloLoadScenarioTableQuery {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
    
    /**
     * Null when the property is absent; the table is then declared without an IN clause and DB2
     * chooses the tablespace.
     */
    private String temporaryTablespaceName;

    @Override
    public void prepare(Properties properties)
                 throws IloDataException {
        super.prepare(properties);
        temporaryTablespaceName =
                properties.getProperty("DB2_TEMPORARY_TABLESPACE_NAME");
    }

    /**
     * Name of the single BIGINT column declared in createOIDTable; the two must stay in agreement.
     */
    @Override
    protected String getOIDColumnName() {
        return "OBJECT_ID";
    }

    /**
     * DB2 places declared temporary tables in the SESSION schema, so the name keeps that
     * qualifier.
     */
    @Override
    protected String getOIDTableName() {
        return "SESSION.TMP";
    }

    @Override
    protected void collectRows(IloTransactionalSession session,
                               StringBuffer select_buffer,
                               IloRowCollection result, Map<Long,Integer> oids,
                               IloCache<IloOidTcnKey,Serializable[]> rowCache,
                               IloLoadScenarioTableQuery.IloLoadedTableCollector tableCache)
                        throws IloDataException {
        // The declare sits outside the try, so a failed declare does not lead to a DROP of a table
        // that was never created.
        if (!oids.isEmpty()) createOIDTable(session);
        try {
            if (!oids.isEmpty()) fillOIDTable(session, oids);
            super.collectRows(session, select_buffer,
                              result, oids,
                              rowCache, tableCache);
        } finally {
            if (!oids.isEmpty()) dropOIDTable(session);
        }
    }

    private void createOIDTable(IloTransactionalSession session)
                         throws IloDataException {
        try {
            // ON COMMIT DELETE ROWS empties the table at each commit, and NOT LOGGED skips logging
            // of its inserts; the table itself lasts until dropOIDTable.
            StringBuilder sb =
                new StringBuilder("DECLARE GLOBAL TEMPORARY TABLE " +
                                  getOIDTableName() +
                                  " (OBJECT_ID BIGINT NOT NULL) ON COMMIT DELETE ROWS NOT LOGGED");
            if (temporaryTablespaceName != null) {
                sb.append(" IN " + temporaryTablespaceName);
            }
            PreparedStatement pstmt =
                createPreparedStatement(session, sb.toString());
            try {
                pstmt.executeUpdate();
            } finally {
                pstmt.close();
            }
        } catch (SQLException e) {
            throw getDataException(session, e);
        }
    }

    private void fillOIDTable(IloTransactionalSession session,
                              Map<Long,Integer> oids)
                       throws IloDataException {
        try {
            // Ids go in ten at a time through one multi-row VALUES statement, then the remainder
            // one by one, with a single iterator shared by both loops. Example: 23 ids give 2
            // ten-row inserts and then 3 single inserts.
            int loop = oids.size() / 10;
            Iterator<Long> oid = oids.keySet().iterator();
            PreparedStatement pstmt =
                createPreparedStatement(session, "INSERT INTO " + getOIDTableName() +
                                        " VALUES(?),(?),(?),(?),(?),(?),(?),(?),(?),(?)");
            try {
                for (int i = 0; i < loop; i++) {
                    pstmt.setLong(1, oid.next());
                    pstmt.setLong(2, oid.next());
                    pstmt.setLong(3, oid.next());
                    pstmt.setLong(4, oid.next());
                    pstmt.setLong(5, oid.next());
                    pstmt.setLong(6, oid.next());
                    pstmt.setLong(7, oid.next());
                    pstmt.setLong(8, oid.next());
                    pstmt.setLong(9, oid.next());
                    pstmt.setLong(10, oid.next());
                    pstmt.executeUpdate();
                }
            } finally {
                pstmt.close();
            }
            loop = oids.size() % 10;
            pstmt =
                createPreparedStatement(session,
                                        "INSERT INTO " + getOIDTableName() + " VALUES(?)");
            try {
                for (int i = 0; i < loop; i++) {
                    pstmt.setLong(1, oid.next());
                    pstmt.executeUpdate();
                }
            } finally {
                pstmt.close();
            }

            // The unique index is built only after all inserts, so the inserts run without index
            // upkeep; map keys are distinct, so the uniqueness holds.
            pstmt =
                    createPreparedStatement(session,
                                            "CREATE UNIQUE INDEX " + getOIDTableName() + "_IDX ON  " + getOIDTableName() + "  (OBJECT_ID)" );
                try {
                    pstmt.executeUpdate();
                } finally {
                    pstmt.close();
                }

        } catch (SQLException e) {
            throw getDataException(session, e);
        }
    }

    /**
     * Dropping frees the name for the next collectRows on this session, because DB2 rejects
     * declaring a temporary table that already exists in the session.
     */
    private void dropOIDTable(IloTransactionalSession session)
                       throws IloDataException {
        try {
            PreparedStatement pstmt =
                createPreparedStatement(session, "DROP TABLE " + getOIDTableName());
            try {
                pstmt.executeUpdate();
            } finally {
                pstmt.close();
            }
        } catch (SQLException e) {
            throw getDataException(session, e);
        }
    }
}
