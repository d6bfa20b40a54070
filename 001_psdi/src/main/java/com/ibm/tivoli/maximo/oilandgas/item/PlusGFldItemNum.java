/*
 * Backs an item-number field kept in step with itemid. The lookup lists ITEM rows whose status has
 * an ACTIVE synonym and copies itemnum and itemid. initValue() shows the itemnum of the PLUSGITEM
 * record. action() nulls itemid when the field is cleared.
 */
package com.ibm.tivoli.maximo.oilandgas.item;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Framework for the item pg system 
 *
 */
public class PlusGFldItemNum extends MAXTableDomain 
{
	public PlusGFldItemNum(MboValue mbv) throws MXException 
	{
		super(mbv);
		
		setRelationship("ITEM", "itemnum = :itemnum");
		
		// A zombie record gets no status filter, so its list stays unrestricted.
		if (!getMboValue().getMbo().isZombie())
		{
			setListCriteria("exists (select 1 from synonymdomain where domainid = 'ITEMSTATUS' and maxvalue = 'ACTIVE' and value = status)");
		}
		
		setLookupKeyMapInOrder(new String[] {"itemnum", "itemid"}, new String[] {"itemnum", "itemid"});
	}

	@Override
	public void initValue() throws MXException, RemoteException 
	{
		super.initValue();
		
		MboRemote crossOverMbo = getMboValue().getMbo().getMboSet("PLUSGITEM").getMbo(0);
		
		if(crossOverMbo != null)
		{
			// With no PLUSGITEM match, the value keeps what the base init gave it.
			getMboValue().setValue(crossOverMbo.getString("itemnum"), 11L);
		}
	}
	
	@Override
	public void action() throws MXException, RemoteException 
	{
		// Clearing the item also clears its id
		if (getMboValue().isNull())
		{
			// itemid is nulled before the base action runs, so that action already sees the
			// cleared id.
			getMboValue().getMbo().setValueNull("itemid");
		}
		super.action();
	}
}
