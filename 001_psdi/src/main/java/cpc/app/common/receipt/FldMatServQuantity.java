/*
 * After the inherited quantity action runs, recomputes F_MULTIPLEQTY on the same record as
 * F_MULTIPLEFACTOR times QUANTITY.
 */
package cpc.app.common.receipt;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldMatServQuantity extends psdi.app.common.receipt.FldMatServQuantity {

    public FldMatServQuantity(MboValue mbv) {
        super(mbv);
    }

    public void action() throws MXException, RemoteException
    {
        super.action();

        MboRemote mbo = getMboValue().getMbo();
        String qtyField = "QUANTITY";
        
        // Cleared first, so when this field is not modified the multiple quantity ends up null
        // instead of keeping an old product.
        getMboValue("F_MULTIPLEQTY").setValueNull(NOACCESSCHECK);
        if(getMboValue().isModified()) {
        	double multiplefactor = mbo.getDouble("F_MULTIPLEFACTOR");
        	double qty = mbo.getDouble(qtyField);
            // The product always uses the record's QUANTITY attribute: factor 12 and quantity 3
            // give 36.
            getMboValue("F_MULTIPLEQTY").setValue(multiplefactor * qty, 11L);
        }

    }
    
}
