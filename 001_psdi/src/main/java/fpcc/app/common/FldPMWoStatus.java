/*
 * Narrows the inherited PM work order status list to WAPPR and WSCH. It does this by appending a
 * maxvalue filter to the relationship of the set that the parent getList returns.
 */
package fpcc.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldPMWoStatus extends psdi.app.pm.FldPMWoStatus{

	public FldPMWoStatus(MboValue mbv) throws MXException {
		super(mbv);
	}

    public MboSetRemote getList() throws MXException, RemoteException
    {
        String value =" and maxvalue in ('WAPPR', 'WSCH')";
        MboSetRemote typeSet= super.getList();
        String relationWhere=typeSet.getRelationship();
        // The added clause starts with "and", so the parent relationship must be a non-empty where
        // clause. For example, x=1 becomes x=1 and maxvalue in ('WAPPR', 'WSCH').
        typeSet.setRelationship(relationWhere+value);
        return typeSet;
        	
    }
}
