/*
 * Stand-in for the navapi's record definition (com.ibm.optim.connect.navapi.RecDef): lists of field
 * and parameter definitions, looked up by position or name (ignoring a "qualifier." prefix in the
 * ByStripNames forms). Its name, TDP and bookmark come from the data server, which is not here.
 */
package com.ibm.optim.connect.navapi;

import com.ibm.optim.connect.comm.DynFile;
import com.ibm.optim.connect.comm.Server;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RecDef
{
    private final List<FldDef> m_fields;
    private final List<ParamDef> m_params;
    private int m_handle;
    private Server m_server;

    public RecDef ()
    {
        m_fields = new ArrayList<> ();
        m_params = new ArrayList<> ();
    }

    public RecDef (RecDef other)
    {
        m_fields = new ArrayList<> (other.m_fields);
        m_params = new ArrayList<> (other.m_params);
        m_handle = other.m_handle;
        m_server = other.m_server;
    }

    public void setHandle (int hRecDef) { m_handle = hRecDef; }
    public void setServer (Server sipServerNew) { m_server = sipServerNew; }
    public int getFieldCount () { return m_fields.size (); }
    public int getParamCount () { return m_params.size (); }
    public FldDef getField (int ordinal) { return ordinal >= 0 && ordinal < m_fields.size () ? m_fields.get (ordinal) : null; }
    public ParamDef getParam (int ordinal) { return ordinal < m_params.size () ? m_params.get (ordinal) : null; }
    public int getFieldFlags (int ordinal) { return m_fields.get (ordinal).getFlags (); }
    public int getFieldId (int index) { return index < m_fields.size () ? index : -1; }
    public void addField (FldDef fd) { m_fields.add (fd); }
    public void addParam (ParamDef pd) { m_params.add (pd); }
    public String getName () { return null; }
    public String getTDP () { return null; }
    public int getTDPType () { return 0; }
    public int getBookmarkOrdinal () { return -1; }

    public FldDef lookupField (String name) { return getField (find (name, false)); }
    public FldDef lookupFieldByStripNames (String name) { return getField (find (name, true)); }
    public int lookupFieldOrdinal (String name) { return find (name, false); }
    public int lookupFieldOrdinalByStripNames (String name) { return find (name, true); }

    private int find (String name, boolean strip)
    {
        for (int i = 0; i < m_fields.size (); i++)
        {
            String fieldName = m_fields.get (i).getName ();
            if (fieldName != null && (strip ? strip (fieldName).equals (strip (name)) : fieldName.equals (name)))
                return i;
        }
        return -1;
    }

    private static String strip (String name)
    {
        return name.substring (name.lastIndexOf ('.') + 1);
    }

    public void destroy ()
    {
        m_fields.clear ();
        m_params.clear ();
    }

    public void read (DynFile dynFile) throws SQLException
    {
        throw SysTdp.noServer ("RecDef.read");
    }
}
