/*
 * After the base action runs, any change to this field resets the owning record's
 * plusgassactivityimp flag to false.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusGFldWOPlusGAssActivity extends MboValueAdapter {

    public PlusGFldWOPlusGAssActivity(MboValue mboValue) throws MXException {
        super(mboValue);
    }

    @Override
    public void action() throws MXException, RemoteException {
        super.action();
        getMboValue().getMbo().setValue("plusgassactivityimp", false);
    }

}
