/*
 * Holds permit-work rows for a work order. copycustZZPermitwork walks the rows selected in another
 * set and hands each to addZZPermitworkFromPermitWork. That method appends a row here, copies the
 * permit number, description and permit-work number, and stamps the given work order number.
 */
package cpc.app.zz_wo_permitwork;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

public class custZZPermitWorkSet extends CustomMboSet implements custZZPermitWorkSetRemote
{
	MXLogger myLogger;

	public custZZPermitWorkSet(MboServerInterface ms)
			throws MXException, RemoteException {
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {

		return (Mbo) new custZZPermitWork(ms);
	}
	public void copycustZZPermitwork(MboSetRemote custZZPermitworkSetRemote, String wonum) throws RemoteException, MXException{
		Enumeration e;
		MboRemote custZZPermitworkMbo;
		
		// Only selected rows are copied; an empty selection adds nothing.
		Vector selectedMbos  = custZZPermitworkSetRemote.getSelection();
		System.out.println("custZZPermitworkMboSet custZZPermitworkSet selectedMbos(size)==>" + selectedMbos.size());
		e = selectedMbos.elements();
		while (e.hasMoreElements()) {
			custZZPermitworkMbo= (MboRemote) e.nextElement();
			this.addZZPermitworkFromPermitWork(custZZPermitworkMbo, wonum);			
		}

		
	}	
	
	public MboRemote addZZPermitworkFromPermitWork(MboRemote custZZPermitworkMbo, String wonum) throws MXException, RemoteException{
		// The new row is appended before any value is set, so a failed copy must undo it.
		MboRemote newCustZZPermitwork = addAtEnd();

		MboRemote owner = this.getOwner();
		System.out.println("custZZPermitworkMboSet addZZPermitworkFromPermitWork owner==>" + owner);
		System.out.println("custZZPermitworkMboSet addZZPermitworkFromPermitWork custZZPermitworkMbo permitworknum==>" + newCustZZPermitwork.getString("CPC_PERMIT_NO"));

		try
		{
			// The source keeps the number in ZZ_CPC_PERMIT_NO while this set stores it in
			// CPC_PERMIT_NO; NOACCESSCHECK lets each value be written even on read-only fields.
			newCustZZPermitwork.setValue("CPC_PERMIT_NO", custZZPermitworkMbo.getString("ZZ_CPC_PERMIT_NO"), NOACCESSCHECK);
			newCustZZPermitwork.setValue("DESCRIPTION", custZZPermitworkMbo.getString("DESCRIPTION"), NOACCESSCHECK);
			newCustZZPermitwork.setValue("PERMITWORKNUM", custZZPermitworkMbo.getString("PERMITWORKNUM"), NOACCESSCHECK);
			newCustZZPermitwork.setValue("WONUM", wonum, NOACCESSCHECK);

			return newCustZZPermitwork;
		}
		catch(MXException m){
			if (newCustZZPermitwork != null) {
				newCustZZPermitwork.delete();
				newCustZZPermitwork.getThisMboSet().remove();
			}
			throw m;			
		}
		catch(RemoteException r){
			if (newCustZZPermitwork != null) {
				newCustZZPermitwork.delete();
				newCustZZPermitwork.getThisMboSet().remove();
			}			
			throw r;
		}
	}
}
