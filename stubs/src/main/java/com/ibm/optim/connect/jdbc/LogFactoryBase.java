/*
 * Stand-in for the connect driver's tracing hook (com.ibm.optim.connect.jdbc.LogFactoryBase): the
 * factory, implemented by 006's LogFactoryBaseImpl, that the driver asks for a log and for traced
 * wrappers of its JDBC objects when tracing is on.
 */
package com.ibm.optim.connect.jdbc;

import java.io.PrintWriter;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Properties;

public interface LogFactoryBase
{
    Object createLog (String filename);
    Object createLog (PrintWriter pw);
    CallableStatement createCallableStatement (CallableStatement callableStatement, Object log);
    Connection createConnection (Connection connection, Object log);
    DatabaseMetaData createDatabaseMetaData (DatabaseMetaData databaseMetaData, Object log);
    PreparedStatement createPreparedStatement (PreparedStatement preparedStatement, Object log);
    ResultSet createResultSet (ResultSet resultSet, Object log);
    ResultSetMetaData createResultSetMetaData (ResultSetMetaData resultSetMetaData, Object log);
    Statement createStatement (Statement statement, Object log);
    void logConnection (Object driverManager, Object log, Connection result, String methodName, String url, Properties info);
    void logConnection (Object driverManager, Object log, Connection result, String methodName, NvConnectProperties nvConnectProperties);
}
