/*
 * When UNITCOST changes, LINECOST is recomputed as unit cost × ITEMQTY × F_RATIO. For example, 80
 * × 5 × 1 gives 400. The result is written without an access check.
 */
package cpc.app.wpservice;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldUnitcost extends MboValueAdapter {

    public FldUnitcost(MboValue mbv) throws RemoteException, MXException {
        super(mbv);
    }
    public void action() throws MXException, RemoteException {
        double lineCost = 0D;
        double unitCost = getMboValue().getDouble();
        double itemqty = getMboValue("ITEMQTY").getDouble();
        double ratio = getMboValue("F_RATIO").getDouble();
        lineCost = unitCost*itemqty*ratio;
        getMboValue("LINECOST").setValue(lineCost,NOACCESSCHECK);
    }
}
