/*
 * Fills requester details after the parent requested-by handling. It copies REPORTEDBY.F_DEPT into
 * F_REQUDEPT, and only when that department is blank does it fill F_REQUPLANT from
 * REPORTEDBY.F_PLANT.
 */
package fpcc.app.plusgmoc;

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
        // Blanking the reporter clears only F_REQUPLANT; F_REQUDEPT keeps its earlier value.
        if (getMboValue().isNull() || getMboValue().getString().equals(""))
        {
            getMboValue("F_REQUPLANT").setValueNull();
            return;
        }
        MboValue rtnValue = getMboValue();
        String deptcode = rtnValue.getMbo().getString("REPORTEDBY.F_DEPT");
        // The department is written even when blank. When it is not blank, F_REQUPLANT keeps
        // whatever it held before.
        getMboValue("F_REQUDEPT").setValue(deptcode);
        if (deptcode == null || "".equals(deptcode))
        {
               String pcode = rtnValue.getMbo().getString("REPORTEDBY.F_PLANT");
               getMboValue("F_REQUPLANT").setValue(pcode);
        }

    }
}
