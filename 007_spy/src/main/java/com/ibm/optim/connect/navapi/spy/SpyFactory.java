/*
 * Builds logging wrappers: each create method takes an existing navapi object and a log passed as
 * Object, casts the log to Log, and returns the matching Spy subclass constructed from the
 * original object.
 */
package com.ibm.optim.connect.navapi.spy;

import com.ibm.optim.connect.log.Log;
import com.ibm.optim.connect.navapi.BufDef;
import com.ibm.optim.connect.navapi.FldDef;
import com.ibm.optim.connect.navapi.ParamDef;
import com.ibm.optim.connect.navapi.QSpec;
import com.ibm.optim.connect.navapi.RecDef;
import com.ibm.optim.connect.navapi.RowCur;
import com.ibm.optim.connect.navapi.SysTdp;

public class SpyFactory
{
    /**
     * The cast throws ClassCastException when log is not a Log. A null log passes the cast, and
     * for SpyBufDef the failure then shows up as a NullPointerException at the first logged call.
     */
    public BufDef createBufDef(BufDef bufdef, Object log)
    {
        return new SpyBufDef(bufdef, (Log)log);
    }

    public FldDef createFldDef(FldDef fldDef, Object log)
    {
        return new SpyFldDef(fldDef, (Log)log);
    }

    public ParamDef createParamDef(ParamDef paramdef,Object log)
    {
        return new SpyParamDef(paramdef, (Log)log);
    }

    public QSpec createQSpec(QSpec qspec, Object log)
    {
        return new SpyQSpec(qspec, (Log)log);
    }

    public RecDef createRecDef(RecDef recdef, Object log)
    {
        return new SpyRecDef(recdef, (Log)log);
    }

    public RowCur createRowCur(RowCur rowCur, Object log)
    {
        return new SpyRowCur(rowCur, (Log)log);
    }

    public SysTdp createSysTdp(SysTdp systdp, Object log)
    {
        return new SpySysTdp(systdp, (Log)log);
    }

}
