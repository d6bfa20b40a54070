/*
 * Field class for a lending date that keeps LENDBY in step with it: setting a date records the
 * current user, and clearing the date clears LENDBY.
 */
package fpcc.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * 领用日期
 *
 */
public class FldBorrowDate extends MboValueAdapter {

    public FldBorrowDate(MboValue mboValue) throws MXException, RemoteException {
        super(mboValue);
    }

    @Override
    public void action() throws MXException, RemoteException {
        super.action();

        MboValue mbovalue = this.getMboValue();
        MboRemote mboRemote = mbovalue.getMbo();

        if (mbovalue.isModified()) {
            // Both writes skip access checks, so LENDBY changes even where the user could not edit
            // that field directly.
            if (mbovalue.isNull()) {
                mboRemote.setValueNull("LENDBY", MboConstants.NOACCESSCHECK);
            } else {
                mboRemote.setValue("LENDBY", mboRemote.getUserName(), MboConstants.NOACCESSCHECK);
            }

        }
    }


}
