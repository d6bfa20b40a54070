/*
 * Field validator that rejects a null to date with the workorder todatereqd message.
 */
package psdi.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldAssignLocToDate extends MboValueAdapter
{

    public FldAssignLocToDate(MboValue mbv)
    {
        super(mbv);
    }

    /**
     * Validates the user entry
     *
     * @exception MXException
     * @exception RemoteException
     */
    @Override
    public void validate()
    throws MXException, RemoteException
    {
        MboValue toDate = getMboValue();
        // Only emptiness is checked; the date is not compared with the from date.
        if(toDate.isNull())
            throw new MXApplicationException("workorder", "todatereqd");
    }
}
