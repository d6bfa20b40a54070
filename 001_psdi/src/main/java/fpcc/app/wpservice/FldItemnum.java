/*
 * After the standard item number handling, sets UNITCOST from the chosen ITEM's IN19 value, using
 * 0 when IN19 is empty. A cleared item number, or one with no ITEM row, leaves UNITCOST unchanged.
 */
package fpcc.app.wpservice;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWpSerItemNum;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldItemnum extends FldWpSerItemNum
{

    /**
     * @throws RemoteException
     * @throws MXException
     */
    public FldItemnum(MboValue mbv) throws MXException, RemoteException
    {
        super(mbv);
    }
    
    @Override
	public void action() throws MXException, RemoteException 
	{
		super.action();
        if(!this.getMboValue().isNull()){
            // The set name includes the item number, so each item number gets its own named set
            // and a set fetched for a different item is not reused.
            MboSetRemote itemSet = this.getMboValue().getMbo().getMboSet("$ITEM_"+this.getMboValue().getString(), "ITEM","ITEMNUM='"+this.getMboValue().getString().replace("'", "''")+"'");
            if(!itemSet.isEmpty())
            {
                MboRemote item = itemSet.getMbo(0);
                String unitcost = item.getString("IN19");
                if(unitcost==null || unitcost.equals("")) unitcost="0";
                this.getMboValue("UNITCOST").setValue(unitcost);
            }
            
        }
	}
}
