/*
 * A PO line that carries certificate requirements. When PlusGFldPOLineItemNum sets an item number,
 * copyItemCertificates replaces the line's certificates with the item's, keeping only types the
 * PO's organization and site accept. delete also deletes the line's certificates, and init locks
 * itemnum on a saved line that has an item.
 */
package psdi.plusg.app.po;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import psdi.app.po.POLine;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGPOLine extends POLine implements PlusGPOLineRemote
{
	private static final long serialVersionUID = 6942821381319322928L;

	public PlusGPOLine(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
	
	public void copyItemCertificates() throws RemoteException, MXException
	{
		// The existing certificates are dropped first, so a changed item never keeps the old
		// item's requirements.
		deleteItemCertificates();
		MboSetRemote itemSetRemote = getMboSet("ITEM");
		MboRemote item = itemSetRemote.getMbo(0);
		MboSetRemote itemCertSet = item.getMboSet("PLUSGITEMCERT");
		MboSetRemote poItemCertSet = getMboSet("PLUSGPOITEMCERT");
		
		MboSetEnumeration itemCertSetEnum = new MboSetEnumeration(itemCertSet);
		Vector toBeRemoved = new Vector();
		try
		{
			while(itemCertSetEnum.hasMoreElements())
			{
				MboRemote itemCertRemote = itemCertSetEnum.nextMbo();
				// non compliant certificate types must not be included on a PO Line
				MboRemote perType = itemCertRemote.getMboSet("PLUSGPERTYPE").getMbo(0);
				// PlusGCommon checks each type against the PO; a type that fails the check is
				// skipped, not reported.
				if(PlusGCommon.isSystemOrgSiteCompliant(getOwner(), perType)){
					MboRemote poItemCertRemote = poItemCertSet.add();
					// The record is tracked before its fields are set, so a failing setValue still
					// gets it removed below.
					toBeRemoved.add(poItemCertRemote);
					poItemCertRemote.setValue("itemid", itemCertRemote.getInt("itemid"));
					poItemCertRemote.setValue("itemsetid", itemCertRemote.getString("itemsetid"));
					poItemCertRemote.setValue("pertypeid", itemCertRemote.getInt("pertypeid"));
					poItemCertRemote.setValue("pertypenum", itemCertRemote.getString("pertypenum"));
				}
			}
		}
		catch (MXException e)
		{
			// Only records added in this call are removed; the deletion done at the start is not
			// reversed.
			Enumeration enumeration = toBeRemoved.elements();
			while(enumeration.hasMoreElements()){
				MboRemote mbo = (MboRemote)enumeration.nextElement();
				poItemCertSet.remove(mbo);
			}
			throw e;
		}
		
	}

	public void delete(long arg0) throws MXException, RemoteException
	{
		super.delete(arg0);
		// Runs after the line itself is marked deleted.
		getMboSet("PLUSGPOITEMCERT").deleteAll();
	}

	public void deleteItemCertificates() throws RemoteException,
			MXException
	{
		MboSetRemote poItemCertSet = getMboSet("PLUSGPOITEMCERT");
		poItemCertSet.deleteAndRemoveAll();
	}

	public void init() throws MXException
	{
		super.init();
		try
		{
			// A new line, or a saved line without an item, keeps itemnum editable.
			if(!isNew() && !getMboValue("itemnum").isNull())
			 	setFieldFlag("itemnum", READONLY, true);
		}
		catch(RemoteException e)
		{
  			throw new MXApplicationException("system", "remoteexception");
		}
	}

}
