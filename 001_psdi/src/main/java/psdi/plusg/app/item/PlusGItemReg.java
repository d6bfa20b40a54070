/*
 * Regulation record attached to an item. When added, it copies the item's identifiers into itself.
 * Once the owning item is saved with an internal status other than PENDING, PLANNING, ACTIVE or
 * PENDOBS, the regulation reference becomes read-only and deletion is refused. The constructor
 * captures the owner once, and init and add reuse it, while canDelete looks the owner up again. A
 * new, unsaved owner item skips both status checks.
 */
package psdi.plusg.app.item;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGItemReg extends Mbo implements PlusGItemRegRemote 
{
	/**
	 * Owning record read at construction. It stays null when the set has no owner, and then init
	 * and add do nothing.
	 */
	private MboRemote owner = null;
	
	public PlusGItemReg(MboSet ms) throws RemoteException 
	{
		super(ms);
        owner = this.getOwner();
	}

	/**
	 * Makes the regulation read-only when the status of the owner Item
	 * does not allow changes.
	 * 
	 * @throws MXException
	 */
	public void init() throws MXException 
	{
		if(!toBeAdded()) {}
		try
		{
			// Only an existing item in one of the four editable statuses leaves regulationid
			// editable; for example, an OBSOLETE item makes it read-only.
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
							//Ok to edit
						}
						else //Value not allowed
							setFieldFlag("regulationid", MboConstants.READONLY, true);
					}
				}
			}
		}
		catch (RemoteException e)
		{
			throw new MXApplicationException("system","remoteexception");
		}
            
	}
	
	/**
	 * When the object is added, update the referencenum, refapp and itemsetid values
	 */
	public void add() throws MXException, RemoteException 
	{
		if(owner != null)
		{
			if (owner instanceof PlusGItemRemote)
			{
				// The item number is copied without access checks, validation or actions, so no
				// field logic fires on this regulation; refapp is fixed to ITEM with only the
				// access check skipped.
				setValue("referencenum", owner.getString("itemnum"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
				setValue("refapp", "ITEM", MboConstants.NOACCESSCHECK);
				String fieldName = "itemsetid";
				// itemsetid is copied only when the owner's value is non-empty, so a blank owner
				// value leaves the new record's current value in place.
				if (owner.getString(fieldName) != null && !owner.getString(fieldName).equals(""))
				{
					setValue(fieldName, owner.getString(fieldName), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
				}
			}
		}

	}
	
	@Override
	protected boolean skipCopyField(MboValueInfo attr)
			throws RemoteException, MXException
	{
		// The name is compared without case, so a field copy of this record leaves referencenum
		// out and does not carry over the source item's number.
		if (attr.getName().equalsIgnoreCase("referencenum")) return true;
		
		return false;
	}
	
	//For preventing deleting from item master
	public void canDelete() throws MXException, RemoteException 
	{
		// Base delete checks run first, so their errors come before the status rule below.
		super.canDelete();
		try
		{
			
			///check if delete is allowed or not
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
							//Ok to delete
						}
						else
						{
							//Cannot delete
							Object[] params = {owner.getString("status"), "Item Master"};
							// The message shows the owner's external status value, not the
							// internal one used in the test; with bidirectional text enabled, that
							// value is wrapped for the user's language.
							if (BidiUtils.isBidiEnabled()) {//BIDI START - 1
	                    		params[0] = BidiUtils.buildAndPush(owner.getName(), "status", (String) params[0], owner.getUserInfo().getLangCode());
	            				params[1] = "Item Master";	
	                    	}//BIDI END
							// Deleting from an item in a locked status reports the same
							// addtoregnotallowed message key that the set uses for adds.
							throw new MXApplicationException ("plusgreg", "addtoregnotallowed", params);
						}
					}
				}
			}
		}
		catch (RemoteException e)
		{
			// Remote failures while reading the owner are rethrown as the generic system
			// remoteexception message.
			throw new MXApplicationException("system","remoteexception");
		}
		
	}
}
