/*
 * Stand-in for the connect driver (com.ibm.optim.connect.jdbc.NvDriver). It takes
 * "jdbc:attconnect://host[:port];DefTdpName=DS" URLs whose daemon location is on this machine and
 * hands the SQL to an embedded in-memory H2 database named after the data source DS, kept while
 * the JVM runs.
 */
package com.ibm.optim.connect.jdbc;

import com.ibm.optim.connect.comm.Daemon;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import org.h2.jdbcx.JdbcDataSource;

public class NvDriver implements Driver
{
    static
    {
        try
        {
            DriverManager.registerDriver (new NvDriver ());
        }
        catch (SQLException e)
        {
            throw new ExceptionInInitializerError (e);
        }
    }

    public Connection connect (String url, Properties info) throws SQLException
    {
        return acceptsURL (url) ? new NvConnection (dataSource (url, info).getConnection ()) : null;
    }

    /** The H2 database that serves a connect URL: the one named after its data source. */
    static JdbcDataSource dataSource (String url, Properties info) throws SQLException
    {
        NvConnectPropertiesBase props = new NvConnectPropertiesBase (url, info);
        Daemon.local (props.getIp ());
        String ds = props.getDefTdpName ();
        if (ds == null || ds.isEmpty ())
            throw new SQLException ("No data source given (DefTdpName) in " + url, "08001");
        JdbcDataSource h2 = new JdbcDataSource ();
        h2.setURL ("jdbc:h2:mem:" + ds + ";DB_CLOSE_DELAY=-1");
        h2.setUser (props.getUser () == null ? "" : props.getUser ());
        h2.setPassword (props.getPassword () == null ? "" : props.getPassword ());
        return h2;
    }

    public boolean acceptsURL (String url)
    {
        return url != null && url.startsWith (NvConnectPropertiesBase.URL_PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo (String url, Properties info)
    {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion ()
    {
        return 1;
    }

    public int getMinorVersion ()
    {
        return 0;
    }

    public boolean jdbcCompliant ()
    {
        return false;
    }

    public Logger getParentLogger () throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException ();
    }
}
