/*
 * Creates approver rows for this set. It blocks adding an approver while the owner's reviewer set
 * still holds unsaved changes, and it turns a remote failure during that check into a system
 * message.
 */
package psdi.plusg.app.plusgcert;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGCertApprSet extends PlusGBasicMboSet implements PlusGCertApprSetRemote
{
	public PlusGCertApprSet(MboServerInterface ms)throws RemoteException
	{
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException,RemoteException
	{
		return new PlusGCertAppr(ms);
	}

	@Override
	public void canAdd() throws MXException 
	{
		// Approvers can only be added once pending reviewer changes are saved
		MboRemote owner = this.getOwner();
		
		try
		{
			// With no owner there is no reviewer set to check, so adding goes ahead to the base
			// checks.
			if(null != owner)
			{
				MboSetRemote mboSet = owner.getMboSet("PLUSGCERTREV");
				
				if(mboSet.toBeSaved())
				{
					throw new MXApplicationException("plusgsystem","mustSave");
				}
			}
		} catch (RemoteException e)
		{
			// canAdd may only throw MXException, so the remote error is rewrapped here.
			throw new MXApplicationException("system", "remoteexception");
		}
		
		super.canAdd();
	}
}
