/*
 * Domain for a shift number field that checks values against SHIFT rows with a non-null shiftnum.
 * getList returns the same filter through a "$SHIFT" relationship on the field's record.
 */
package psdi.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldAssignLocShiftNum extends MAXTableDomain
{

    public FldAssignLocShiftNum(MboValue mbv)
        throws MXException
    {
        super(mbv);
        setRelationship("SHIFT", "shiftnum is not null");
    }

    @Override
    public MboSetRemote getList()
        throws MXException, RemoteException
    {
        MboSetRemote mboset = getMboValue().getMbo().getMboSet("$SHIFT", "SHIFT", "shiftnum is not null");
        return mboset;
    }
}
