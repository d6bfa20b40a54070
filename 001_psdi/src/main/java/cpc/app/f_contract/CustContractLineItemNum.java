/*
 * Extends the standard contract-line item number handling. After it runs, a STDSERVICE line takes
 * its unit cost from the matching SERVICEITEMS row's F_STDCOST, and its line cost becomes ORDERQTY
 * times that cost.
 */
package cpc.app.f_contract;

import java.rmi.RemoteException;

import psdi.app.contract.ContractLineRemote;
import psdi.app.contract.FldContractLineItemNum;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * 單位成本 依當前項目號碼，預設標準服務的單位成本。
  */
public class CustContractLineItemNum extends FldContractLineItemNum {

    public CustContractLineItemNum(MboValue mbv) throws MXException {
        super(mbv);
    }

    public void action() throws MXException, RemoteException
    {
    	// The standard action runs first, so the costs set below replace any it set.
    	super.action();
        ContractLineRemote clreomte = (ContractLineRemote) getMboValue().getMbo();
        
        if (clreomte.getString("LINETYPE").equals("STDSERVICE"))
        {
	        // Single quotes in the item number are doubled so the where clause stays a valid SQL
	        // literal.
	        MboSetRemote itemSet = getMboValue().getMbo().getMboSet("$SERVICEITEMS", "SERVICEITEMS",
	                        "itemnum='" + clreomte.getString("ITEMNUM").replace("'", "''") + "'");
	        
	        if (!itemSet.isEmpty())
	        {
	            MboRemote mboRemote = itemSet.getMbo(0);
	            clreomte.setValue("UNITCOST", mboRemote.getDouble("F_STDCOST"), 11L);
	            
	            // For example, ORDERQTY 4 and F_STDCOST 250 give LINECOST 1000; with no matching
	            // service item, both costs stay as the standard action left them.
	            clreomte.setValue("LINECOST", clreomte.getDouble("ORDERQTY") * mboRemote.getDouble("F_STDCOST"), 11L);
	            
	        }
        }

    }
}
