/*
 * Field class for a yes/no approval flag. When the value is changed, checking it records the
 * current user in APPROVEBY and the current time in APPROVEDATE on the same record, and unchecking
 * clears both.
 */
package fpcc.app.asset;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * 审批
 *
 */
public class FldApprove extends MboValueAdapter {

    public FldApprove(MboValue mboValue) throws MXException, RemoteException {
        super(mboValue);
    }

    @Override
    public void action() throws MXException, RemoteException {
        super.action();

        MboValue mbovalue = this.getMboValue();
        MboRemote mboRemote = mbovalue.getMbo();

        // Only a modified value triggers the stamps, so an unchanged flag leaves existing approval
        // data alone; both writes skip access checks.
        if (mbovalue.isModified()) {
            if (mbovalue.getBoolean()) {
                mboRemote.setValue("APPROVEBY", mboRemote.getUserName(), MboConstants.NOACCESSCHECK);
                mboRemote.setValue("APPROVEDATE", new Date(), MboConstants.NOACCESSCHECK);
            } else {
                mboRemote.setValueNull("APPROVEBY", MboConstants.NOACCESSCHECK);
                mboRemote.setValueNull("APPROVEDATE", MboConstants.NOACCESSCHECK);
            }

        }
    }


}
