/*
 * Stand-in for the connect driver's pooled and XA connection
 * (com.ibm.optim.connect.jdbc.NvPooledConnection) over an H2 XA connection. Its listeners hear the
 * connection events with the log object set by setLogObject (the traced wrapper) as their source.
 */
package com.ibm.optim.connect.jdbc;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;
import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

public class NvPooledConnection implements XAConnection, ConnectionEventListener
{
    private final XAConnection m_xa;
    private final List<ConnectionEventListener> m_listeners = new CopyOnWriteArrayList<> ();
    private Object m_logObject;

    public NvPooledConnection (XAConnection xa)
    {
        m_xa = xa;
        m_xa.addConnectionEventListener (this);
    }

    public void setLogObject (Object logObject)
    {
        m_logObject = logObject;
    }

    public Connection getConnection () throws SQLException { return new NvConnection (m_xa.getConnection ()); }
    public XAResource getXAResource () throws SQLException { return m_xa.getXAResource (); }
    public void close () throws SQLException { m_xa.close (); }
    public void addConnectionEventListener (ConnectionEventListener listener) { m_listeners.add (listener); }
    public void removeConnectionEventListener (ConnectionEventListener listener) { m_listeners.remove (listener); }
    public void addStatementEventListener (StatementEventListener listener) { m_xa.addStatementEventListener (listener); }
    public void removeStatementEventListener (StatementEventListener listener) { m_xa.removeStatementEventListener (listener); }

    private ConnectionEvent event (ConnectionEvent event)
    {
        return new ConnectionEvent ((PooledConnection) (m_logObject != null ? m_logObject : this), event.getSQLException ());
    }

    public void connectionClosed (ConnectionEvent event)
    {
        for (ConnectionEventListener listener : m_listeners)
            listener.connectionClosed (event (event));
    }

    public void connectionErrorOccurred (ConnectionEvent event)
    {
        for (ConnectionEventListener listener : m_listeners)
            listener.connectionErrorOccurred (event (event));
    }
}
