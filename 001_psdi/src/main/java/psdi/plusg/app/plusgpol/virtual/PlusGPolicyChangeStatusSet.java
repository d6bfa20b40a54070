/*
 * Change-status dialog set for policy records. It builds PlusGPolicyChangeStatus rows and chooses
 * which set of policies the inherited ChangeStatusSet logic receives from getMboIntoSet. With no
 * selection in the caller's set it hands back the owner's own set. With a selection it opens a
 * fresh PLUSGPOLICY set narrowed to the given record's policy id.
 */
package psdi.plusg.app.plusgpol.virtual;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.app.common.virtual.ChangeStatusSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class PlusGPolicyChangeStatusSet extends ChangeStatusSet implements NonPersistentMboSetRemote
{

	private static final long serialVersionUID = 4943628695158795485L;

	public PlusGPolicyChangeStatusSet(MboServerInterface ms) throws RemoteException, MXException
	{
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet set) throws MXException, RemoteException 
	{
		return new PlusGPolicyChangeStatus(set);
	}

	
	@SuppressWarnings("deprecation")
	@Override
	protected MboSetRemote getMboIntoSet(MboRemote remote) throws MXException, RemoteException 
	{
		MboSetRemote owner = getOwner().getThisMboSet();
		// getSelection is deprecated, hence the suppression; a null list and an empty list both
		// count as no selection.
		Vector selectionList = remote.getThisMboSet().getSelection();
		boolean hasSelection = selectionList != null && !selectionList.isEmpty();
		if(hasSelection)
		{
			owner = getMboServer().getMboSet("PLUSGPOLICY", getUserInfo());
			// SqlFormat binds :plusgpolicyid from the remote record, e.g. a record with
			// plusgpolicyid 42 gives the where clause plusgpolicyid = 42.
			owner.setWhere(new SqlFormat(remote, "plusgpolicyid = :plusgpolicyid").format());
		}
		return owner;
	}

}
