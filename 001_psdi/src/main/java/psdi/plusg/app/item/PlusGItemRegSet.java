/*
 * Set of item regulation records that builds PlusGItemReg rows. It refuses new rows when the
 * owning item is saved and its internal status is outside PENDING, PLANNING, ACTIVE and PENDOBS,
 * the same status rule the record applies to deletes.
 */
package psdi.plusg.app.item;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGItemRegSet extends MboSet implements PlusGItemRegSetRemote {
	public PlusGItemRegSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Each row is created as a PlusGItemReg, whose constructor picks up this set's owner.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusGItemReg(ms);
	}
	public void canAdd() throws MXException
	{
		// Base add checks run first; the owner is then read fresh rather than cached.
		super.canAdd();
		try
		{
			
			///check if add is allowed or not
			MboRemote owner = this.getOwner();
			if (owner != null)
			{
				if (owner instanceof PlusGItemRemote)
				{
					if (!owner.isNew())
					{
						String status = ((PlusGItem)owner).getInternalStatus();
						if(status.equals(PlusGItemSetRemote.PLUSGITEM_STATUS_PENDING) || status.equals(PlusGItemSetRemote.PLUSGITEM_STATUS_PLANNING) 
								|| status.equals(PlusGItemSetRemote.PLUSGITEM_STATUS_ACTIVE) || status.equals(PlusGItemSetRemote.PLUSGITEM_STATUS_PENDOBS))
						{
							//Ok to add
						}
						else
						{
							//Cannot add
							Object[] params = {owner.getString("status"), "Item Master"};
							// For example, adding to a saved OBSOLETE item throws
							// addtoregnotallowed with the item's external status and the label
							// Item Master; a new item is never blocked.
							if (BidiUtils.isBidiEnabled()) {//BIDI START - 1
	                    		params[0] = BidiUtils.buildAndPush(owner.getName(), "status", (String) params[0], owner.getUserInfo().getLangCode());
	            				params[1] = "Item Master";	
	                    	}//BIDI END
							throw new MXApplicationException ("plusgreg", "addtoregnotallowed", params);
						}
					}
				}
			}
		}
		catch (RemoteException e)
		{
			// Remote failures are rethrown as the generic system remoteexception message.
			throw new MXApplicationException("system","remoteexception");
		}
	}
	

}
