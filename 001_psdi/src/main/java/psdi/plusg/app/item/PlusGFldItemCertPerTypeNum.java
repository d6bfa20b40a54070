/*
 * Lookup field for the permit type number on an item certificate row. The owning item's
 * certificate criteria limit the list, and getList also drops permit types the item already holds.
 * Picking a value maps pertypenum and plusgpertypeid into pertypenum and pertypeid, with a
 * checkpoint that undoes a failed pick.
 */
package psdi.plusg.app.item;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldItemCertPerTypeNum extends MAXTableDomain
{
	public PlusGFldItemCertPerTypeNum(MboValue mv) throws MXException
	{
		super(mv);
		setRelationship("PLUSGPERTYPE", "pertypenum = :pertypenum");
		Mbo mbo = getMboValue().getMbo();
		MboRemote itemMbo = mbo.getOwner();
		try
		{
			// The owner must implement PlusGItemRemote. A RemoteException here is only printed,
			// and the list criteria stay unset.
			setListCriteria(((PlusGItemRemote) itemMbo).getCertificateListCriteria());
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		setLookupKeyMapInOrder(new String[]
		{ "pertypenum", "pertypeid" }, new String[]
		{ "pertypenum", "plusgpertypeid" });
	}

	public void action() throws MXException, RemoteException
	{
		super.action();
		// Clearing the number also clears the id, so the row is not left pointing at the old
		// permit type.
		if (getMboValue().isNull())
		{
			getMboValue().getMbo().setValueNull("pertypeid");
		}
	}

	public void initValue() throws MXException, RemoteException
	{
		super.initValue();
		// When an id is present, the displayed number is refilled from the matching permit type
		// row.
		if (!getMboValue("pertypeid").isNull())
		{
			MboValue mbv = getMboValue();
			mbv.setValue(mbv.getMbo()
					.getMboSet("PLUSGPERTYPE", "PLUSGPERTYPE", "plusgpertypeid = :pertypeid").getMbo(0).getString("pertypenum"),
					11L);
		}
	}

	public void setValueFromLookup(MboRemote m, long changeState) throws MXException, RemoteException
	{
		Mbo mbo = getMboValue().getMbo();
		String attname = getMboValue().getAttributeName();
		try
		{
			// The checkpoint lets a failed lookup restore the field's previous value before the
			// error propagates.
			mbo.getMboValue(attname).takeCheckpoint();
			super.setValueFromLookup(m, changeState);
		}
		catch (MXException mxe)
		{
			mbo.getMboValue(attname).rollbackToCheckpoint();
			throw mxe;
		}
	}

	public MboSetRemote getList() throws MXException, RemoteException
	{
		MboSetRemote ms = super.getList();
		MboRemote itemMbo = getMboValue().getMbo().getOwner();
		String criteria = ((PlusGItemRemote) itemMbo).getCertificateListCriteria();
		String criteria1 = ((PlusGItemRemote) itemMbo).getExcludeAlreadySelectedCertificatesCriteria();
		// Example: certificate rows with pertypeid 3 and 7 give the certificate criteria plus "
		// and plusgpertypeid not in (3, 7)". When the item has no rows, the where clause stays as
		// the base getList left it.
		if (criteria1 != null)
			ms.setWhere(criteria + criteria1);
		ms.reset();
		return ms;
	}
}
