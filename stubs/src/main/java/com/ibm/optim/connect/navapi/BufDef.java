/*
 * Stand-in for the navapi's buffer definition (com.ibm.optim.connect.navapi.BufDef): a list of
 * entries, each a Variant with its field ordinal. Reading and writing the buffer needs the data
 * server, which is not here.
 */
package com.ibm.optim.connect.navapi;

import com.ibm.optim.connect.comm.DynFile;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BufDef
{
    public static class BufDefEntry
    {
        final Variant m_variant;
        final int m_ordinal;

        BufDefEntry (Variant variant, int ordinal)
        {
            m_variant = variant;
            m_ordinal = ordinal;
        }
    }

    private final List<BufDefEntry> m_entries;

    public BufDef (int iNumEntries)
    {
        m_entries = new ArrayList<> (iNumEntries);
    }

    public BufDef (int iNumEntries, boolean describe)
    {
        this (iNumEntries);
    }

    /** A copy of bd's entries; the log is the driver's trace, which this stand-in leaves to the spies. */
    public BufDef (BufDef bd, Object log)
    {
        m_entries = new ArrayList<> (bd.m_entries);
    }

    public void addVariantAt (Variant var, int ordinal, int index) { m_entries.add (index, new BufDefEntry (var, ordinal)); }
    public Variant getVariantByIndex (int index) { return m_entries.get (index).m_variant; }
    public BufDefEntry getEntryByIndex (int iIndex) { return m_entries.get (iIndex); }
    public void delEntryByIndex (int iIndex) { m_entries.remove (iIndex); }
    public BufDefEntry[] getEntries () { return m_entries.toArray (new BufDefEntry[0]); }
    public int getNumEntries () { return m_entries.size (); }

    public Variant getVariantByOrdinal (int ordinal)
    {
        int index = getIndexByOrdinal (ordinal);
        return index < 0 ? null : getVariantByIndex (index);
    }

    public int getIndexByOrdinal (int iOrdinal)
    {
        for (int i = 0; i < m_entries.size (); i++)
            if (m_entries.get (i).m_ordinal == iOrdinal)
                return i;
        return -1;
    }

    public int getIndexByVariant (Variant var)
    {
        for (int i = 0; i < m_entries.size (); i++)
            if (m_entries.get (i).m_variant == var)
                return i;
        return -1;
    }

    public void reset () throws SQLException { m_entries.clear (); }
    public void close () throws SQLException { }
    public void destroy () throws SQLException { m_entries.clear (); }

    public boolean readMetadata (DynFile dynfile, RecDef recdef, RowCur rowcur) throws SQLException { throw SysTdp.noServer ("BufDef.readMetadata"); }
    public void readData (DynFile dynfile) throws SQLException { throw SysTdp.noServer ("BufDef.readData"); }
    public void readAll (DynFile dynfile) throws SQLException { throw SysTdp.noServer ("BufDef.readAll"); }
    public void writeMetaData (DynFile dynfile) throws SQLException { throw SysTdp.noServer ("BufDef.writeMetaData"); }
    public void writeData (DynFile dynfile) throws SQLException { throw SysTdp.noServer ("BufDef.writeData"); }
    public void writeAll (DynFile dynfile) throws SQLException { throw SysTdp.noServer ("BufDef.writeAll"); }
}
