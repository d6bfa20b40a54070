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
        if (!acceptsURL (url))
            return null;
        NvConnectPropertiesBase props = new NvConnectPropertiesBase (url, info);
        Daemon.local (props.getIp ());
        String ds = props.getDefTdpName ();
        if (ds == null || ds.isEmpty ())
            throw new SQLException ("No data source given (DefTdpName) in " + url, "08001");
        Properties login = new Properties ();
        login.setProperty ("user", props.getUser () == null ? "" : props.getUser ());
        login.setProperty ("password", props.getPassword () == null ? "" : props.getPassword ());
        return new NvConnection (new org.h2.Driver ().connect ("jdbc:h2:mem:" + ds + ";DB_CLOSE_DELAY=-1", login));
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
