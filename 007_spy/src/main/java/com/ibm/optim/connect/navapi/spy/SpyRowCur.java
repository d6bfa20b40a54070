/*
 * Wraps a RowCur so that each overridden rowset operation is traced in a shared Log. logCall opens
 * the entry, logParam adds the arguments, preCallFlush runs, the RowCur method runs through super,
 * and logReturn records the outcome, all while holding the Log's monitor. Results that are
 * navigation objects are wrapped before they are returned: chapter rowsets and further result sets
 * in new SpyRowCur, record definitions in SpyRecDef and buffer definitions in SpyBufDef. Each
 * wrapper is built with the same Log, so one trace and one lock cover every object reached from
 * this cursor. Failures go through logReturnSQLExp or logReturnException, except in the four move
 * methods, where exceptions pass through without a logged return.
 */
package com.ibm.optim.connect.navapi.spy;

import com.ibm.optim.connect.log.Log;
import com.ibm.optim.connect.log.LogBase;
import com.ibm.optim.connect.navapi.BufDef;
import com.ibm.optim.connect.navapi.RecDef;
import com.ibm.optim.connect.navapi.RowCur;
import com.ibm.optim.connect.navapi.Variant;

import java.sql.SQLException;

/**
 * m_log serves as trace sink and monitor, and every override casts it to LogBase, so it must be a
 * LogBase instance. No reference to the wrapped RowCur is kept; the constructor hands it to
 * RowCur, and the overrides reach it through super.
 */
public class SpyRowCur extends RowCur
{
    // Attributes
    Log m_log;

    //---------------------------------------------------------------------------
    // Function: Rowcur::Rowcur
    //---------------------------------------------------------------------------
    protected SpyRowCur()
    {
        // Leaves m_log null; any logging override called before m_log is set throws
        // NullPointerException at the synchronized statement.
        super();
    }

    /**
     * Used by getChapterRowset and moreResults to wrap the cursors they obtain, passing along this
     * cursor's Log.
     */
    SpyRowCur(RowCur rowcur, Log log)
    {
        super(rowcur);
        // Sharing one Log object means every cursor in a chain also shares one lock, so calls on a
        // parent and its chapter rowsets run one at a time.
        m_log = log;
    }

    //---------------------------------------------------------------------------
    // Function: Rowcur::getRows
    //---------------------------------------------------------------------------
    public boolean getRows()
            throws SQLException
    {
        // Holding the Log's monitor through the delegated fetch keeps this call's records
        // contiguous, but it also makes every other wrapper sharing this Log wait until the fetch
        // ends.
        synchronized (m_log)
        {
            // The key returned here ties the flush, return and any exception record to this one
            // call.
            StringBuffer key = ((LogBase) m_log).logCall(this, "getRows");
            try
            {
                ((LogBase) m_log).preCallFlush(key);
                // The boolean from RowCur is passed to logReturn so the trace shows it before it
                // is returned.
                boolean b = super.getRows();
                ((LogBase) m_log).logReturn(key, b);
                return b;
            }
            catch (SQLException ex)
            {
                // The exception returned by logReturnSQLExp is the one thrown. getRows declares
                // only SQLException, so that value must be an SQLException or an unchecked type.
                throw ((LogBase) m_log).logReturnSQLExp(key, ex);
            }
            catch (RuntimeException ex)
            {
                // Runtime exceptions are logged against the same key and rethrown; Errors are not
                // caught.
                throw ((LogBase) m_log).logReturnException(key, ex);
            }
        }
    }

    //---------------------------------------------------------------------------
    // Function: Rowcur::destroy
    //---------------------------------------------------------------------------
    public void destroy()
    {
        synchronized (m_log)
        {
            StringBuffer key = ((LogBase) m_log).logCall(this, "destroy");
            ((LogBase) m_log).preCallFlush(key);
            // No try block here: destroy declares no checked exception, and a runtime failure
            // leaves the entry without a logged return.
            super.destroy();
            ((LogBase) m_log).logReturn(key);
        }
    }


    //---------------------------------------------------------------------------
    // Function: Rowcur::setParamRowset
    //---------------------------------------------------------------------------
    public void setParamRowset()
    {
        synchronized (m_log)
        {
            StringBuffer key = ((LogBase) m_log).logCall(this, "setParamRowset");
            ((LogBase) m_log).preCallFlush(key);
            // Delegated between flush and return like every other call; no argument is logged.
            super.setParamRowset();
            ((LogBase) m_log).logReturn(key);
        }
    }

    //---------------------------------------------------------------------------
    // Function: Rowcur::isParamRowset
    //---------------------------------------------------------------------------
    public boolean isParamRowset()
    {
        synchronized (m_log)
        {
            StringBuffer key = ((LogBase) m_log).logCall(this, "isParamRowset");
            ((LogBase) m_log).preCallFlush(key);
            // The boolean is logged with the return.
            boolean b = super.isParamRowset();
            ((LogBase) m_log).logReturn(key, b);
            return b;
        }
    }

    //---------------------------------------------------------------------------
    // Function: Rowcur::setBoundCols
    //---------------------------------------------------------------------------
    public void setBoundCols(int[] colBind,
                             int[] colFlags,
                             int dwFlags)
            throws SQLException
    {
        synchronized (m_log)
        {
            // Both overloads log under the name "setBoundCols", so the trace tells them apart only
            // by whether the colBind, colFlags and dwFlags entries appear.
            StringBuffer key = ((LogBase) m_log).logCall(this, "setBoundCols");
            // All three parameters are logged inside the try, so an exception thrown while logging
            // them is also recorded through the handlers.
            try
            {
                ((LogBase) m_log).logParam(key, "colBind", colBind);
                ((LogBase) m_log).logParam(key, "colFlags", colFlags);
                ((LogBase) m_log).logParam(key, "dwFlags", dwFlags);
                ((LogBase) m_log).preCallFlush(key);
                // The arrays are passed to RowCur as given; the wrapper does not replace them.
                super.setBoundCols(colBind, colFlags, dwFlags);
                ((LogBase) m_log).logReturn(key);
            }
            catch (SQLException ex)
            {
                throw ((LogBase) m_log).logReturnSQLExp(key, ex);
            }
            catch (RuntimeException ex)
            {
                throw ((LogBase) m_log).logReturnException(key, ex);
            }
        }
    }

    //---------------------------------------------------------------------------
    // Function: Rowcur::setBoundCols
    //---------------------------------------------------------------------------
    public void setBoundCols()
            throws SQLException
    {
        synchronized (m_log)
        {
            // The no-argument overload logs no parameters; only the call and its outcome are
            // traced.
            StringBuffer key = ((LogBase) m_log).logCall(this, "setBoundCols");
            try
            {
                ((LogBase) m_log).preCallFlush(key);
                super.setBoundCols();
                ((LogBase) m_log).logReturn(key);
            }
            catch (SQLException ex)
            {
                throw ((LogBase) m_log).logReturnSQLExp(key, ex);
            }
            catch (RuntimeException ex)
            {
                throw ((LogBase) m_log).logReturnException(key, ex);
            }
        }
    }

    //---------------------------------------------------------------------------
    // Function: Rowcur::setActiveChapter
    //---------------------------------------------------------------------------
    public void setActiveChapter( Variant var )
            throws SQLException
    {
        synchronized (m_log)
        {
            // The Variant is logged under the label "var" before RowCur receives it.
            StringBuffer key = ((LogBase) m_log).logCall(this, "setActiveChapter");
            try
            {
                ((LogBase) m_log).logParam(key, "var", var);
                ((LogBase) m_log).preCallFlush(key);
                super.setActiveChapter(var);
                ((LogBase) m_log).logReturn(key);
            }
            catch (SQLException ex)
            {
                throw ((LogBase) m_log).logReturnSQLExp(key, ex);
            }
            catch (RuntimeException ex)
            {
                throw ((LogBase) m_log).logReturnException(key, ex);
            }
        }
    }

    //---------------------------------------------------------------------------
    // Function: Rowcur::getChapterRowset
    //---------------------------------------------------------------------------
    public RowCur getChapterRowset( int     colCur,
                                    int     dwFlags,
                                    boolean bIsNested)
            throws SQLException
    {
        synchronized (m_log)
        {
            StringBuffer key = ((LogBase) m_log).logCall(this, "getChapterRowset");
            try
            {
                ((LogBase) m_log).logParam(key, "ordinal", colCur);
                ((LogBase) m_log).logParam(key, "flags", dwFlags);
                ((LogBase) m_log).preCallFlush(key);
                // The chapter cursor comes from RowCur first and is wrapped only afterwards.
                RowCur rc = super.getChapterRowset(colCur, dwFlags, bIsNested);
                // A non-null chapter rowset becomes a new SpyRowCur on the same Log, so its
                // fetches are traced and lock on the same monitor. A null result is returned
                // unwrapped.
                if (rc != null)
                    rc = new SpyRowCur(rc, m_log);
                ((LogBase) m_log).logReturn(key, rc);
                return rc;
            }
            catch (SQLException ex)
            {
                throw ((LogBase) m_log).logReturnSQLExp(key, ex);
            }
            catch (RuntimeException ex)
            {
                throw ((LogBase) m_log).logReturnException(key, ex);
            }
        }
    }

    //---------------------------------------------------------------------------
    // Function: Rowcur::nvIoStreamRead
    //---------------------------------------------------------------------------
    public byte[] nvIoStreamRead(int cbNumToRead)
            throws SQLException
    {
        synchronized (m_log)
        {
            StringBuffer key = ((LogBase) m_log).logCall(this, "nvIoStreamRead");
            try
            {
                ((LogBase) m_log).logParam(key, "nBytes", cbNumToRead);
                ((LogBase) m_log).preCallFlush(key);
                // The array returned by RowCur is logged as the return value and handed to the
                // caller unchanged.
                byte[] buf = super.nvIoStreamRead(cbNumToRead);
                ((LogBase) m_log).logReturn(key, buf);
                return buf;
            }
            catch (SQLException ex)
            {
                throw ((LogBase) m_log).logReturnSQLExp(key, ex);
            }
            catch (RuntimeException ex)
            {
                throw ((LogBase) m_log).logReturnException(key, ex);
            }
        }
    }

    //---------------------------------------------------------------------------
    // Function: Rowcur::getBufDef
    //---------------------------------------------------------------------------
    public BufDef getBufDef()
            throws SQLException
    {
        synchronized (m_log)
        {
            StringBuffer key = ((LogBase) m_log).logCall(this, "getBufDef");
            try
            {
                ((LogBase) m_log).preCallFlush(key);
                // The buffer definition is obtained inside the try, so a failure here is recorded
                // through the handlers like any other.
                BufDef bd = super.getBufDef();
                // A non-null BufDef is wrapped in a new SpyBufDef on this Log, so work done
                // through it is traced; null is returned as is.
                if (bd != null)
                    bd = new SpyBufDef(bd, m_log);
                ((LogBase) m_log).logReturn(key, bd);
                return bd;
            }
            catch (SQLException ex)
            {
                throw ((LogBase) m_log).logReturnSQLExp(key, ex);
            }
            catch (RuntimeException ex)
            {
                throw ((LogBase) m_log).logReturnException(key, ex);
            }
        }
    }

    //---------------------------------------------------------------------------
    // Function: Rowcur::moreResults
    //---------------------------------------------------------------------------
    public RowCur moreResults()
            throws SQLException
    {
        synchronized (m_log)
        {
            StringBuffer key = ((LogBase) m_log).logCall(this, "moreResults");
            try
            {
                ((LogBase) m_log).preCallFlush(key);
                // The next result's cursor is obtained before any wrapping takes place.
                RowCur rc = super.moreResults();
                // A non-null next cursor is wrapped in a new SpyRowCur sharing m_log; a null
                // result passes through, so a caller's null test is unaffected by the spy layer.
                if (rc != null)
                    rc = new SpyRowCur(rc, m_log);
                ((LogBase) m_log).logReturn(key, rc);
                return rc;
            }
            catch (SQLException ex)
            {
                throw ((LogBase) m_log).logReturnSQLExp(key, ex);
            }
            catch (RuntimeException ex)
            {
                throw ((LogBase) m_log).logReturnException(key, ex);
            }
        }
    }

    //---------------------------------------------------------------------------
    // Function: Rowcur::modifyRows
    //---------------------------------------------------------------------------
    public void modifyRows( BufDef bufDefIn,
                            int    dwAction,
                            int    cbBookmark,
                            byte[] pBookmark,
                            byte[] pBookmarkStatus,
                            int    dwFlags)
            throws SQLException
    {
        synchronized (m_log)
        {
            StringBuffer key = ((LogBase) m_log).logCall(this, "modifyRows");
            // The six arguments are logged before the call. pBookmark appears under the label
            // "BookmarkIn" and pBookmarkStatus under "BookmarkOut", so trace labels differ from
            // parameter names.
            try
            {
                ((LogBase) m_log).logParam(key, "bufDef", bufDefIn);
                ((LogBase) m_log).logParam(key, "dwAction", dwAction);
                ((LogBase) m_log).logParam(key, "cbBookmark", cbBookmark);
                ((LogBase) m_log).logParam(key, "BookmarkIn", pBookmark);
                ((LogBase) m_log).logParam(key, "BookmarkOut", pBookmarkStatus);
                ((LogBase) m_log).logParam(key, "dwFlags", dwFlags);
                ((LogBase) m_log).preCallFlush(key);
                // All arguments go to RowCur unchanged. bufDefIn is not wrapped here, unlike the
                // definitions returned by getBufDef and describe.
                super.modifyRows(bufDefIn,
                                 dwAction,
                                 cbBookmark,
                                 pBookmark,
                                 pBookmarkStatus,
                                 dwFlags);
                ((LogBase) m_log).logReturn(key);
            }
            catch (SQLException ex)
            {
                // SQL failures from the modification are logged against the key and rethrown.
                throw ((LogBase) m_log).logReturnSQLExp(key, ex);
            }
            catch (RuntimeException ex)
            {
                // Runtime failures are logged the same way before being rethrown.
                throw ((LogBase) m_log).logReturnException(key, ex);
            }
        }
    }

    //---------------------------------------------------------------------------
    // Function: Rowcur::describe
    //---------------------------------------------------------------------------
    public RecDef describe()
            throws SQLException
    {
        synchronized (m_log)
        {
            StringBuffer key = ((LogBase) m_log).logCall(this, "describe");
            try
            {
                ((LogBase) m_log).preCallFlush(key);
                // Each call that returns a definition builds a new SpyRecDef. Two calls to
                // describe therefore return distinct objects, even when RowCur returns the same
                // RecDef both times.
                RecDef recDef = super.describe();
                // A null definition is returned unwrapped; a non-null one shares this Log, so its
                // field lookups are traced too.
                if (recDef != null)
                    recDef = new SpyRecDef(recDef, m_log);
                ((LogBase) m_log).logReturn(key, recDef);
                return recDef;
            }
            catch (SQLException ex)
            {
                throw ((LogBase) m_log).logReturnSQLExp(key, ex);
            }
            catch (RuntimeException ex)
            {
                throw ((LogBase) m_log).logReturnException(key, ex);
            }
        }
    }

    //---------------------------------------------------------------------------
    // Function: Rowcur::setRecDef
    //---------------------------------------------------------------------------
    public void setRecDef( RecDef recDefNew )
    {
        synchronized (m_log)
        {
            StringBuffer key = ((LogBase) m_log).logCall(this, "setRecDef");
            // The incoming definition is wrapped before it is logged and before RowCur receives
            // it, so RowCur is given the logging SpyRecDef instead of the caller's object; null is
            // passed on as null.
            if (recDefNew != null)
                recDefNew = new SpyRecDef(recDefNew, m_log);
            ((LogBase) m_log).logParam(key, "recDef", recDefNew);
            ((LogBase) m_log).preCallFlush(key);
            super.setRecDef(recDefNew);
            ((LogBase) m_log).logReturn(key);
        }
    }

    //---------------------------------------------------------------------------
    // Function: Rowcur::move
    //---------------------------------------------------------------------------
    public boolean move( int     cbBookMark,
                         byte[] pBookMark,
                         int     iOffset)
            throws SQLException
    {
        synchronized (m_log)
        {
            // Unlike the other methods that declare SQLException, move has no try block, so an
            // exception from RowCur leaves this entry without a return or exception record.
            StringBuffer key = ((LogBase) m_log).logCall(this, "move");
            ((LogBase) m_log).logParam(key, "cbBookmark", cbBookMark);
            ((LogBase) m_log).logParam(key, "pBookmark", pBookMark);
            ((LogBase) m_log).logParam(key, "lOffset", iOffset);
            ((LogBase) m_log).preCallFlush(key);
            // The boolean from RowCur is logged with the return. The offset argument is recorded
            // under the label "lOffset".
            boolean b = super.move(cbBookMark, pBookMark, iOffset);
            ((LogBase) m_log).logReturn(key, b);
            return b;
        }
    }

    //---------------------------------------------------------------------------
    // Function: Rowcur::moveFirst
    //---------------------------------------------------------------------------
    public boolean moveFirst( int iRow)
            throws SQLException
    {
        synchronized (m_log)
        {
            StringBuffer key = ((LogBase) m_log).logCall(this, "moveFirst");
            ((LogBase) m_log).logParam(key, "row", iRow);
            ((LogBase) m_log).preCallFlush(key);
            // The row argument is logged as "row", and the boolean result is logged with the
            // return.
            boolean b = super.moveFirst(iRow);
            ((LogBase) m_log).logReturn(key, b);
            return b;
        }
    }

    //---------------------------------------------------------------------------
    // Function: Rowcur::moveLast
    //---------------------------------------------------------------------------
    public boolean moveLast( int iRow)
            throws SQLException
    {
        synchronized (m_log)
        {
            StringBuffer key = ((LogBase) m_log).logCall(this, "moveLast");
            ((LogBase) m_log).logParam(key, "row", iRow);
            ((LogBase) m_log).preCallFlush(key);
            // As in moveFirst, an exception here propagates without a logged return.
            boolean b = super.moveLast(iRow);
            ((LogBase) m_log).logReturn(key, b);
            return b;
        }
    }

    //---------------------------------------------------------------------------
    // Function: Rowcur::moveRelative
    //---------------------------------------------------------------------------
    public boolean moveRelative( int iRows)
            throws SQLException
    {
        synchronized (m_log)
        {
            StringBuffer key = ((LogBase) m_log).logCall(this, "moveRelative");
            ((LogBase) m_log).logParam(key, "rows", iRows);
            ((LogBase) m_log).preCallFlush(key);
            // The signed row count is logged as "rows" before the relative move is delegated.
            boolean b = super.moveRelative(iRows);
            ((LogBase) m_log).logReturn(key, b);
            return b;
        }
    }

}
