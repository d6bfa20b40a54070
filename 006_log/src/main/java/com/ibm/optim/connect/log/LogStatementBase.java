/*
 * Wraps a java.sql.Statement so that each call is recorded through a Log around a call to the
 * wrapped statement. Every method repeats one pattern: logCall opens a StringBuffer entry for the
 * method name, logParam adds each argument, preCallFlush runs, the call is forwarded, and
 * logReturn records the result. A SQLException or RuntimeException is handed to logReturnSQLExp or
 * logReturnException, and whatever that returns is thrown. Methods that return a ResultSet wrap a
 * non-null one in LogResultSet with the same Log, so later row access is logged as well.
 */
package com.ibm.optim.connect.log;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 * Decorator for Statement, which passes calls through
 * to an internal Statement after formatting it. This is a base class.
 */
public class LogStatementBase {
  
  /**
   * The statement that every call is forwarded to; it is set once in the constructor and shared
   * with subclasses.
   */
  protected Statement m_internal;
  /**
   * Formats every entry and is also passed to each LogResultSet created here, so result sets write
   * through the same log.
   */
  protected Log m_log;
  
  /**
   * Neither argument is checked; with a null log every method fails at its first logCall.
   */
  public LogStatementBase(Statement internal, Log log) {
    m_internal = internal;
    m_log = log;
  }

  public ResultSet executeQuery(String sql) throws SQLException {
    // logCall runs before the try, so a failure while opening the entry propagates directly and is
    // never passed to logReturnException.
    StringBuffer sb = m_log.logCall (m_internal, "executeQuery");
    ResultSet rc = null;    
    try {
      m_log.logParam(sb, "sql", sql);
      // preCallFlush is called only after all parameters are added and before the driver call, so
      // the entry it receives already holds the sql text.
      m_log.preCallFlush(sb);
      rc = m_internal.executeQuery(sql);
      // The driver's own result set is logged before wrapping, so the entry refers to the driver
      // object, not the LogResultSet the caller gets.
      m_log.logReturn (sb, rc);
      if (rc != null) {
        // Only non-null results are wrapped, so a null from the driver reaches the caller as null
        // rather than as a wrapper around nothing.
        rc = (ResultSet) new LogResultSet(rc, m_log);
      }
      return rc;
    }
    catch (SQLException sqle) {throw m_log.logReturnSQLExp(sb, sqle);}
    catch (RuntimeException re) {throw m_log.logReturnException(sb, re);}
  }

  public int executeUpdate(String sql) throws SQLException {
    StringBuffer sb = m_log.logCall (m_internal, "executeUpdate");
    int rc = 0;
    try {
      m_log.logParam(sb, "sql", sql);
      m_log.preCallFlush(sb);
      rc = m_internal.executeUpdate(sql);
      m_log.logReturn (sb, rc);
      return rc;
    }
    catch (SQLException sqle) {throw m_log.logReturnSQLExp(sb, sqle);}
    catch (RuntimeException re) {throw m_log.logReturnException(sb, re);}
  }

  /**
   * logReturn for close is reached only after the wrapped statement closes without error; result
   * sets previously returned by this wrapper are not tracked or closed here.
   */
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

  /**
   * Getters without arguments skip logParam and go straight from logCall to preCallFlush.
   */
  public int getMaxFieldSize() throws SQLException {
    StringBuffer sb = m_log.logCall (m_internal, "getMaxFieldSize");
    int rc = 0;
    try {
      m_log.preCallFlush(sb);
      rc = m_internal.getMaxFieldSize();
      m_log.logReturn (sb, rc);
      return rc;
    }
    catch (SQLException sqle) {throw m_log.logReturnSQLExp(sb, sqle);}
    catch (RuntimeException re) {throw m_log.logReturnException(sb, re);}
  }

  /**
   * The limit is logged before the driver sees it, so a value the driver rejects still appears in
   * the entry that logReturnSQLExp completes.
   */
  public void setMaxFieldSize(int max) throws SQLException {
    StringBuffer sb = m_log.logCall (m_internal, "setMaxFieldSize");
    try {
      m_log.logParam(sb, "max", max);
      m_log.preCallFlush(sb);
      m_internal.setMaxFieldSize(max);
      m_log.logReturn (sb);
    }
    catch (SQLException sqle) {throw m_log.logReturnSQLExp(sb, sqle);}
    catch (RuntimeException re) {throw m_log.logReturnException(sb, re);}
  }

  public int getMaxRows() throws SQLException {
    StringBuffer sb = m_log.logCall (m_internal, "getMaxRows");
    int rc = 0;
    try {
      m_log.preCallFlush(sb);
      rc = m_internal.getMaxRows();
      m_log.logReturn (sb, rc);
      return rc;
    }
    catch (SQLException sqle) {throw m_log.logReturnSQLExp(sb, sqle);}
    catch (RuntimeException re) {throw m_log.logReturnException(sb, re);}
  }

  public void setMaxRows(int max) throws SQLException {
    StringBuffer sb = m_log.logCall (m_internal, "setMaxRows");
    try {
      m_log.logParam(sb, "max", max);
      m_log.preCallFlush(sb);
      m_internal.setMaxRows(max);
      m_log.logReturn (sb);
    }
    catch (SQLException sqle) {throw m_log.logReturnSQLExp(sb, sqle);}
    catch (RuntimeException re) {throw m_log.logReturnException(sb, re);}
  }

  public void setEscapeProcessing(boolean enable) throws SQLException {
    StringBuffer sb = m_log.logCall (m_internal, "setEscapeProcessing");
    try {
      m_log.logParam(sb, "enable", enable);
      m_log.preCallFlush(sb);
      m_internal.setEscapeProcessing(enable);
      m_log.logReturn (sb);
    }
    catch (SQLException sqle) {throw m_log.logReturnSQLExp(sb, sqle);}
    catch (RuntimeException re) {throw m_log.logReturnException(sb, re);}
  }

  public int getQueryTimeout() throws SQLException {
    StringBuffer sb = m_log.logCall (m_internal, "getQueryTimeout");
    int rc = 0;
    try {
      m_log.preCallFlush(sb);
      rc = m_internal.getQueryTimeout();
      m_log.logReturn (sb, rc);
      return rc;
    }
    catch (SQLException sqle) {throw m_log.logReturnSQLExp(sb, sqle);}
    catch (RuntimeException re) {throw m_log.logReturnException(sb, re);}
  }

  public void setQueryTimeout(int seconds) throws SQLException {
    StringBuffer sb = m_log.logCall (m_internal, "setQueryTimeout");
    try {
      m_log.logParam(sb, "seconds", seconds);
      m_log.preCallFlush(sb);
      m_internal.setQueryTimeout(seconds);
      m_log.logReturn (sb);
    }
    catch (SQLException sqle) {throw m_log.logReturnSQLExp(sb, sqle);}
    catch (RuntimeException re) {throw m_log.logReturnException(sb, re);}
  }

  /**
   * cancel is normally invoked from another thread while an execute runs, so this entry can be
   * opened while another thread's entry for the same statement has not returned yet.
   */
  public void cancel() throws SQLException {
    StringBuffer sb = m_log.logCall (m_internal, "cancel");
    try {
      m_log.preCallFlush(sb);
      m_internal.cancel();
      m_log.logReturn (sb);
    }
    catch (SQLException sqle) {throw m_log.logReturnSQLExp(sb, sqle);}
    catch (RuntimeException re) {throw m_log.logReturnException(sb, re);}
  }

  /**
   * The SQLWarning from the driver is passed to logReturn and returned unchanged, without a
   * wrapper.
   */
  public SQLWarning getWarnings() throws SQLException {
    StringBuffer sb = m_log.logCall (m_internal, "getWarnings");
    SQLWarning rc = null;
    try {
      m_log.preCallFlush(sb);
      rc = m_internal.getWarnings();
      m_log.logReturn (sb, rc);
      return rc;
    }
    catch (SQLException sqle) {throw m_log.logReturnSQLExp(sb, sqle);}
    catch (RuntimeException re) {throw m_log.logReturnException(sb, re);}
  }

  public void clearWarnings() throws SQLException {
    StringBuffer sb = m_log.logCall (m_internal, "clearWarnings");
    try {
      m_log.preCallFlush(sb);
      m_internal.clearWarnings();
      m_log.logReturn (sb);
    }
    catch (SQLException sqle) {throw m_log.logReturnSQLExp(sb, sqle);}
    catch (RuntimeException re) {throw m_log.logReturnException(sb, re);}
  }

  public void setCursorName(String name) throws SQLException {
    StringBuffer sb = m_log.logCall (m_internal, "setCursorName");
    try {
      m_log.logParam(sb, "name", name);
      m_log.preCallFlush(sb);
      m_internal.setCursorName(name);
      m_log.logReturn (sb);
    }
    catch (SQLException sqle) {throw m_log.logReturnSQLExp(sb, sqle);}
    catch (RuntimeException re) {throw m_log.logReturnException(sb, re);}
  }

  /**
   * The boolean is true when the first result is a ResultSet; the caller then reads it through
   * getResultSet or getUpdateCount, each logged as a separate entry.
   */
  public boolean execute(String sql) throws SQLException {
    StringBuffer sb = m_log.logCall (m_internal, "execute");
    boolean rc = false;
    try {
      m_log.logParam(sb, "sql", sql);
      m_log.preCallFlush(sb);
      rc = m_internal.execute(sql);
      m_log.logReturn (sb, rc);
      return rc;
    }
    catch (SQLException sqle) {throw m_log.logReturnSQLExp(sb, sqle);}
    catch (RuntimeException re) {throw m_log.logReturnException(sb, re);}
  }

  public ResultSet getResultSet() throws SQLException {
    StringBuffer sb = m_log.logCall (m_internal, "getResultSet");
    ResultSet rc = null;
    try {
      rc = m_internal.getResultSet();
      // Unlike the other methods, preCallFlush runs after the driver call here, so if getResultSet
      // throws, the entry goes to logReturnSQLExp without preCallFlush having run.
      m_log.preCallFlush(sb);
      m_log.logReturn (sb, rc);
      if (rc != null) {
        // Each call creates a new LogResultSet, even when the driver returns the same result set
        // as on the previous call.
        rc = (ResultSet) new LogResultSet(rc, m_log);
      }
      return rc;
    }
    catch (SQLException sqle) {throw m_log.logReturnSQLExp(sb, sqle);}
    catch (RuntimeException re) {throw m_log.logReturnException(sb, re);}
  }

  /**
   * A -1 from the driver, meaning the current result is a ResultSet or there are no more results,
   * is logged and returned as is.
   */
  public int getUpdateCount() throws SQLException {
    StringBuffer sb = m_log.logCall (m_internal, "getUpdateCount");
    int rc = 0;
    try {
      m_log.preCallFlush(sb);
      rc = m_internal.getUpdateCount();
      m_log.logReturn (sb, rc);
      return rc;
    }
    catch (SQLException sqle) {throw m_log.logReturnSQLExp(sb, sqle);}
    catch (RuntimeException re) {throw m_log.logReturnException(sb, re);}
  }

  /**
   * getMoreResults advances the driver to the next result, after which the caller reads it through
   * getResultSet or getUpdateCount again.
   */
  public boolean getMoreResults() throws SQLException {
    StringBuffer sb = m_log.logCall (m_internal, "getMoreResults");
    boolean rc = false;
    try {
      m_log.preCallFlush(sb);
      rc = m_internal.getMoreResults();
      m_log.logReturn (sb, rc);
      return rc;
    }
    catch (SQLException sqle) {throw m_log.logReturnSQLExp(sb, sqle);}
    catch (RuntimeException re) {throw m_log.logReturnException(sb, re);}
  }

}
