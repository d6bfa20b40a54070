/*
 * Field validator that rejects a null from date with the workorder fromdatereqd message.
 */
package psdi.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldAssignLocFromDate extends MboValueAdapter
{

    public FldAssignLocFromDate(MboValue mbv)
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
        MboValue fromDate = getMboValue();
        // Only emptiness is checked; any non-null date passes, including one after the to date.
        if(fromDate.isNull())
            throw new MXApplicationException("workorder", "fromdatereqd");
    }
}
