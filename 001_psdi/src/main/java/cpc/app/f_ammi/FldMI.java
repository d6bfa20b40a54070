/*
 * Field class for MI: when MI is cleared, the record's DESCRIPTION is cleared too, so no
 * description remains without an MI.
 */
package cpc.app.f_ammi;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldMI extends MboValueAdapter {

    public FldMI(MboValue mbv) throws RemoteException, MXException {
        super(mbv);
    }
    
    public void action() throws MXException, RemoteException
    {
        super.action();
        if (getMboValue().isNull()) {
            getMboValue().getMbo().setValueNull("DESCRIPTION");
        }
    }

}
