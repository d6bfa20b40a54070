package com.ibm.optim.connect.log;

import com.ibm.optim.connect.jdbc.NvDataSource;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Map;
import java.util.logging.Logger;

import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.sql.DataSource;

/**
 * This class implements a logging DataSource. It wraps an NvDataSource, or the data source that a
 * subclass hands to setInternal, and keeps its properties there.
 * <p>Once a log file or a log writer is set, every call is traced and the connections returned
 *    are LogConnection objects. The properties are stored in the Reference object so the
 *    DataSource can be recreated through JNDI by LogDataSourceFactory.
 */
public class LogDataSource implements DataSource, Referenceable {

  /**
   * The log, set with the log file or the log writer.
   */
  protected   Log               m_log;
  /**
   * True once there is a log: the calls are traced.
   */
  protected   boolean           m_bLogAny;
  private     NvDataSource      m_internal;
  private     PrintWriter       m_logWriter;

  /**
   * Create a LogDataSource object.
   */
  public LogDataSource() {
    setInternal(new NvDataSource());
  }

  /**
   * Set the data source that calls are passed to.
   * @param internal an NvDataSource
   */
  protected void setInternal(Object internal) {
    m_internal = (NvDataSource) internal;
  }

  /*
   * Store one property, traced as a call to its setter; the password and encryption key are never written.
   */
  private void set(String name, String value) {
    StringBuffer sb = null;
    if (m_bLogAny) {
      sb = m_log.logCall(m_internal, "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
      m_log.logParam(sb, name, (name.equals("password") || name.equals("encryptionKey")) && value != null ? "****" : value);
      m_log.preCallFlush(sb);
    }
    m_internal.setProperty(name, value);
    if (m_bLogAny) {
      m_log.logReturn(sb);
    }
  }

  public void setDatabaseName(String databaseName) { set("databaseName", databaseName); }
  public void setDataSourceName(String dataSourceName) { set("dataSourceName", dataSourceName); }
  public void setDescription(String description) { set("description", description); }
  public void setPassword(String password) { set("password", password); }
  public void setPortNumber(String portNumber) { set("portNumber", portNumber); }
  public void setServerName(String serverName) { set("serverName", serverName); }
  public void setUser(String user) { set("user", user); }
  public void setWorkspace(String workspace) { set("workspace", workspace); }
  public void setOneTdpMode(String oneTdpMode) { set("oneTdpMode", oneTdpMode); }
  public void setDefTdpName(String defTdpName) { set("defTdpName", defTdpName); }
  public void setPassThruMode(String passThruMode) { set("passThruMode", passThruMode); }
  public void setConnectionString(String connectionString) { set("connectionString", connectionString); }
  public void setEncryptionKey(String encryptionKey) { set("encryptionKey", encryptionKey); }
  public void setFirewallProtocol(String firewallProtocol) { set("FirewallProtocol", firewallProtocol); }
  public void setDescribeResultSet(String describeResultSet) { set("DescribeResultSet", describeResultSet); }
  public void setBlobCodepage(String blobCodepage) { set("BlobCodepage", blobCodepage); }
  public void setLogLevel(String logLevel) { set("logLevel", logLevel); }
  public void setQualifySchema(String qualifySchema) { set("qualifySchema", qualifySchema); }
  public void setAddDefaultSchema(String addDefaultSchema) { set("addDefaultSchema", addDefaultSchema); }
  public void setMaxConnections(String maxConnections) { set("maxConnections", maxConnections); }
  public void setMaxStatements(String maxStatements) { set("maxStatements", maxStatements); }
  public void setOptimizeEmptyTrans(String optimizeEmptyTrans) { set("optimizeEmptyTrans", optimizeEmptyTrans); }
  public void setEnableStreamMode(String enableStreamMode) { set("enableStreamMode", enableStreamMode); }

  /**
   * Set the trace file; calls are traced from here on.
   * @param logFile the file name
   */
  public void setLogFile(String logFile) {
    m_log = LogBase.createLog(logFile);
    m_bLogAny = true;
    set("logFile", logFile);
  }

  /**
   * Set the trace writer; calls are traced from here on, and no more once it is null.
   */
  public void setLogWriter(PrintWriter out) {
    m_logWriter = out;
    m_log = out != null ? LogBase.createLog(out) : null;
    m_bLogAny = out != null;
  }

  public PrintWriter getLogWriter() {
    return m_logWriter;
  }

  public Connection getConnection() throws SQLException {
    return getConnection(null, null, false);
  }

  public Connection getConnection(String user, String password) throws SQLException {
    return getConnection(user, password, true);
  }

  /*
   * Get a connection, traced and wrapped in a LogConnection when logging is on.
   */
  private Connection getConnection(String user, String password, boolean login) throws SQLException {
    StringBuffer sb = null;
    Connection rc = null;
    if (m_bLogAny) {
      sb = m_log.logCall(m_internal, "getConnection");
      if (login) {
        m_log.logParam(sb, "user", user);
        m_log.logParam(sb, "password", password == null ? null : "****");
      }
      m_log.preCallFlush(sb);
    }
    try {
      rc = login ? m_internal.getConnection(user, password) : m_internal.getConnection();
    }
    catch (SQLException sqle) {
      if (m_bLogAny) {
        throw m_log.logReturnSQLExp(sb, sqle);
      }
      throw sqle;
    }
    catch (RuntimeException re) {
      if (m_bLogAny) {
        throw m_log.logReturnException(sb, re);
      }
      throw re;
    }
    if (m_bLogAny) {
      m_log.logReturn(sb, rc);
      if (rc != null) {
        rc = new LogConnection(rc, m_log);
      }
    }
    return rc;
  }

  public int getLoginTimeout() throws SQLException {
    return m_internal.getLoginTimeout();
  }

  public void setLoginTimeout(int seconds) throws SQLException {
    m_internal.setLoginTimeout(seconds);
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    return m_internal.getParentLogger();
  }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    return iface.isInstance(this) ? iface.cast(this) : m_internal.unwrap(iface);
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    return iface.isInstance(this) || m_internal.isWrapperFor(iface);
  }

  /**
   * Add the properties that are set to a Reference, under the names LogDataSourceFactory reads.
   * @param ref the Reference
   */
  protected void addReferenceProperties(Reference ref) {
    for (Map.Entry<String, String> property : m_internal.getProperties().entrySet()) {
      ref.add(new StringRefAddr(property.getKey(), property.getValue()));
    }
  }

  /**
   * Get the Reference object used to recreate this DataSource object.
   */
  public Reference getReference() throws NamingException {
    Reference ref = new Reference(this.getClass().getName(),
                                  "com.ibm.optim.connect.log.LogDataSourceFactory",
                                  null);
    addReferenceProperties(ref);
    return ref;
  }
}
