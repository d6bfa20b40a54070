/*
 * After the inherited quantity action, recomputes F_MULTIPLEQTY as F_MULTIPLEFACTOR times ITEMQTY.
 * Example: factor 2 and quantity 5 give 10.
 */
package cpc.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldWpSerQty extends psdi.app.workorder.FldWpSerQty {

	public FldWpSerQty(MboValue mbv) {
		super(mbv);
	}
	
	@Override
	public void action() throws MXException, RemoteException {
	super.action();
	MboRemote mobRemote = getMboValue().getMbo();
	String qtyField = "ITEMQTY";
	
	// Reset multiple quantity
	getMboValue("F_MULTIPLEQTY").setValueNull(NOACCESSCHECK);
		
	// If this value is unmodified, the multiple quantity stays null.
	if(getMboValue().isModified())
	{
		double factor = mobRemote.getDouble("F_MULTIPLEFACTOR");				
		double qty = mobRemote.getDouble(qtyField);			
		getMboValue("F_MULTIPLEQTY").setValue(factor * qty, 11L);
	}
	
	}

}
