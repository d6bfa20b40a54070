/*
 * Wraps a RecDef so that each overridden operation on the record definition is written to a shared
 * Log, always in the same order of steps. logCall opens an entry and returns a StringBuffer key,
 * logParam adds the arguments to that key, preCallFlush runs, the RecDef method runs through
 * super, and logReturn closes the entry. Every step runs while holding the Log object's monitor,
 * so entries from spy objects that share that Log do not interleave. Field and parameter
 * definitions that are returned or added here are wrapped in SpyFldDef and SpyParamDef with the
 * same Log, so calls on them join the same trace.
 */
package com.ibm.optim.connect.navapi.spy;

import com.ibm.optim.connect.comm.DynFile;
import com.ibm.optim.connect.comm.Server;
import com.ibm.optim.connect.log.Log;
import com.ibm.optim.connect.log.LogBase;
import com.ibm.optim.connect.navapi.FldDef;
import com.ibm.optim.connect.navapi.ParamDef;
import com.ibm.optim.connect.navapi.RecDef;

import java.sql.SQLException;

/**
 * Keeps no field for the wrapped RecDef: the instance given to the package constructor goes to the
 * RecDef constructor, and every override delegates through super. The Log in m_log is both the
 * trace sink and the lock. It must be a LogBase, because every override casts it; any other Log
 * type fails with ClassCastException on the first call.
 */
public class SpyRecDef extends RecDef
{
    // Attributes
    Log m_log;

    //---------------------------------------------------------------------------
    // Function: RecDef::RecDef
    //---------------------------------------------------------------------------
    protected SpyRecDef()
    {
        // Leaves m_log null, so m_log must be set before any logging override runs on an instance
        // built here. Synchronizing on a null reference throws NullPointerException before
        // anything is logged.
        super();
    }

    /**
     * Package-private, so these wrappers are made only inside this package, for example by
     * SpyRowCur.describe and SpyRowCur.setRecDef, which pass their own Log so the chain writes one
     * trace.
     */
    SpyRecDef(RecDef recDef, Log log)
    {
        super(recDef);
        // Every override locks on and writes to this Log; it is the same object the creating
        // wrapper used.
        m_log = log;
    }

    //---------------------------------------------------------------------------
    // Function: RecDef::setHandle( int )
    //---------------------------------------------------------------------------
    public void setHandle( int hRecDef )
    {
        // The monitor is held across the whole sequence, the delegated call included, so this
        // call's records stay together in the trace. Java monitors are reentrant, so a logged call
        // made on the same thread from inside super takes the lock again without blocking.
        synchronized (m_log)
        {
            // logCall returns the key that ties together the parameter, flush and return records
            // of this one call; every later LogBase call in the method passes it back.
            StringBuffer key = ((LogBase) m_log).logCall(this, "setHandle");
            ((LogBase) m_log).logParam(key, "handle", hRecDef);
            ((LogBase) m_log).preCallFlush(key);
            // Delegates after the flush, the position used throughout this class except in
            // getParamCount.
            super.setHandle( hRecDef );
            ((LogBase) m_log).logReturn(key);
        }
    }

    //---------------------------------------------------------------------------
    // Function: RecDef::setServer( Server * )
    //---------------------------------------------------------------------------
    public void setServer(Server sipServerNew)
    {
        synchronized (m_log)
        {
            // The Server argument is logged under the label "server" before the delegated call
            // runs.
            StringBuffer key = ((LogBase) m_log).logCall(this, "setServer");
            ((LogBase) m_log).logParam(key, "server", sipServerNew);
            ((LogBase) m_log).preCallFlush(key);
            super.setServer(sipServerNew);
            ((LogBase) m_log).logReturn(key);
        }
    }

    //---------------------------------------------------------------------------
    // Function: RecDef::getFieldCount
    //---------------------------------------------------------------------------
    public int getFieldCount()
    {
        synchronized (m_log)
        {
            StringBuffer key = ((LogBase) m_log).logCall(this, "getFieldCount");
            ((LogBase) m_log).preCallFlush(key);
            // The field count is passed to logReturn, so the trace records the value as well as
            // the return.
            int fc = super.getFieldCount();
            ((LogBase) m_log).logReturn(key, fc);
            return fc;
        }
    }

    //---------------------------------------------------------------------------
    // Function: RecDef::getParamCount
    //---------------------------------------------------------------------------
    public int getParamCount()
    {
        synchronized (m_log)
        {
            StringBuffer key = ((LogBase) m_log).logCall(this, "getParamCount");
            // Here the count is fetched before preCallFlush runs, so the flush follows the
            // delegated call instead of preceding it.
            int ac = super.getParamCount();
            ((LogBase) m_log).preCallFlush(key);
            ((LogBase) m_log).logReturn(key, ac);
            return ac;
        }
    }

    //---------------------------------------------------------------------------
    // Function: RecDef::getField
    //---------------------------------------------------------------------------
    public FldDef getField(int ordinal)
    {
        synchronized (m_log)
        {
            StringBuffer key = ((LogBase) m_log).logCall(this, "getField");
            ((LogBase) m_log).logParam(key, "index", ordinal);
            ((LogBase) m_log).preCallFlush(key);
            // The field comes from RecDef first and is wrapped afterwards, so RecDef's own lookup
            // is unaffected by the spy layer.
            FldDef fd = super.getField(ordinal);
            // A non-null result is wrapped in a new SpyFldDef that shares m_log, so later calls on
            // the returned field are logged too. A null result is returned unwrapped. Each call
            // builds a fresh wrapper, so two calls with ordinal 3 return two distinct objects, and
            // a comparison by identity between them is false.
            if (fd != null)
                fd = new SpyFldDef(fd, m_log);
            ((LogBase) m_log).logReturn(key, fd);
            return fd;
        }
    }

    //---------------------------------------------------------------------------
    // Function: RecDef::getParam
    //---------------------------------------------------------------------------
    public ParamDef getParam(int ordinal)
    {
        synchronized (m_log)
        {
            StringBuffer key = ((LogBase) m_log).logCall(this, "getParam");
            ((LogBase) m_log).logParam(key, "index", ordinal);
            ((LogBase) m_log).preCallFlush(key);
            // Same pattern as getField, with the index logged under the label "index".
            ParamDef pd = super.getParam(ordinal);
            // Non-null parameters get a new SpyParamDef that shares this Log; null passes through
            // as is.
            if (pd != null)
                pd = new SpyParamDef(pd, m_log);
            ((LogBase) m_log).logReturn(key, pd);
            return pd;
        }
    }

    //---------------------------------------------------------------------------
    // Function: RecDef::getFieldFlags
    //---------------------------------------------------------------------------
    public int getFieldFlags(int ordinal)
    {
        synchronized (m_log)
        {
            StringBuffer key = ((LogBase) m_log).logCall(this, "getFieldFlags");
            ((LogBase) m_log).logParam(key, "index", ordinal);
            ((LogBase) m_log).preCallFlush(key);
            // The flag word is passed to logReturn so it appears in the trace.
            int ff = super.getFieldFlags(ordinal);
            ((LogBase) m_log).logReturn(key, ff);
            return ff;
        }
    }

    //---------------------------------------------------------------------------
    // Function: RecDef::getFieldId
    //---------------------------------------------------------------------------
    public int getFieldId(int index)
    {
        synchronized (m_log)
        {
            StringBuffer key = ((LogBase) m_log).logCall(this, "getFieldId");
            ((LogBase) m_log).logParam(key, "index", index);
            ((LogBase) m_log).preCallFlush(key);
            // The argument is named index here rather than ordinal, but it is logged under the
            // same "index" label.
            int fi = super.getFieldId(index);
            ((LogBase) m_log).logReturn(key, fi);
            return fi;
        }
    }

    //---------------------------------------------------------------------------
    // Function: RecDef::addField
    //---------------------------------------------------------------------------
    public void addField(FldDef fd)
    {
        synchronized (m_log)
        {
            StringBuffer key = ((LogBase) m_log).logCall(this, "addField");
            // The argument is wrapped before logParam and before super.addField, so both the log
            // record and RecDef.addField receive the SpyFldDef instead of the caller's object. A
            // null argument is logged and passed on as null.
            if (fd != null)
                fd = new SpyFldDef(fd, m_log);
            ((LogBase) m_log).logParam(key, "fieldDef", fd);
            ((LogBase) m_log).preCallFlush(key);
            super.addField(fd);
            ((LogBase) m_log).logReturn(key);
        }
    }

    //---------------------------------------------------------------------------
    // Function: RecDef::lookupField
    //---------------------------------------------------------------------------
    public FldDef lookupField(String name)
    {
        synchronized (m_log)
        {
            StringBuffer key = ((LogBase) m_log).logCall(this, "lookupField");
            ((LogBase) m_log).logParam(key, "name", name);
            ((LogBase) m_log).preCallFlush(key);
            // Lookup by name goes to RecDef first; only a found field is wrapped.
            FldDef fd = super.lookupField(name);
            if (fd != null)
                fd = new SpyFldDef(fd, m_log);
            ((LogBase) m_log).logReturn(key, fd);
            return fd;
        }
    }

    //---------------------------------------------------------------------------
    // Function: RecDef::lookupFieldByStripNames
    //---------------------------------------------------------------------------
    public FldDef lookupFieldByStripNames(String name)
    {
        synchronized (m_log)
        {
            StringBuffer key = ((LogBase) m_log).logCall(this, "lookupFieldByStripNames");
            ((LogBase) m_log).logParam(key, "name", name);
            ((LogBase) m_log).preCallFlush(key);
            // Same wrapping as lookupField; only the name of the delegated lookup differs.
            FldDef fd = super.lookupFieldByStripNames(name);
            if (fd != null)
                fd = new SpyFldDef(fd, m_log);
            ((LogBase) m_log).logReturn(key, fd);
            return fd;
        }
    }

    //---------------------------------------------------------------------------
    // Function: RecDef::lookupFieldOrdinal
    //---------------------------------------------------------------------------
    public int lookupFieldOrdinal(String name)
    {
        synchronized (m_log)
        {
            StringBuffer key = ((LogBase) m_log).logCall(this, "lookupFieldOrdinal");
            ((LogBase) m_log).logParam(key, "name", name);
            ((LogBase) m_log).preCallFlush(key);
            // The ordinal is logged with the return, so a lookup that fails is visible in the
            // trace with whatever value RecDef returns for it.
            int lub = super.lookupFieldOrdinal(name);
            ((LogBase) m_log).logReturn(key, lub);
            return lub;
        }
    }

    //---------------------------------------------------------------------------
    // Function: RecDef::lookupFieldOrdinalByStripNames
    //---------------------------------------------------------------------------
    public int lookupFieldOrdinalByStripNames(String name)
    {
        synchronized (m_log)
        {
            StringBuffer key = ((LogBase) m_log).logCall(this, "lookupFieldOrdinalByStripNames");
            ((LogBase) m_log).logParam(key, "name", name);
            ((LogBase) m_log).preCallFlush(key);
            // The ordinal from the stripped-name lookup is logged with the return, as in
            // lookupFieldOrdinal.
            int lub =  super.lookupFieldOrdinalByStripNames(name);
            ((LogBase) m_log).logReturn(key, lub);
            return lub;
        }
    }

    //---------------------------------------------------------------------------
    // Function: RecDef::addParam
    //---------------------------------------------------------------------------
    public void addParam(ParamDef pd)
    {
        synchronized (m_log)
        {
            StringBuffer key = ((LogBase) m_log).logCall(this, "addParam");
            // As in addField, the ParamDef is wrapped before it is logged and passed on, so
            // RecDef.addParam receives the spy version.
            if (pd != null)
                pd = new SpyParamDef(pd, m_log);
            ((LogBase) m_log).logParam(key, "paramDef", pd);
            ((LogBase) m_log).preCallFlush(key);
            super.addParam(pd);
            ((LogBase) m_log).logReturn(key);
        }
    }

    //---------------------------------------------------------------------------
    // Function: RecDef::getName
    //---------------------------------------------------------------------------
    public String getName()
    {
        synchronized (m_log)
        {
            StringBuffer key = ((LogBase) m_log).logCall(this, "getName");
            ((LogBase) m_log).preCallFlush(key);
            // logReturn gets only the key here, so the trace records that the call returned but
            // not the name. getTDP, getTDPType and getBookmarkOrdinal log their returns the same
            // way.
            String s = super.getName();
            ((LogBase) m_log).logReturn(key);
            return s;
        }
    }

    //---------------------------------------------------------------------------
    // Function: RecDef::getTDP
    //---------------------------------------------------------------------------
    public String getTDP()
    {
        synchronized (m_log)
        {
            StringBuffer key = ((LogBase) m_log).logCall(this, "getTDP");
            ((LogBase) m_log).preCallFlush(key);
            // Only the return event is logged; the string is not.
            String s = super.getTDP();
            ((LogBase) m_log).logReturn(key);
            return s;
        }
    }

    //---------------------------------------------------------------------------
    // Function: RecDef::getTDPType
    //---------------------------------------------------------------------------
    public int getTDPType()
    {
        synchronized (m_log)
        {
            StringBuffer key = ((LogBase) m_log).logCall(this, "getTDPType");
            ((LogBase) m_log).preCallFlush(key);
            // The type value is returned to the caller but not written to the trace.
            int t = super.getTDPType();
            ((LogBase) m_log).logReturn(key);
            return t;
        }
    }

    //---------------------------------------------------------------------------
    // Function: RecDef::getBookmarkOrdinal
    //---------------------------------------------------------------------------
    public int getBookmarkOrdinal()
    {
        synchronized (m_log)
        {
            StringBuffer key = ((LogBase) m_log).logCall(this, "getBookmarkOrdinal");
            ((LogBase) m_log).preCallFlush(key);
            // The ordinal is returned but not recorded in the trace.
            int ord = super.getBookmarkOrdinal();
            ((LogBase) m_log).logReturn(key);
            return ord;
        }
    }

    //---------------------------------------------------------------------------
    // Function: RecDef::destroy
    //---------------------------------------------------------------------------
    public void destroy()
    {
        synchronized (m_log)
        {
            StringBuffer key = ((LogBase) m_log).logCall(this, "destroy");
            ((LogBase) m_log).preCallFlush(key);
            // Delegated under the same lock, so a destroy cannot fall between the records of
            // another call on a wrapper that shares this Log.
            super.destroy();
            ((LogBase) m_log).logReturn(key);
        }
    }

    //---------------------------------------------------------------------------
    // Function: RecDef::read( DynFile * )
    //---------------------------------------------------------------------------
    public void read(DynFile dynFile) throws SQLException
    {
        synchronized (m_log)
        {
            StringBuffer key = ((LogBase) m_log).logCall(this, "read");
            // The try block covers the logging steps and the delegated call, so an exception from
            // either closes the entry through one of the handlers below.
            try
            {
                ((LogBase) m_log).logParam(key, "dynFile", dynFile);
                ((LogBase) m_log).preCallFlush(key);
                // Any SQLException from reading the DynFile goes to the first handler.
                super.read(dynFile);
                ((LogBase) m_log).logReturn(key);
            }
            catch (SQLException ex)
            {
                // logReturnSQLExp records the failure against this key and returns the exception
                // that is thrown. read declares only SQLException, so that value must be an
                // SQLException or an unchecked type.
                throw ((LogBase) m_log).logReturnSQLExp(key, ex);
            }
            catch (RuntimeException ex)
            {
                // Runtime failures are logged and rethrown the same way. Errors are not caught, so
                // they leave the entry without a logged return.
                throw ((LogBase) m_log).logReturnException(key, ex);
            }
        }
    }

}
