package com.ibm.optim.connect.log;

import com.ibm.optim.connect.jdbc.NvPooledConnection;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

/**
 * This class implements a logging pooled connection object.
 * <p>A LogPooledConnection object refers to the actual pooled connection object,
 *    while a LogConnection object refers to the logical connection returned by the
 *    getConnection() method.
 */
public class LogPooledConnection implements PooledConnection {
  
  protected   PooledConnection  m_internal;
  protected   Log               m_log;
  /**
   * The wrapper registered for each listener, so that removeConnectionEventListener finds it.
   */
  private     Map<ConnectionEventListener, LogConnectionEventListener> m_listeners = new HashMap<>();
  
  /**
   * Creates a logging PooledConnection wrapper.
   * @param pooledConnection The underlying PooledConnection.
   * @param log the log object
   */
  public LogPooledConnection(PooledConnection pooledConnection, Log log) {
    // No null check: a null argument fails on the cast below with NullPointerException, and a
    // PooledConnection that is not an NvPooledConnection throws ClassCastException.
    m_internal = pooledConnection;
    m_log = log;
    
    // register this wrapper with the underlying NvPooledConnection
     ((NvPooledConnection) m_internal).setLogObject( this);
     }
  
  /**
   * Register an interest in received Connection events.
   * @param listener
   */
  public void addConnectionEventListener(ConnectionEventListener listener) {

    // wrap the ConnectionEventListener with a Log ConnectionEventListener

    StringBuffer sb = m_log.logCall(m_internal, "addConnectionEventListener");
    m_log.preCallFlush(sb);
    
    // The caller's listener is wrapped so connection events pass through the log before reaching
    // it.
    LogConnectionEventListener  logConnectionEventListener = new LogConnectionEventListener(listener,
                                                                                            m_log);
    
    m_listeners.put(listener, logConnectionEventListener);
    m_internal.addConnectionEventListener(logConnectionEventListener);
    
    m_log.logReturn(sb);
  }
  
  /**
   * Closes the PooledConnection physical connection.
   * @exception SQLException
   */
  public void close() throws SQLException {
    StringBuffer sb = m_log.logCall(m_internal, "close");
    try {
      m_log.preCallFlush(sb);
      m_internal.close();
      m_log.logReturn(sb);
    } catch (SQLException se) {
      // The log methods return the exception they recorded, so it is rethrown unchanged after
      // logging.
      throw m_log.logReturnSQLExp(sb, se);
    } catch (RuntimeException se) {
      throw m_log.logReturnException(sb, se);
    }
  }
  
  /**
   * Get a logical Connection to be used by the program.
   * @return The logical connection
   * @exception SQLException
   */
  public Connection getConnection() throws SQLException {

    StringBuffer sb = m_log.logCall(m_internal, "getConnection");
    Connection c;
    try {
      m_log.preCallFlush(sb);
      c = m_internal.getConnection();
      // The raw connection is logged before wrapping. The caller gets a LogConnection so later
      // calls on it are logged, and a null connection is returned as null.
      m_log.logReturn(sb, c);

      if (c != null) {
        c = new LogConnection(c, m_log);
      }
    } catch (SQLException se) {
      throw m_log.logReturnSQLExp(sb, se);
    } catch (RuntimeException se) {
      throw m_log.logReturnException(sb, se);
    }
    return c;
  }
  
  /**
   * Deregister an interest in received Connection events.
   * @param listener
   */
  public void removeConnectionEventListener(ConnectionEventListener listener) {

    StringBuffer sb = m_log.logCall(m_internal, "removeConnectionEventListener");
    m_log.preCallFlush(sb);

    m_internal.removeConnectionEventListener(m_listeners.remove(listener));
    
    m_log.logReturn(sb);
  }

  public void addStatementEventListener(StatementEventListener listener) {
    StringBuffer sb = m_log.logCall(m_internal, "addStatementEventListener");
    m_log.preCallFlush(sb);
    m_internal.addStatementEventListener(listener);
    m_log.logReturn(sb);
  }

  public void removeStatementEventListener(StatementEventListener listener) {
    StringBuffer sb = m_log.logCall(m_internal, "removeStatementEventListener");
    m_log.preCallFlush(sb);
    m_internal.removeStatementEventListener(listener);
    m_log.logReturn(sb);
  }
}
