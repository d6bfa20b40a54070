/*
 * Persists objects in Derby by specializing the generic object manager. Prepared statements get
 * fetch and batch sizes from properties, locking reads get Derby lock clauses, and persistent ids
 * are reserved in blocks from a SEQUENCES table row. Double values are clamped into Derby's range
 * by an IloSQLDoubleHelper on both read and write. An inner properties manager creates the
 * properties table on demand and ignores one specific insert error. initialize must run before
 * createPreparedStatement, because fetchSize and executeBatch stay 0 until then.
 */
package ilog.odm.datasvc.persist.derby;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataType;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.internal.IloColumn;
import ilog.odm.datasvc.persist.IloRepositoryManager;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.model.IloSystemSchema;
import ilog.odm.datasvc.persist.sql.IloObjectManagerImpl;
import ilog.odm.datasvc.persist.util.IloLongCollection;
import ilog.odm.datasvc.persist.util.IloPersistHelper;
import ilog.odm.datasvc.persist.util.IloPreparedStatementWrapper;
import ilog.odm.datasvc.persist.util.IloSQLDoubleHelper;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

public class IloDerbyObjectManager extends IloObjectManagerImpl {

  /** Copyright notice. */
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  /**
   * The max evaluates to 2.225E-307 because Double.MIN_VALUE is far smaller. Likewise, the min in
   * the next constant yields 1.79769E+308, just under Double.MAX_VALUE.
   */
  public static final double DERBY_MIN_DOUBLE = Math.max(Double.MIN_VALUE, 2.225E-307);

  public static final double DERBY_MAX_DOUBLE = Math.min(Double.MAX_VALUE, 1.79769E+308);

  /**
   * Used only by getValue and setValue to map doubles between Java and the two bounds above.
   */
  private final IloSQLDoubleHelper sqlDoubleHelper;

  private final IloObjectManagerImpl.IloPropertiesManager propertiesManager;

  private int fetchSize;

  private int executeBatch;

  public IloDerbyObjectManager() {
    this.sqlDoubleHelper = new IloSQLDoubleHelper(DERBY_MIN_DOUBLE, DERBY_MAX_DOUBLE);
    this.propertiesManager = new IloDerbyPropertiesManager();
  }

  public void initialize(IloRepositoryManager repository_manager, Properties props)
      throws IloDataException {
    super.initialize(repository_manager, props);

    // The default is 500 rows per fetch and 100 statements per batch. Values are read after
    // super.initialize, and non-numeric ones throw NumberFormatException.
    this.fetchSize =
        Integer.parseInt(getProperties().getProperty("DB_FETCH_SIZE", "500"));

    this.executeBatch =
        Integer
            .parseInt(getProperties().getProperty("DB_EXECUTE_BATCH", "100"));
  }

  public PreparedStatement createPreparedStatement(Connection cxn, String statement)
      throws IloDataException {
    try {
      // The cast succeeds only if the connection returns IloPreparedStatementWrapper instances;
      // otherwise an uncaught ClassCastException escapes. setExecuteBatch belongs to that wrapper,
      // not to JDBC.
      IloPreparedStatementWrapper pstmt =
          (IloPreparedStatementWrapper) cxn.prepareStatement(statement);

      pstmt.setFetchSize(fetchSize);

      pstmt.setExecuteBatch(executeBatch);

      return pstmt;
    } catch (SQLException e) {
      throw getDataException(cxn, e);
    }
  }

  protected void appendLockStatement(StringBuffer sql_buffer, IloTransactionalSession session,
      IloSystemSchema system_schema, boolean lock) throws IloDataException {
    // Locking reads take update locks held under read-stability isolation, and other reads are
    // declared read-only.
    if (lock) {
      sql_buffer.append(" FOR UPDATE WITH RS");
    } else {
      sql_buffer.append(" FOR READ ONLY");
    }
  }

  public void getPersistentId(IloTransactionalSession session, IloSchema schema, int count,
      IloLongCollection ids) throws IloDataException {
    try {
      String sequence_name =
          ((IloDerbySchemaManager) session.getRepositoryManager().getSchemaManager())
              .getSequencePhysicalName(session, schema);

      // Reserve a block of count ids by advancing the sequence row in an autonomous transaction
      {
        // The FOR UPDATE OF clause, together with the updatable forward-only result set below,
        // lets the row be changed in place through the cursor.
        StringBuffer sb =
            new StringBuffer("SELECT SEQUENCE_VALUE FROM SEQUENCES"
                + " WHERE SEQUENCE_NAME=?" + " FOR UPDATE OF "
                + "SEQUENCE_VALUE");

        // The autonomous connection commits the sequence advance apart from the caller's
        // transaction. Auto-commit is turned off for the read-update-commit and restored in the
        // finally block.
        Connection cxn = session.getAutonomousConnection();
        cxn.setAutoCommit(false);
        try {
          PreparedStatement pstmt =
              cxn.prepareStatement(sb.toString(), ResultSet.TYPE_FORWARD_ONLY,
                  ResultSet.CONCUR_UPDATABLE);

          try {
            pstmt.setString(1, sequence_name);

            ResultSet rs = pstmt.executeQuery();
            long current = -1;
            try {

              // For example, with the stored value 1000 and count 5, the row becomes 1005 and ids
              // 1000 to 1004 are added, so the next caller starts at 1005. A missing row throws
              // IllegalArgumentException.
              if (rs.next()) {
                current = rs.getLong(1);
                rs.updateLong(1, current + count);
                rs.updateRow();
                cxn.commit();
              } else {
                throw new IllegalArgumentException("Undefined sequence " + sequence_name);
              }
            } catch (SQLException e) {
              // Rolling back releases the row lock and discards the update before the error is
              // rethrown.
              cxn.rollback();
              throw e;
            } finally {
              rs.close();
            }

            // Ids are added only after the commit succeeds. With count 0 the row is rewritten with
            // the same value and nothing is added.
            for (int i = 0; i < count; i++) {
              ids.add(current + i);
            }

          } finally {
            pstmt.close();
          }
        } finally {
          cxn.setAutoCommit(true);
        }
      }
    } catch (IloDataException e) {
      throw e;
    } catch (SQLException e) {
      throw getDataException(session.getAutonomousConnection(), e);
    }
  }

  protected PreparedStatement getRDBMSTimeStampStatement(IloTransactionalSession session)
      throws IloDataException {
    // Derby's VALUES form yields the database server's current timestamp as a one-row result.
    return createPreparedStatement(session.getConnection(), "VALUES CURRENT_TIMESTAMP");
  }

  protected Serializable getValue(IloTransactionalSession session, Connection cxn, ResultSet rs,
      int index, IloColumn column) throws IloDataException {
    try {
      IloDataType row_data_type = column.getDataType();

      if (row_data_type == IloDataType.DOUBLE) {

        // getDouble returns 0 for SQL NULL, so wasNull is what separates null from a real zero.
        double typed_value = rs.getDouble(index);

        if (!rs.wasNull()) {
          return sqlDoubleHelper.fromSQLDouble(typed_value);
        }

        return null;
      } else {
        return super.getValue(session, cxn, rs, index, column);
      }
    } catch (SQLException e) {
      throw getDataException(cxn, e);
    }
  }

  protected void setValue(IloTransactionalSession session, Connection cxn,
      PreparedStatement pstmt, int index, IloColumn column, Object value) throws IloDataException {
    IloDataType row_data_type = column.getDataType();

    // A non-null DOUBLE must be a Double for the cast; it is clamped by toSQLDouble before
    // binding. Null values and other types are bound unchanged by super.
    if (row_data_type == IloDataType.DOUBLE && value != null) {
      double typed_value = sqlDoubleHelper.toSQLDouble((Double) value);
      super.setValue(session, cxn, pstmt, index, column, typed_value);
    } else {
      super.setValue(session, cxn, pstmt, index, column, value);
    }
  }

  protected IloObjectManagerImpl.IloPropertiesManager getPropertiesManager() {
    return propertiesManager;
  }

  /**
   * Reacts to SQL errors raised on the properties table, choosing the action by SQLState.
   */
  protected class IloDerbyPropertiesManager extends IloObjectManagerImpl.IloPropertiesManager {

    protected IloDerbyPropertiesManager() {
      super();
    }

    protected void createPropertiesTable(Connection cxn, SQLException e) throws IloDataException {
      // Only state 42X05 leads to creating the table, with 256-character name and value columns
      // keyed by name, and X0Y32 is passed to executeStatement as an accepted state. Any other
      // state is converted and thrown.
      if (e.getSQLState().equals("42X05")) {
        try {
          StringBuffer sql_buffer =
              new StringBuffer("CREATE TABLE " + getPropertyTableName()
                  + "(" + getPropertyNameColumnName() + " VARCHAR("
                  + "256" + ") NOT NULL, " + getPropertyValueColumnName()
                  + " VARCHAR(" + "256" + "), PRIMARY KEY( "
                  + getPropertyNameColumnName() + "))");
          IloPersistHelper.executeStatement(cxn, sql_buffer.toString(), "X0Y32");
        } catch (SQLException ex) {
          throw IloDerbyObjectManager.this.getDataException(cxn, ex);
        }
      } else {
        throw IloDerbyObjectManager.this.getDataException(cxn, e);
      }
    }

    protected void propertyAlreadySet(Connection cxn, SQLException e) throws IloDataException {
      // Only state 23505 is swallowed; every other state is converted and thrown.
      if (!e.getSQLState().equals("23505")) {
        throw IloDerbyObjectManager.this.getDataException(cxn, e);
      }
    }
  }
}
