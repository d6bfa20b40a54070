/*
 * Status-change set for consequences whose rows are PlusGConsqChangeStatus records; getMboIntoSet
 * decides which consequence records the change is applied to, depending on whether the set holding
 * the owner record has a selection.
 */
package psdi.plusg.app.plusgcon.virtual;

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

public class PlusGConsqChangeStatusSet extends ChangeStatusSet implements NonPersistentMboSetRemote
{
    public PlusGConsqChangeStatusSet(MboServerInterface ms) throws RemoteException, MXException
    {
        super(ms);
    }
	
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PlusGConsqChangeStatus(ms);
	}


	 /**
	  * With no selection, the change targets the set that this set's owner belongs to; otherwise a
	  * new PLUSGCONSQ set is opened and filtered to the owner.
	  */
	 protected MboSetRemote getMboIntoSet(MboRemote owner) throws MXException, RemoteException
         
	{
		MboRemote aMbo = null;
		MboSetRemote ms = null;

		Vector selection = (owner.getThisMboSet()).getSelection();
		if (selection == null || selection.isEmpty())
		{
			ms = (getOwner()).getThisMboSet();
		}
		else
		{
			ms = getMboServer().getMboSet("PLUSGCONSQ", getUserInfo());
			// SqlFormat binds :plusgconsqid from the owner record, so the where clause matches the
			// owner's own plusgconsqid.
			SqlFormat sqlFormat = new SqlFormat(owner, "plusgconsqid = :plusgconsqid");
			ms.setWhere(sqlFormat.format());
		}
		return ms;
	}
}
