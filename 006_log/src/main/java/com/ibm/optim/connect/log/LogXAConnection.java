/*
 * Wraps a javax.sql.XAConnection so each call is recorded through a Log around a call to the
 * wrapped connection, with the same logCall, logParam, preCallFlush and logReturn sequence as the
 * other decorators. The constructor registers this wrapper with the wrapped object through
 * NvPooledConnection.setLogObject. Connections and XA resources obtained here are wrapped in
 * LogConnection and LogXAResource with the same Log, so logging follows the objects a transaction
 * manager receives.
 */
package com.ibm.optim.connect.log;

import com.ibm.optim.connect.jdbc.NvPooledConnection;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.ConnectionEventListener;
import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;
import javax.sql.StatementEventListener;

/**
 * Decorator for javax.sql.XAConnection, which passes calls through
 * to an internal XAConnection after formatting it.
 */
public class LogXAConnection implements XAConnection {
	
  protected XAConnection m_internal;
  protected Log m_log;

  public LogXAConnection(XAConnection internal, Log log) {
    m_internal = internal;
    // m_internal must be assigned before the cast below reads it; an XAConnection that is not an
    // NvPooledConnection makes the constructor throw ClassCastException.
    m_log = log;
    ((NvPooledConnection)m_internal).setLogObject (this);
  }
  
  /**
   * The listener methods have no catch blocks, so a runtime exception from the wrapped connection
   * propagates without logReturn or logReturnException completing the entry.
   */
  public void addConnectionEventListener(ConnectionEventListener listener) {
    StringBuffer sb = m_log.logCall (m_internal, "addConnectionEventListener");
    m_log.preCallFlush(sb);
    m_internal.addConnectionEventListener(listener);
    m_log.logReturn (sb);
  }

  public void close() throws SQLException {
    StringBuffer sb = m_log.logCall (m_internal, "close");
    try {
      m_log.preCallFlush(sb);
      m_internal.close();
      m_log.logReturn (sb);
    }
    catch (SQLException sqle) {throw m_log.logReturnSQLExp(sb, sqle);}
    catch (RuntimeException re) {throw m_log.logReturnException(sb, re);}
  }

  public Connection getConnection() throws SQLException {
    StringBuffer sb = m_log.logCall (m_internal, "getConnection");
    Connection rc = null;
    try {
      m_log.preCallFlush(sb);
      rc = m_internal.getConnection();
      // The driver connection is logged before wrapping, and each call returns a new LogConnection
      // around it.
      m_log.logReturn (sb, rc);
      if (rc != null) {
        rc = (Connection) new LogConnection(rc, m_log);
      }
      return rc;
    }
    catch (SQLException sqle) {throw m_log.logReturnSQLExp(sb, sqle);}
    catch (RuntimeException re) {throw m_log.logReturnException(sb, re);}
  }

  public void removeConnectionEventListener(ConnectionEventListener listener) {
    StringBuffer sb = m_log.logCall (m_internal, "removeConnectionEventListener");
    m_log.preCallFlush(sb);
    m_internal.removeConnectionEventListener(listener);
    m_log.logReturn (sb);
  }

  public XAResource getXAResource() throws SQLException {
    StringBuffer sb = m_log.logCall (m_internal, "getXAResource");
    XAResource rc = null;
    try {
      m_log.preCallFlush(sb);
      rc = m_internal.getXAResource();
      m_log.logReturn (sb, rc);
      if (rc != null) {
        // Wrapping in LogXAResource makes the start, end, prepare and commit calls a transaction
        // manager sends to this resource appear in the same log.
        rc = (XAResource) new LogXAResource(rc, m_log);
      }
      return rc;
    }
    catch (SQLException sqle) {throw m_log.logReturnSQLExp(sb, sqle);}
    catch (RuntimeException re) {throw m_log.logReturnException(sb, re);}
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
