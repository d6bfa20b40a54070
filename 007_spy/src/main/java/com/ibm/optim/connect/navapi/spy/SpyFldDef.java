/*
 * Records each FldDef accessor overridden here through a shared Log, while returning the base
 * class's values unchanged. Each method locks m_log, opens an entry with logCall, calls
 * preCallFlush, delegates to FldDef, then passes the result to logReturn. The accessors take no
 * arguments, so only read logs a parameter, and read alone wraps its delegate in a try so that a
 * SQLException goes through logReturnSQLExp. Instances are built from an existing FldDef, as
 * SpyFactory.createFldDef does.
 */
package com.ibm.optim.connect.navapi.spy;

import com.ibm.optim.connect.comm.DynFile;
import com.ibm.optim.connect.log.Log;
import com.ibm.optim.connect.log.LogBase;
import com.ibm.optim.connect.navapi.FldDef;
import com.ibm.optim.connect.navapi.Variant;

import java.sql.SQLException;

public class SpyFldDef extends FldDef
{

    /**
     * Logger and lock for all overrides. Wrappers sharing one Log object wait on each other,
     * including SpyBufDef instances built on that same Log. It must be non-null and a LogBase, or
     * every method fails before delegating.
     */
    Log m_log;

    /**
     * Built from other through FldDef's constructor; package-private, so outside code gets
     * instances through SpyFactory.
     */
    SpyFldDef(FldDef other, Log log)
    {
        super(other);
        m_log = log;
    }

    public String getName()
    {
        synchronized(m_log) {
            // No accessor has a try around its delegate: a RuntimeException from FldDef skips
            // logReturn and goes straight to the caller, and the lock is released on exit.
            StringBuffer sb = ((LogBase)m_log).logCall(this, "getName");

            ((LogBase)m_log).preCallFlush(sb);

            // The name from the base class is passed to logReturn as is, before it is returned.
            String rc = super.getName();
            ((LogBase)m_log).logReturn(sb, rc);
            return rc;
        }
    }

    public Variant getVariant()
    {
        synchronized(m_log) {
            StringBuffer sb = ((LogBase)m_log).logCall(this, "getVariant");

            ((LogBase)m_log).preCallFlush(sb);

            Variant rc = super.getVariant();
            ((LogBase)m_log).logReturn(sb, rc);
            return rc;
        }
    }

    /**
     * This method and the is* methods after it each forward one boolean query unchanged; the log
     * records only the call and its true or false result.
     */
    public boolean isVirtual()
    {
        synchronized(m_log) {
            StringBuffer sb = ((LogBase)m_log).logCall(this, "isVirtual");

            ((LogBase)m_log).preCallFlush(sb);

            boolean rc = super.isVirtual();
            ((LogBase)m_log).logReturn(sb, rc);
            return rc;
        }
    }

    /**
     * Null suppression and nullability are separate base queries (see isNullable below), and each
     * is logged as its own call.
     */
    public boolean isNullSuppression()
    {
        synchronized(m_log) {
            StringBuffer sb = ((LogBase)m_log).logCall(this,
                "isNullSuppression");

            ((LogBase)m_log).preCallFlush(sb);

            boolean rc = super.isNullSuppression();
            ((LogBase)m_log).logReturn(sb, rc);
            return rc;
        }
    }

    public boolean isNullable()
    {
        synchronized(m_log) {
            StringBuffer sb = ((LogBase)m_log).logCall(this, "isNullable");

            ((LogBase)m_log).preCallFlush(sb);

            boolean rc = super.isNullable();

            ((LogBase)m_log).logReturn(sb, rc);
            return rc;
        }
    }

    public boolean isNonUpdateable()
    {
        synchronized(m_log) {
            StringBuffer sb = ((LogBase)m_log).logCall(this,
                "isNonUpdateable");

            ((LogBase)m_log).preCallFlush(sb);

            boolean rc = super.isNonUpdateable();

            ((LogBase)m_log).logReturn(sb, rc);
            return rc;
        }
    }

    /**
     * isPartOfBookmark and isPseudoBookmark each make their own logged call, so checking both adds
     * two entries to the log.
     */
    public boolean isPartOfBookmark()
    {
        synchronized(m_log) {
            StringBuffer sb = ((LogBase)m_log).logCall(this,
                "isPartOfBookmark");

            ((LogBase)m_log).preCallFlush(sb);

            boolean rc = super.isPartOfBookmark();

            ((LogBase)m_log).logReturn(sb, rc);
            return rc;
        }
    }

    public boolean isPseudoBookmark()
    {
        synchronized(m_log) {
            StringBuffer sb = ((LogBase)m_log).logCall(this,
                "isPseudoBookmark");

            ((LogBase)m_log).preCallFlush(sb);

            boolean rc = super.isPseudoBookmark();

            ((LogBase)m_log).logReturn(sb, rc);
            return rc;
        }
    }

    public boolean isBlob()
    {
        synchronized(m_log) {
            StringBuffer sb = ((LogBase)m_log).logCall(this,
                "isBlob");

            ((LogBase)m_log).preCallFlush(sb);

            boolean rc = super.isBlob();

            ((LogBase)m_log).logReturn(sb, rc);
            return rc;
        }
    }

    /**
     * isChapter and isQPChapter below are separate base queries with the same logging sequence.
     */
    public boolean isChapter()
    {
        synchronized(m_log) {
           StringBuffer sb = ((LogBase)m_log).logCall(this,
                "isChapter");

            ((LogBase)m_log).preCallFlush(sb);

            boolean rc = super.isChapter();

            ((LogBase)m_log).logReturn(sb, rc);
            return rc;
        }
    }

    public boolean isQPChapter()
    {
        synchronized(m_log) {
          StringBuffer sb = ((LogBase)m_log).logCall(this,
                "isQPChapter");

            ((LogBase)m_log).preCallFlush(sb);

            boolean rc = super.isQPChapter();

            ((LogBase)m_log).logReturn(sb, rc);
            return rc;
        }
    }


    /**
     * Same pattern as the flags above; the extra blank line before the closing brace has no
     * effect.
     */
    public boolean isExcludeSelectStar()
    {
        synchronized(m_log) {
           StringBuffer sb = ((LogBase)m_log).logCall(this,
                "isExcludeSelectStar");

            ((LogBase)m_log).preCallFlush(sb);

            boolean rc = super.isExcludeSelectStar();

            ((LogBase)m_log).logReturn(sb, rc);
            return rc;

        }
    }

    public boolean isAutoIncrement()
    {
        synchronized(m_log) {
           StringBuffer sb = ((LogBase)m_log).logCall(this,
                "isAutoIncrement");

            ((LogBase)m_log).preCallFlush(sb);

            boolean rc = super.isAutoIncrement();

            ((LogBase)m_log).logReturn(sb, rc);
            return rc;
        }
    }

    /**
     * Forwards the row-id query; as with every accessor here, the lock is held while FldDef
     * answers.
     */
    public boolean isRowID()
    {
        synchronized(m_log) {
           StringBuffer sb = ((LogBase)m_log).logCall(this,
                "isRowID");

            ((LogBase)m_log).preCallFlush(sb);

            boolean rc = super.isRowID();

            ((LogBase)m_log).logReturn(sb, rc);
            return rc;
        }
    }

    public boolean isCaseSensitive()
    {
        synchronized(m_log) {
           StringBuffer sb = ((LogBase)m_log).logCall(this,
                "isCaseSensitive");

            ((LogBase)m_log).preCallFlush(sb);

            boolean rc = super.isCaseSensitive();

            ((LogBase)m_log).logReturn(sb, rc);
            return rc;
        }
    }

    public boolean isSearchable()
    {
        synchronized(m_log) {
          StringBuffer sb = ((LogBase)m_log).logCall(this,
                "isSearchable");

            ((LogBase)m_log).preCallFlush(sb);

            boolean rc = super.isSearchable();

            ((LogBase)m_log).logReturn(sb, rc);
            return rc;
        }
    }

    public boolean isCurrency()
    {
        synchronized(m_log) {
           StringBuffer sb = ((LogBase)m_log).logCall(this,
                "isCurrency");

            ((LogBase)m_log).preCallFlush(sb);

            boolean rc = super.isCurrency();

            ((LogBase)m_log).logReturn(sb, rc);
            return rc;
        }
    }

    public boolean isSigned()
    {
        synchronized(m_log) {
           StringBuffer sb = ((LogBase)m_log).logCall(this,
                "isSigned");

            ((LogBase)m_log).preCallFlush(sb);

            boolean rc = super.isSigned();

            ((LogBase)m_log).logReturn(sb, rc);
            return rc;
        }
    }

    /**
     * The numeric accessors from here through getFlags log their int result, so precision, scale,
     * type id, display size and flags can each be matched to the call that read them.
     */
    public int getPrecision()
    {
        synchronized(m_log) {
            StringBuffer sb = ((LogBase)m_log).logCall(this,
                "getPrecision");

            ((LogBase)m_log).preCallFlush(sb);

            int rc = super.getPrecision();

            ((LogBase)m_log).logReturn(sb, rc);
            return rc;
        }
    }

    public int getScale()
    {
        synchronized(m_log) {
            StringBuffer sb = ((LogBase)m_log).logCall(this,
                "getScale");

            ((LogBase)m_log).preCallFlush(sb);

            int rc = super.getScale();

            ((LogBase)m_log).logReturn(sb, rc);
            return rc;
        }
    }

    public int getTypeId()
    {
        synchronized(m_log) {
            StringBuffer sb = ((LogBase)m_log).logCall(this,
                "getTypeId");

            ((LogBase)m_log).preCallFlush(sb);

            int rc = super.getTypeId();

            ((LogBase)m_log).logReturn(sb, rc);
            return rc;
        }
    }

    public int getDisplaySize()
    {
        synchronized(m_log) {
            StringBuffer sb = ((LogBase)m_log).logCall(this,
                "getDisplaySize");

            ((LogBase)m_log).preCallFlush(sb);

            int rc = super.getDisplaySize();

            ((LogBase)m_log).logReturn(sb, rc);
            return rc;
        }
    }

    /**
     * Returns the type name alongside the numeric getTypeId; each is a separate logged call.
     */
    public String getTypeName()
    {
        synchronized(m_log) {
            StringBuffer sb = ((LogBase)m_log).logCall(this,
                "getTypeName");

            ((LogBase)m_log).preCallFlush(sb);

            String rc = super.getTypeName();

            ((LogBase)m_log).logReturn(sb, rc);
            return rc;
        }
    }

    /**
     * The raw flag word from FldDef is logged as a plain int, without being broken into the
     * individual is* results.
     */
    public int getFlags()
    {
        synchronized(m_log) {
            StringBuffer sb = ((LogBase)m_log).logCall(this,
                "getFlags");

            ((LogBase)m_log).preCallFlush(sb);

            int rc = super.getFlags();

            ((LogBase)m_log).logReturn(sb, rc);
            return rc;
        }
    }

    /**
     * The only method here that takes an argument and declares SQLException; the DynFile is logged
     * inside the try, before preCallFlush.
     */
    public void read(DynFile dynfile) throws SQLException
    {
        synchronized(m_log) {
            StringBuffer sb = ((LogBase)m_log).logCall(this,
                    "read");

            try
            {
                ((LogBase)m_log).logParam(sb, "dynFile", dynfile);
                ((LogBase)m_log).preCallFlush(sb);
                // Only SQLException is caught, so, unlike the read methods in SpyBufDef, a
                // RuntimeException from FldDef.read propagates without passing through
                // logReturnException.
                super.read(dynfile);
                ((LogBase)m_log).logReturn(sb);
            } catch(SQLException e) {
                // Throws whatever logReturnSQLExp returns, so the caller receives that object,
                // which need not be e itself.
                throw ((LogBase)m_log).logReturnSQLExp(sb, e);
            }
        }
    }

}
