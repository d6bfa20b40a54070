/*
 * Stand-in for the connect driver's pool hooks on a connection
 * (com.ibm.optim.connect.jdbc.NvConnectionPoolUtils), implemented by NvConnection and 006's
 * LogConnection.
 */
package com.ibm.optim.connect.jdbc;

import com.ibm.optim.connect.navapi.SysTdp;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public interface NvConnectionPoolUtils
{
    void close (NvPooledConnection pooledConnection) throws SQLException;
    void setPhysicalStatus (boolean physicalStatus);
    void setXAConnection (boolean bXAConnection);
    SysTdp getSysTdp ();
    Statement createAutoCloseStatement () throws SQLException;
    void setLogicalConnectionInPool (Connection logicalConnection);
}
