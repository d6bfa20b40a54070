/*
 * Value adapter that adds nothing to MboValueAdapter; it only passes the value to the superclass
 * constructor.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldActLabTotal extends MboValueAdapter
{

    public FldActLabTotal(MboValue mbv) throws MXException, RemoteException
    {
        super(mbv);
    }

}
