/*
 * Stand-in for the navapi's field definition (com.ibm.optim.connect.navapi.FldDef). Field
 * definitions come from the data server, which is not here: a copy keeps the name of the one it
 * copies, but no type or flags.
 */
package com.ibm.optim.connect.navapi;

import com.ibm.optim.connect.comm.DynFile;

import java.sql.SQLException;

public class FldDef
{
    private final String m_name;

    public FldDef (FldDef other)
    {
        m_name = other == null ? null : other.getName ();
    }

    public String getName () { return m_name; }
    public Variant getVariant () { return null; }
    public boolean isVirtual () { return false; }
    public boolean isNullSuppression () { return false; }
    public boolean isNullable () { return false; }
    public boolean isNonUpdateable () { return false; }
    public boolean isPartOfBookmark () { return false; }
    public boolean isPseudoBookmark () { return false; }
    public boolean isBlob () { return false; }
    public boolean isChapter () { return false; }
    public boolean isQPChapter () { return false; }
    public boolean isExcludeSelectStar () { return false; }
    public boolean isAutoIncrement () { return false; }
    public boolean isRowID () { return false; }
    public boolean isCaseSensitive () { return false; }
    public boolean isSearchable () { return false; }
    public boolean isCurrency () { return false; }
    public boolean isSigned () { return false; }
    public int getPrecision () { return 0; }
    public int getScale () { return 0; }
    public int getTypeId () { return 0; }
    public int getDisplaySize () { return 0; }
    public String getTypeName () { return null; }
    public int getFlags () { return 0; }

    public void read (DynFile dynfile) throws SQLException
    {
        throw SysTdp.noServer ("FldDef.read");
    }
}
