package com.ibm.optim.connect.log;

import com.ibm.optim.connect.jdbc.LogFactoryBase;
import com.ibm.optim.connect.jdbc.NvConnectProperties;
import com.ibm.optim.connect.jdbc.NvConnectPropertiesBase;

import java.io.PrintWriter;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Properties;

/**
 * This is a base implementation for the LogFactoryBase class.
 * Refer to that javadoc for more information.
 */
public class LogFactoryBaseImpl implements LogFactoryBase {
  
  /**
   * Create a Log object that sends logging output to a text file specified by the filename.
   * @param filename the filename for the text file where logging output should be sent.
   * @return a Log object
   */
  public Object createLog(String filename) {
    // Returned as Object. The create and log methods below take it back and cast it to Log, so it
    // must come from here or be a Log.
    return LogBase.createLog(filename);
  }
  
  /**
   * Create a Log object that sends logging output to a PrintWriter.
   * @param pw the PrintWriter
   * @return a Log Object
   */
  public Object createLog(PrintWriter pw) {
    return LogBase.createLog(pw);
  }

  /**
   * Return a logging CallableStatement object.
   * @param callableStatement the callableStatement object
   * @param log the Log object
   * @return a CallableStatement object
   */
  public CallableStatement createCallableStatement(CallableStatement callableStatement, Object log) {
    // Null in gives null out, so callers can wrap a driver result without checking it first. A log
    // that is not a Log throws ClassCastException only when the wrapped object is non-null.
    return callableStatement != null ? new LogCallableStatement(callableStatement, (Log) log) : null;
  }
  
  /**
   * Return a logging Connection object.
   * @param connection the Connection object
   * @param log the Log object
   * @return a Connection object
   */
  public Connection createConnection(Connection connection, Object log) {
    return connection != null ? new LogConnection(connection, (Log) log) : null;
  }
  
  
  /**
   * Return a logging DatabaseMetaData object.
   * @param databaseMetaData the DatabaseMetaData object
   * @param log the Log object
   * @return a DatabaseMetaData object
   */
  public DatabaseMetaData createDatabaseMetaData(DatabaseMetaData databaseMetaData, Object log) {
    return databaseMetaData != null ? new LogDatabaseMetaData(databaseMetaData, (Log) log) : null;
  }
  
 
  /**
   * Return a logging PreparedStatement object.
   * @param preparedStatement the PreparedStatement object
   * @param log the Log object
   * @return a PreparedStatement object
   */
  public PreparedStatement createPreparedStatement(PreparedStatement preparedStatement, Object log) {
    return preparedStatement != null ? new LogPreparedStatement(preparedStatement, (Log) log) : null;
  }
  
 
  /**
   * Return a logging ResultSet object.
   * @param resultSet the ResultSet object
   * @param log the Log object
   * @return a ResultSet object
   */
  public ResultSet createResultSet(ResultSet resultSet, Object log) {
    return resultSet != null ? new LogResultSet(resultSet, (Log) log) : null;
  }
  
  
  /**
   * Return a logging ResultSetMetaData object.
   * @param resultSetMetaData the ResultSetMetaData object
   * @param log the Log object
   * @return a ResultSetMetaData object
   */
  public ResultSetMetaData createResultSetMetaData(ResultSetMetaData resultSetMetaData, Object log) {
    return resultSetMetaData != null ? new LogResultSetMetaData(resultSetMetaData, (Log) log) : null;
  }
  
  
  /**
   * Return a logging Statement object.
   * @param statement the Statement object
   * @param log the Log object
   * @return a Statement object
   */
  public Statement createStatement(Statement statement, Object log) {
    return statement != null ? new LogStatement(statement, (Log) log) : null;
  }

  
  /**
   * Log the DriverManager.getConnection request.
   * @param driverManager the DriverManager object
   * @param log the Log object
   * @param result the Connection returned
   * @param methodName the method name used to call the driver
   * @param url the url used to make the connection
   * @param info the Properties used to make the connection
   */
  public void logConnection(Object driverManager, Object log, Connection result, String methodName, String url, Properties info) {
    // The call, then its parameters, are flushed before the result is appended. An exception in a
    // param call leaves the return unlogged.
    StringBuffer sb = ((Log) log).logCall(driverManager, methodName);
    ((Log) log).logParam(sb, "url", url);
    ((Log) log).logParam(sb, "info", info);
    ((Log) log).logFlush(sb);
    ((Log) log).logReturn(sb, result);
  }
  
  
  /**
   * Log the DriverManager.getConnection request.
   * @param driverManager the DriverManager object
   * @param log the Log object
   * @param result the Connection object returned
   * @param methodName the method name used to call the driver
   * @param nvConnectProperties the NvConnectProperties used to make the connection
   */
  public void logConnection(Object driverManager, Object log, Connection result, String methodName, NvConnectProperties nvConnectProperties) {
    // Same call, flush and return order as the overload above; the flush happens inside
    // logConnectProperties.
    StringBuffer sb = ((Log) log).logCall(driverManager, methodName);
    // Every getter is read through NvConnectPropertiesBase, so any other NvConnectProperties
    // implementation throws ClassCastException.
    logConnectProperties(sb, log, nvConnectProperties);
    ((Log) log).logReturn(sb, result);
  }
  
  
  /*
   * Log the connection properties; the password is masked.
   */
  private StringBuffer logConnectProperties(StringBuffer writer, Object log, NvConnectProperties nvConnectProperties) { 
    ((Log) log).logParam(writer, "OneTdp", ((NvConnectPropertiesBase) nvConnectProperties).isOneTdpMode());
    ((Log) log).logParam(writer, "PassThru", ((NvConnectPropertiesBase) nvConnectProperties).isPassThruMode());
    ((Log) log).logParam(writer, "DefTdp", ((NvConnectPropertiesBase) nvConnectProperties).getDefTdpName());
    ((Log) log).logParam(writer, "ConnectionString", ((NvConnectPropertiesBase) nvConnectProperties).getConnectionString());
    ((Log) log).logParam(writer, "DatabaseName", ((NvConnectPropertiesBase) nvConnectProperties).getDatabaseName());
    ((Log) log).logParam(writer, "User", ((NvConnectPropertiesBase) nvConnectProperties).getUser());
    ((Log) log).logParam(writer, "Password", "******");
    ((Log) log).logParam(writer, "Ip",  ((NvConnectPropertiesBase) nvConnectProperties).getIp());
    ((Log) log).logParam(writer, "Workspace",  ((NvConnectPropertiesBase) nvConnectProperties).getWorkspace());
    ((Log) log).logParam(writer, "LogLevel",  ((NvConnectPropertiesBase) nvConnectProperties).getLogLevel());
    ((Log) log).logParam(writer, "LogFile",  ((NvConnectPropertiesBase) nvConnectProperties).getLogFile());
    ((Log) log).logParam(writer, "QualifySchema", ((NvConnectPropertiesBase) nvConnectProperties).isQualifySchema());
    ((Log) log).logParam(writer, "AddDefaultSchema", ((NvConnectPropertiesBase) nvConnectProperties).isAddDefaultSchema());
    ((Log) log).logParam(writer, "MaxConnections", ((NvConnectPropertiesBase) nvConnectProperties).getMaxConnections());
    ((Log) log).logParam(writer, "MaxStatements", ((NvConnectPropertiesBase) nvConnectProperties).getMaxStatements());
    ((Log) log).logParam(writer, "OptimizeEmptyTrans", ((NvConnectPropertiesBase) nvConnectProperties).isOptimizeEmptyTrans());
    ((Log) log).logFlush(writer);
    // Returns the same buffer it received so the caller can append the return value to that entry.
    // The password is always logged as the fixed mask, whatever its value, including null or
    // empty.
    return writer;
  }

}
