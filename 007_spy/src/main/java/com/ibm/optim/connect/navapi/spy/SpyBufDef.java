/*
 * Records each BufDef operation overridden here through a shared Log, before and after handing the
 * call to the base class. Each override runs under a lock on m_log and follows one sequence: open
 * an entry with logCall, add arguments with logParam, call preCallFlush, invoke super, then pass
 * the result (or nothing) to logReturn. Methods that declare SQLException send failures through
 * logReturnSQLExp or logReturnException and throw whatever those return. Instances come from an
 * entry count, or from an existing BufDef, which is the form SpyFactory uses.
 */
package com.ibm.optim.connect.navapi.spy;

import com.ibm.optim.connect.comm.DynFile;
import com.ibm.optim.connect.log.Log;
import com.ibm.optim.connect.log.LogBase;
import com.ibm.optim.connect.navapi.BufDef;
import com.ibm.optim.connect.navapi.RecDef;
import com.ibm.optim.connect.navapi.RowCur;
import com.ibm.optim.connect.navapi.Variant;

import java.sql.SQLException;

public class SpyBufDef extends BufDef
{
    /**
     * Logger that is also the monitor for every override, so all wrappers given the same Log
     * object make their logged calls one at a time. It must be non-null and a LogBase; otherwise
     * each override fails with a NullPointerException or ClassCastException before the base method
     * is reached.
     */
    Log m_log;

    /**
     * Package-private, so code outside this package must use the public constructor below or
     * SpyFactory.
     */
    SpyBufDef(int iNumEntries, Log log)
    {
        super(iNumEntries);
        m_log = log;
    }

    /**
     * Passes the describe flag on to BufDef; the log is kept only in m_log and is not given to the
     * base constructor.
     */
    public SpyBufDef(int iNumEntries, boolean describe, Log log)
    {
        super(iNumEntries, describe);
        m_log = log;
    }

        /**
         * Copy form called by SpyFactory.createBufDef; unlike the other two constructors, it
         * passes the log to the BufDef constructor as well as storing it in m_log.
         */
        SpyBufDef(BufDef bd, Log log)
    {
        super(bd, log);
        m_log = log;
    }

    public void addVariantAt(Variant var, int ordinal, int index)
    {
        synchronized(m_log) {
            // The buffer returned here carries this call's entry through logParam, preCallFlush
            // and logReturn, so the same buffer must be passed to each of them.
            StringBuffer sb = ((LogBase)m_log).logCall(this,
                "addVariantAt");

            ((LogBase)m_log).logParam(sb, "variant", var);
            ((LogBase)m_log).logParam(sb, "ordinal", ordinal);
            ((LogBase)m_log).logParam(sb, "index", index);

            ((LogBase)m_log).preCallFlush(sb);

            // preCallFlush has already run, so the recorded call reaches the log before the base
            // method executes. There is no try block: a RuntimeException from super goes straight
            // to the caller, logReturn is skipped, and the monitor is released as the synchronized
            // block exits.
            super.addVariantAt(var, ordinal, index);

            ((LogBase)m_log).logReturn(sb);
        }
    }

    /**
     * Lookup by ordinal, separate from the index lookup below; both only forward to BufDef and log
     * the Variant it returns.
     */
    public Variant getVariantByOrdinal(int ordinal)
    {
        synchronized(m_log) {
            StringBuffer sb = ((LogBase)m_log).logCall(this,
                "getVariantByOrdinal");

            ((LogBase)m_log).logParam(sb, "ordinal", ordinal);

            ((LogBase)m_log).preCallFlush(sb);

            Variant rc = super.getVariantByOrdinal(ordinal);

            ((LogBase)m_log).logReturn(sb, rc);
            return rc;
        }
    }

    public Variant getVariantByIndex(int index)
    {
        synchronized(m_log) {

            StringBuffer sb = ((LogBase)m_log).logCall(this,
                "getVariantByIndex");

            ((LogBase)m_log).logParam(sb, "index", index);

            ((LogBase)m_log).preCallFlush(sb);

            Variant rc = super.getVariantByIndex(index);

            ((LogBase)m_log).logReturn(sb, rc);
            return rc;
        }
    }

    /**
     * Maps an ordinal to an index through the base class; the int result is logged exactly as
     * BufDef returns it, whatever its value.
     */
    public int getIndexByOrdinal(int iOrdinal)
    {
        synchronized(m_log) {

            StringBuffer sb = ((LogBase)m_log).logCall(this,
                "getIndexByOrdinal");

            ((LogBase)m_log).logParam(sb, "iOrdinal", iOrdinal);

            ((LogBase)m_log).preCallFlush(sb);

            int rc = super.getIndexByOrdinal(iOrdinal);

            ((LogBase)m_log).logReturn(sb, rc);
            return rc;
        }
    }

    public int getIndexByVariant(Variant var)
    {
        synchronized(m_log) {

            StringBuffer sb = ((LogBase)m_log).logCall(this,
                "getIndexByVariant");

            ((LogBase)m_log).logParam(sb, "var", var);

            ((LogBase)m_log).preCallFlush(sb);

            int rc = super.getIndexByVariant(var);

            ((LogBase)m_log).logReturn(sb, rc);
            return rc;
        }
    }

    /**
     * The argument is logged under the label "index" even though the parameter is iIndex, which
     * matches the label getVariantByIndex uses.
     */
    public BufDef.BufDefEntry getEntryByIndex(int iIndex)
    {
        synchronized(m_log) {
            StringBuffer sb = ((LogBase)m_log).logCall(this,
                "getEntryByIndex");

            ((LogBase)m_log).logParam(sb, "index", iIndex);

            ((LogBase)m_log).preCallFlush(sb);

            BufDef.BufDefEntry rc = super.getEntryByIndex(iIndex);

            ((LogBase)m_log).logReturn(sb, rc);
            return rc;
        }
    }

    public void delEntryByIndex(int iIndex)
    {
        synchronized(m_log) {
            StringBuffer sb = ((LogBase)m_log).logCall(this,
                "delEntryByIndex");

            ((LogBase)m_log).logParam(sb, "index", iIndex);

            ((LogBase)m_log).preCallFlush(sb);

            super.delEntryByIndex(iIndex);

            ((LogBase)m_log).logReturn(sb);
        }
    }

    /**
     * With no parameters, only logCall and preCallFlush come before the delegate; the array from
     * BufDef is logged and returned as is, with no copy made here.
     */
    public BufDef.BufDefEntry[] getEntries()
    {
        synchronized(m_log) {
            StringBuffer sb = ((LogBase)m_log).logCall(this,
                "getEntries");

            ((LogBase)m_log).preCallFlush(sb);

            BufDef.BufDefEntry[] rc = super.getEntries();

            ((LogBase)m_log).logReturn(sb, rc);
            return rc;
        }
    }

    /**
     * From here on, methods declare SQLException and wrap the delegate in a try. A SQLException
     * goes to logReturnSQLExp and any RuntimeException to logReturnException, and the object each
     * one returns is what the caller receives as the thrown exception.
     */
    public void reset() throws SQLException
    {
        synchronized(m_log) {
            StringBuffer sb = ((LogBase)m_log).logCall(this, "reset");

            try
            {
                ((LogBase)m_log).preCallFlush(sb);

                super.reset();

                ((LogBase)m_log).logReturn(sb);
            } catch(SQLException e) {
                throw ((LogBase)m_log).logReturnSQLExp(sb, e);
            } catch(RuntimeException ex) {
                throw ((LogBase)m_log).logReturnException(sb, ex);
            }
        }
    }

    /**
     * Same failure routing as reset; logReturn is reached only when super.close() completes
     * normally.
     */
    public void close() throws SQLException
    {
        synchronized(m_log) {
            StringBuffer sb = ((LogBase)m_log).logCall(this, "close");

            try
            {
                ((LogBase)m_log).preCallFlush(sb);

                super.close();

                ((LogBase)m_log).logReturn(sb);
            } catch(SQLException e) {
                throw ((LogBase)m_log).logReturnSQLExp(sb, e);
            } catch(RuntimeException ex) {
                throw ((LogBase)m_log).logReturnException(sb, ex);
            }
        }
    }

    /**
     * Same shape as close; a failing destroy is logged through the exception path instead of
     * logReturn.
     */
    public void destroy() throws SQLException
    {
        synchronized(m_log) {
            StringBuffer sb = ((LogBase)m_log).logCall(this, "destroy");

            try
            {
                ((LogBase)m_log).preCallFlush(sb);

                super.destroy();

                ((LogBase)m_log).logReturn(sb);
            } catch(SQLException e) {
                throw ((LogBase)m_log).logReturnSQLExp(sb, e);
            } catch(RuntimeException ex) {
                throw ((LogBase)m_log).logReturnException(sb, ex);
            }
        }
    }

    public boolean readMetadata(DynFile dynfile, RecDef recdef, RowCur rowcur)
        throws SQLException
    {
        synchronized(m_log) {
            StringBuffer sb = ((LogBase)m_log).logCall(this,
                "readMetadata");

            // Unlike the earlier methods, the logParam calls sit inside the try, so a runtime
            // failure while recording the three arguments also goes through logReturnException.
            try
            {
                ((LogBase)m_log).logParam(sb, "dynFile", dynfile);
                ((LogBase)m_log).logParam(sb, "recdef", recdef);
                ((LogBase)m_log).logParam(sb, "rowCur", rowcur);

                ((LogBase)m_log).preCallFlush(sb);

                // The boolean from BufDef is passed to logReturn before it is returned, so the log
                // shows the outcome when the call succeeds.
                boolean rc = super.readMetadata(dynfile, recdef, rowcur);

                ((LogBase)m_log).logReturn(sb, rc);
                return rc;
            } catch(SQLException e) {
                throw ((LogBase)m_log).logReturnSQLExp(sb, e);
            } catch(RuntimeException ex) {
                throw ((LogBase)m_log).logReturnException(sb, ex);
            }
        }
    }

    /**
     * readData, readAll and the three write methods below all have this shape: the DynFile is
     * logged, the base call runs, and because they return void only completion or failure is
     * recorded.
     */
    public void readData(DynFile dynfile) throws SQLException
    {
        synchronized(m_log) {
            StringBuffer sb = ((LogBase)m_log).logCall(this, "readData");

            try
            {
                ((LogBase)m_log).logParam(sb, "dynFile", dynfile);

                ((LogBase)m_log).preCallFlush(sb);

                super.readData(dynfile);

                ((LogBase)m_log).logReturn(sb);
            } catch(SQLException e) {
                throw ((LogBase)m_log).logReturnSQLExp(sb, e);
            } catch(RuntimeException ex) {
                throw ((LogBase)m_log).logReturnException(sb, ex);
            }
        }
    }

    public void readAll(DynFile dynfile) throws SQLException
    {
        synchronized(m_log) {
            StringBuffer sb = ((LogBase)m_log).logCall(this, "readAll");

            try
            {
                ((LogBase)m_log).logParam(sb, "dynFile", dynfile);

                ((LogBase)m_log).preCallFlush(sb);

                super.readAll(dynfile);

                ((LogBase)m_log).logReturn(sb);
            } catch(SQLException e) {
                throw ((LogBase)m_log).logReturnSQLExp(sb, e);
            } catch(RuntimeException ex) {
                throw ((LogBase)m_log).logReturnException(sb, ex);
            }
        }
    }

    public void writeMetaData(DynFile dynfile) throws SQLException
    {
        synchronized(m_log) {
            StringBuffer sb = ((LogBase)m_log).logCall(this,
                "writeMetaData");

            try
            {
                ((LogBase)m_log).logParam(sb, "dynFile", dynfile);

                ((LogBase)m_log).preCallFlush(sb);

                super.writeMetaData(dynfile);

                ((LogBase)m_log).logReturn(sb);
            } catch(SQLException e) {
                throw ((LogBase)m_log).logReturnSQLExp(sb, e);
            } catch(RuntimeException ex) {
                throw ((LogBase)m_log).logReturnException(sb, ex);
            }
        }
    }

    public void writeData(DynFile dynfile) throws SQLException
    {
        synchronized(m_log) {
            StringBuffer sb = ((LogBase)m_log).logCall(this, "writeData");

            try
            {
                ((LogBase)m_log).logParam(sb, "dynFile", dynfile);

                ((LogBase)m_log).preCallFlush(sb);

                super.writeData(dynfile);

                ((LogBase)m_log).logReturn(sb);
            } catch(SQLException e) {
                throw ((LogBase)m_log).logReturnSQLExp(sb, e);
            } catch(RuntimeException ex) {
                throw ((LogBase)m_log).logReturnException(sb, ex);
            }
        }
    }

    /**
     * Last of the DynFile methods; the base call runs while the log lock is held, so other
     * wrappers sharing this Log wait until it finishes.
     */
    public void writeAll(DynFile dynfile) throws SQLException
    {
        synchronized(m_log) {
            StringBuffer sb = ((LogBase)m_log).logCall(this, "writeAll");

            try
            {
                ((LogBase)m_log).logParam(sb, "dynFile", dynfile);

                ((LogBase)m_log).preCallFlush(sb);

                super.writeAll(dynfile);

                ((LogBase)m_log).logReturn(sb);
            } catch(SQLException e) {
                throw ((LogBase)m_log).logReturnSQLExp(sb, e);
            } catch(RuntimeException ex) {
                throw ((LogBase)m_log).logReturnException(sb, ex);
            }
        }
    }

    /**
     * Count query with no arguments; the int from BufDef is logged and returned unchanged.
     */
    public int getNumEntries()
    {
        synchronized(m_log) {
            StringBuffer sb = ((LogBase)m_log).logCall(this,
                "getNumEntries");

            ((LogBase)m_log).preCallFlush(sb);

            int rc = super.getNumEntries();

            ((LogBase)m_log).logReturn(sb, rc);
            return rc;
        }
    }

    /**
     * Replaces the logger without taking any lock. A call already inside its synchronized block
     * keeps the old monitor, while later calls lock and log through the new Log; the log held by
     * the base class is not touched here.
     */
    public void setLog(Log log) {
        m_log = log;
    }
}
