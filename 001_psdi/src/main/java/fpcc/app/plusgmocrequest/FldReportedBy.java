/*
 * Runs after the parent requested-by handling. It copies the reporter's department from
 * REPORTEDBY.F_DEPT into F_REQUDEPT and falls back to filling F_REQUPLANT from REPORTEDBY.F_PLANT
 * only when no department is found.
 */
package fpcc.app.plusgmocrequest;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.plusg.app.workorder.PlusGFldMOCRequestedBy;
import psdi.util.MXException;

public class FldReportedBy
    extends PlusGFldMOCRequestedBy
{

    public FldReportedBy(MboValue mbv)
        throws RemoteException, MXException
    {
        super(mbv);
    }

    public void action() throws MXException, RemoteException
    {
        super.action();
        // Returning early here leaves F_REQUDEPT untouched while F_REQUPLANT is cleared.
        if (getMboValue().isNull() || getMboValue().getString().equals(""))
        {
            getMboValue("F_REQUPLANT").setValueNull();
            return;
        }
        MboValue rtnValue = getMboValue();
        String deptcode = rtnValue.getMbo().getString("REPORTEDBY.F_DEPT");
        // The department is assigned before the blank test, so an empty department still
        // overwrites F_REQUDEPT.
        getMboValue("F_REQUDEPT").setValue(deptcode);
        if (deptcode == null || "".equals(deptcode))
        {
               String pcode = rtnValue.getMbo().getString("REPORTEDBY.F_PLANT");
               getMboValue("F_REQUPLANT").setValue(pcode);
        }

    }
}
