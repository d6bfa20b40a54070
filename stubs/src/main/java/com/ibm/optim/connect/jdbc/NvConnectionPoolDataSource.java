/*
 * Stand-in for the connect driver's ConnectionPoolDataSource (com.ibm.optim.connect.jdbc): its
 * pooled connections are NvPooledConnection objects over H2.
 */
package com.ibm.optim.connect.jdbc;

import java.sql.SQLException;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

public class NvConnectionPoolDataSource extends NvDataSource implements ConnectionPoolDataSource
{
    public PooledConnection getPooledConnection () throws SQLException { return pooledConnection (); }
    public PooledConnection getPooledConnection (String user, String password) throws SQLException { return pooledConnection (user, password); }
}
