/*
 * When ITEMQTY changes, LINECOST is recomputed as UNITCOST × quantity × F_RATIO. For example, 50 ×
 * 4 × 1.2 gives 240. The same product is used when the unit cost or ratio changes.
 */
package cpc.app.wpservice;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldItemqty extends MboValueAdapter {

    public FldItemqty(MboValue mbv) throws RemoteException, MXException {
        super(mbv);
    }
    public void action() throws MXException, RemoteException {
        double lineCost = 0D;
        double unitCost = getMboValue("UNITCOST").getDouble();
        double itemqty = getMboValue().getDouble();
        double ratio = getMboValue("F_RATIO").getDouble();
        lineCost = unitCost*itemqty*ratio;
        getMboValue("LINECOST").setValue(lineCost,NOACCESSCHECK);
    }
}
