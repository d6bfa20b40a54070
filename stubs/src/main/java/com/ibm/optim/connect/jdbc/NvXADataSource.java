/*
 * Stand-in for the connect driver's XADataSource (com.ibm.optim.connect.jdbc): its XA connections
 * are NvPooledConnection objects over H2's XA support.
 */
package com.ibm.optim.connect.jdbc;

import java.sql.SQLException;

import javax.sql.XAConnection;
import javax.sql.XADataSource;

public class NvXADataSource extends NvDataSource implements XADataSource
{
    public XAConnection getXAConnection () throws SQLException { return pooledConnection (); }
    public XAConnection getXAConnection (String user, String password) throws SQLException { return pooledConnection (user, password); }
}
