/*
 * Stand-in for the navapi's query specification (com.ibm.optim.connect.navapi.QSpec): it keeps the
 * query, its parameters and the row limit; preparing, running and describing it need the data
 * server, which is not here.
 */
package com.ibm.optim.connect.navapi;

import java.sql.SQLException;

public class QSpec
{
    private String m_query;
    private boolean m_passThru;
    private boolean m_batch;
    private BufDef m_params;
    private int m_maxRows;

    public QSpec ()
    {
    }

    public QSpec (QSpec other)
    {
        m_query = other.m_query;
        m_passThru = other.m_passThru;
        m_batch = other.m_batch;
        m_params = other.m_params;
        m_maxRows = other.m_maxRows;
    }

    public void setQuery (String sQuery, boolean bPassThru, boolean bBatch) throws SQLException
    {
        m_query = sQuery;
        m_passThru = bPassThru;
        m_batch = bBatch;
    }

    public void setQuery (String sQuery) throws SQLException { setQuery (sQuery, false, false); }
    public void setParams (BufDef bufDef) throws SQLException { m_params = bufDef; }
    public void setMaxRows (int maxRows) throws SQLException { m_maxRows = maxRows; }
    public int getMaxRows () throws SQLException { return m_maxRows; }

    public void destroy () throws SQLException
    {
        m_query = null;
        m_params = null;
    }

    public int prepare () throws SQLException { throw SysTdp.noServer ("QSpec.prepare " + m_query); }
    public int prepare (int dwFlags) throws SQLException { return prepare (); }
    public RowCur execute () throws SQLException { throw SysTdp.noServer ("QSpec.execute " + m_query); }
    public RowCur execute (int dwFlags) throws SQLException { return execute (); }
    public int executeBatch () throws SQLException { throw SysTdp.noServer ("QSpec.executeBatch " + m_query); }
    public RecDef describe () throws SQLException { throw SysTdp.noServer ("QSpec.describe " + m_query); }
}
