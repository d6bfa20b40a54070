/*
 * Stand-in for the connect driver's DataSource (com.ibm.optim.connect.jdbc), the base of its pool,
 * connection-pool and XA data sources. Its properties are kept by name; a connection goes through
 * NvDriver to jdbc:attconnect://serverName[:portNumber];DefTdpName=defTdpName (or databaseName).
 */
package com.ibm.optim.connect.jdbc;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

import javax.sql.DataSource;

public class NvDataSource implements DataSource
{
    private final Map<String, String> m_props = new LinkedHashMap<> ();
    private PrintWriter m_logWriter;
    private int m_loginTimeout;

    public void setProperty (String name, String value)
    {
        if (value == null)
            m_props.remove (name);
        else
            m_props.put (name, value);
    }

    public Map<String, String> getProperties ()
    {
        return Collections.unmodifiableMap (m_props);
    }

    private String url ()
    {
        String port = m_props.get ("portNumber");
        String ds = m_props.getOrDefault ("defTdpName", m_props.get ("databaseName"));
        return NvConnectPropertiesBase.URL_PREFIX + m_props.getOrDefault ("serverName", "localhost")
                + (port == null ? "" : ":" + port) + (ds == null ? "" : ";DefTdpName=" + ds);
    }

    private static Properties login (String user, String password)
    {
        Properties info = new Properties ();
        if (user != null)
            info.setProperty ("user", user);
        if (password != null)
            info.setProperty ("password", password);
        return info;
    }

    public Connection getConnection () throws SQLException
    {
        return getConnection (m_props.get ("user"), m_props.get ("password"));
    }

    public Connection getConnection (String user, String password) throws SQLException
    {
        return new NvDriver ().connect (url (), login (user, password));
    }

    protected NvPooledConnection pooledConnection (String user, String password) throws SQLException
    {
        return new NvPooledConnection (NvDriver.dataSource (url (), login (user, password)).getXAConnection ());
    }

    protected NvPooledConnection pooledConnection () throws SQLException
    {
        return pooledConnection (m_props.get ("user"), m_props.get ("password"));
    }

    public PrintWriter getLogWriter () { return m_logWriter; }
    public void setLogWriter (PrintWriter out) { m_logWriter = out; }
    public int getLoginTimeout () { return m_loginTimeout; }
    public void setLoginTimeout (int seconds) { m_loginTimeout = seconds; }
    public Logger getParentLogger () throws SQLFeatureNotSupportedException { throw new SQLFeatureNotSupportedException (); }

    public <T> T unwrap (Class<T> iface) throws SQLException
    {
        if (iface.isInstance (this))
            return iface.cast (this);
        throw new SQLException ("Not a wrapper for " + iface.getName ());
    }

    public boolean isWrapperFor (Class<?> iface)
    {
        return iface.isInstance (this);
    }
}
