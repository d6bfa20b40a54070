/*
 * When this field changes on a PlusGWO, the work order re-runs initFieldFlags() after the base
 * action; other owners are left alone.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusGFldWOPlusGTestCert extends MboValueAdapter {

    public PlusGFldWOPlusGTestCert(MboValue mbv) {
        super(mbv);
    }

    @Override
    public void action() throws MXException, RemoteException {
        super.action();
        Mbo owner = mboValue.getMbo();
        if(owner instanceof PlusGWO) {
              ((PlusGWORemote)owner).initFieldFlags();
        }
    }

}
