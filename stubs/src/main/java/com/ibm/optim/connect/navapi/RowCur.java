/*
 * Stand-in for the navapi's row cursor (com.ibm.optim.connect.navapi.RowCur): it keeps its record
 * definition, bound columns, active chapter and parameter-rowset flag; fetching and moving over
 * rows need the data server, which is not here.
 */
package com.ibm.optim.connect.navapi;

import java.sql.SQLException;

public class RowCur
{
    private RecDef m_recDef;
    private boolean m_paramRowset;
    private int[] m_colBind;
    private int[] m_colFlags;
    private Variant m_activeChapter;

    public RowCur ()
    {
    }

    public RowCur (RowCur other)
    {
        m_recDef = other.m_recDef;
        m_paramRowset = other.m_paramRowset;
        m_colBind = other.m_colBind;
        m_colFlags = other.m_colFlags;
        m_activeChapter = other.m_activeChapter;
    }

    public void setRecDef (RecDef recDefNew) { m_recDef = recDefNew; }
    public RecDef describe () throws SQLException { return m_recDef; }
    public void setParamRowset () { m_paramRowset = true; }
    public boolean isParamRowset () { return m_paramRowset; }
    public void setActiveChapter (Variant var) throws SQLException { m_activeChapter = var; }

    public void setBoundCols (int[] colBind, int[] colFlags, int dwFlags) throws SQLException
    {
        m_colBind = colBind;
        m_colFlags = colFlags;
    }

    public void setBoundCols () throws SQLException
    {
        setBoundCols (null, null, 0);
    }

    public void destroy ()
    {
        m_recDef = null;
        m_activeChapter = null;
    }

    public boolean getRows () throws SQLException { throw SysTdp.noServer ("RowCur.getRows"); }
    public RowCur getChapterRowset (int colCur, int dwFlags, boolean bIsNested) throws SQLException { throw SysTdp.noServer ("RowCur.getChapterRowset"); }
    public byte[] nvIoStreamRead (int cbNumToRead) throws SQLException { throw SysTdp.noServer ("RowCur.nvIoStreamRead"); }
    public BufDef getBufDef () throws SQLException { throw SysTdp.noServer ("RowCur.getBufDef"); }
    public RowCur moreResults () throws SQLException { throw SysTdp.noServer ("RowCur.moreResults"); }
    public boolean move (int cbBookMark, byte[] pBookMark, int iOffset) throws SQLException { throw SysTdp.noServer ("RowCur.move"); }
    public boolean moveFirst (int iRow) throws SQLException { throw SysTdp.noServer ("RowCur.moveFirst"); }
    public boolean moveLast (int iRow) throws SQLException { throw SysTdp.noServer ("RowCur.moveLast"); }
    public boolean moveRelative (int iRows) throws SQLException { throw SysTdp.noServer ("RowCur.moveRelative"); }

    public void modifyRows (BufDef bufDefIn, int dwAction, int cbBookmark, byte[] pBookmark, byte[] pBookmarkStatus, int dwFlags) throws SQLException
    {
        throw SysTdp.noServer ("RowCur.modifyRows");
    }
}
