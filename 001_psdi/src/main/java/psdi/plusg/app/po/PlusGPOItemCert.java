/*
 * One certificate requirement on a PO line. Once saved, its type number is locked. Its certificate
 * provider stays editable only while the PO, reached as the owner's owner, has the internal status
 * WAPPR. A new record takes its PO line id from its owner, plus that line's item id and item set
 * when the line has an item.
 */
package psdi.plusg.app.po;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGPOItemCert extends Mbo implements PlusGPOItemCertRemote
{
	
	private static final long serialVersionUID = 4499193776611125217L;
	/**
	 * Fields made read-only in init for records already saved.
	 */
	protected final String[] READONLY_AFTER_SAVE_FIELDS = {"pertypenum"};

	public PlusGPOItemCert(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
	
	public void init() throws MXException
	{
		super.init();
		if(!toBeAdded()){
		setFieldFlag(READONLY_AFTER_SAVE_FIELDS, READONLY, true);
		try{
			// Expects a chain of owners: certificate, then PO line, then PO.
			MboRemote po = getOwner().getOwner();			
			// The stored status is translated to its internal value, so any synonym of WAPPR
			// counts.
			if(!getTranslator().toInternalString("POSTATUS", po.getString("status")).equalsIgnoreCase("WAPPR"))
			{
				setFieldFlag("certprovider", READONLY, true);
			}
		}catch(RemoteException e)
		{
          	throw new MXApplicationException("system", "remoteexception");
		}
		}
	}
	
	public void add() throws MXException, RemoteException
	{
		super.add();
		MboRemote poItemCertSetOwner = getOwner();
		setValue("polineid", poItemCertSetOwner.getInt("polineid"));
		if (!poItemCertSetOwner.getMboValueData("itemnum").isNull())
		{
			MboSetRemote itemSetRemote = poItemCertSetOwner.getMboSet("ITEM");
			// The first row of the line's ITEM relationship supplies the item id and item set.
			MboRemote item = itemSetRemote.getMbo(0);
			setValue("itemid", item.getInt("itemid"));
			setValue("itemsetid", item.getString("itemsetid"));
		}
	}
}
