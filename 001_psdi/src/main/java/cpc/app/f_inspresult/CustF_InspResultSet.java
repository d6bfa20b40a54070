/*
 * The factory method of this record set makes every record a CustF_InspResult. Its public save
 * override only calls the parent save, so the field checks live in CustF_InspResult.save.
 */
package cpc.app.f_inspresult;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

public class CustF_InspResultSet extends CustomMboSet implements
		CustF_InspResultSetRemote {

	private static final long serialVersionUID = 1L;

	public CustF_InspResultSet(MboServerInterface ms) throws RemoteException {
		super(ms);
		
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException,
			RemoteException {
		
		return new CustF_InspResult(ms);
	}

	public void save() throws MXException, RemoteException {
		super.save();
		
	}
	
	
}
