/*
 * Stand-in for the connect driver's connection properties (com.ibm.optim.connect.jdbc): the
 * settings of a "jdbc:attconnect://host[:port][;Name=value]..." URL and of the Properties handed
 * to the driver, names compared without regard to case.
 */
package com.ibm.optim.connect.jdbc;

import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class NvConnectPropertiesBase implements NvConnectProperties
{
    public static final String URL_PREFIX = "jdbc:attconnect://";

    private final Map<String, String> m_props = new TreeMap<> (String.CASE_INSENSITIVE_ORDER);
    private final String m_ip;

    public NvConnectPropertiesBase (String url, Properties info) throws SQLException
    {
        if (url == null || !url.startsWith (URL_PREFIX))
            throw new SQLException ("Not a connect driver URL: " + url, "08001");
        String[] parts = url.substring (URL_PREFIX.length ()).split (";");
        m_ip = parts[0].trim ();
        for (int i = 1; i < parts.length; i++)
        {
            int eq = parts[i].indexOf ('=');
            if (eq > 0)
                m_props.put (parts[i].substring (0, eq).trim (), parts[i].substring (eq + 1).trim ());
        }
        if (info != null)
            for (String name : info.stringPropertyNames ())
                m_props.put (name, info.getProperty (name));
    }

    /** The daemon location, host[:port]. */
    public String getIp ()
    {
        return m_ip;
    }

    public String getDefTdpName () { return m_props.get ("DefTdpName"); }
    public String getUser () { return m_props.get ("user"); }
    public String getDatabaseName () { return m_props.get ("DatabaseName"); }
    public String getConnectionString () { return m_props.get ("ConnectionString"); }
    public String getWorkspace () { return m_props.get ("Workspace"); }
    public String getLogLevel () { return m_props.get ("LogLevel"); }
    public String getLogFile () { return m_props.get ("LogFile"); }
    public boolean isOneTdpMode () { return flag ("OneTdpMode"); }
    public boolean isPassThruMode () { return flag ("PassThruMode"); }
    public boolean isQualifySchema () { return flag ("QualifySchema"); }
    public boolean isAddDefaultSchema () { return flag ("AddDefaultSchema"); }
    public boolean isOptimizeEmptyTrans () { return flag ("OptimizeEmptyTrans"); }
    public int getMaxConnections () { return Integer.parseInt (m_props.getOrDefault ("MaxConnections", "0")); }
    public int getMaxStatements () { return Integer.parseInt (m_props.getOrDefault ("MaxStatements", "0")); }

    private boolean flag (String name)
    {
        return Boolean.parseBoolean (m_props.get (name));
    }

    String getPassword ()
    {
        return m_props.get ("password");
    }
}
