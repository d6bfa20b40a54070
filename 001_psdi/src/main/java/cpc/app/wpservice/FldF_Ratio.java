/*
 * When F_RATIO changes, LINECOST is recomputed as UNITCOST × ITEMQTY × ratio. For example, 200 × 3
 * × 0.5 gives 300. The result is written without an access check.
 */
package cpc.app.wpservice;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldF_Ratio extends MboValueAdapter {

    public FldF_Ratio(MboValue mbv) throws RemoteException, MXException {
        super(mbv);
    }
    
    public void action() throws MXException, RemoteException {
        double lineCost = 0D;
        double ratio = getMboValue().getDouble();
        double unitCost = getMboValue("UNITCOST").getDouble();
        double itemqty = getMboValue("ITEMQTY").getDouble();
        lineCost = unitCost*itemqty*ratio;
        getMboValue("LINECOST").setValue(lineCost,NOACCESSCHECK);
    }
}
