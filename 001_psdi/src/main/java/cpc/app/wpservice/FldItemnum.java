/*
 * After the standard service item action, UNITCOST is set from the IN19 value of the ITEM row
 * whose ITEMNUM equals the new value. A blank IN19 counts as "0". A null item number, or one with
 * no ITEM row, leaves UNITCOST unchanged.
 */
package cpc.app.wpservice;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWpSerItemNum;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldItemnum extends FldWpSerItemNum {

  public FldItemnum(MboValue mbv) throws MXException, RemoteException {
    super(mbv);
  }
  
  public void action() throws MXException, RemoteException {
    super.action();
    if(!getMboValue().isNull()) {
      // The item number's quotes are doubled so that it stays one SQL literal. Only the first ITEM
      // row found is used.
      MboSetRemote itemSet = getMboValue().getMbo().getMboSet("$ITEM","ITEM","ITEMNUM='"+getMboValue().getString().replace("'", "''")+"'");
      if(!itemSet.isEmpty()){
        MboRemote item = itemSet.getMbo(0);
        String unitcost = item.getString("IN19");
        if(unitcost==null || unitcost.equals("")){
          unitcost = "0";
        }
        getMboValue("UNITCOST").setValue(unitcost);
      }
    }   
  }
}
