/*
 * Creates approver records and refuses new ones while the owner's PLUSGRISKREV set holds unsaved
 * changes, so reviewers have to be saved before approvers are added.
 */
package psdi.plusg.app.plusgrsk;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGRiskApprSet extends PlusGBasicMboSet implements
		PlusGRiskApprSetRemote {

	public PlusGRiskApprSet(MboServerInterface ms) throws RemoteException {
		super(ms);
		
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusGRiskAppr(ms);
	}

	/**
	 * Approvers cannot be added while the owner's reviewers have unsaved changes.
	 */
	@Override
	public void canAdd() throws MXException 
	{
		MboRemote owner = getOwner();
		try 
		{
			// The check is skipped when there is no owner. Because canAdd declares only
			// MXException, a remote failure becomes a generic system error.
			if (owner != null && owner.getMboSet("PLUSGRISKREV").toBeSaved())  
			{
				throw new MXApplicationException("plusgsystem", "mustSave");
			}
		}
		catch(RemoteException re) 
		{
			throw new MXApplicationException("system", "remoteexception");
		}
	
		super.canAdd();
	}
	
}
