/*
 * Locks or unlocks the scheduled start and finish dates when an assignment's appointment flag
 * changes. This happens only for a work-order owner in the APPTBOOK application. A true flag makes
 * schedstart and schedfinish read-only, and a false or null flag makes them editable.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldAssignAppointment extends MboValueAdapter
{

    public FldAssignAppointment(MboValue mbv)
        throws MXException
    {
        super(mbv);
    }

    /**
     * Performs no checks, so any value is accepted.
     */
    public void validate()
        throws MXException, RemoteException
    {
    }

    public void action()
        throws MXException, RemoteException
    {
        MboRemote owner = getMboValue().getMbo().getOwner();
        if(owner == null)
            return;
        // The work order's own set owner, if there is one, gets the same flags.
        MboRemote parentMbo = owner.getThisMboSet().getOwner();
        boolean currValue = getMboValue().isNull() ? false : getMboValue().getBoolean();
        if(owner != null && owner.isBasedOn("WORKORDER"))
        {
            WO parentWO = (WO)(parentMbo instanceof WO ? parentMbo : null);
            // Schedule dates are only locked by appointments made from the appointment book
            if(getMboValue().getMbo().getThisMboSet().getApp() != null && getMboValue().getMbo().getThisMboSet().getApp().equalsIgnoreCase("APPTBOOK"))
            {
                if(parentMbo != null)
                {
                    parentMbo.setFieldFlag("schedstart", READONLY, !currValue);
                    parentMbo.setFieldFlag("schedfinish", READONLY, !currValue);
                }
                owner.setFieldFlag("schedstart", READONLY, !currValue);
                owner.setFieldFlag("schedfinish", READONLY, !currValue);
            }
        }
    }

}
