/*
 * Backs an item-number lookup field tied to the SERVICEITEMS relationship. Picking an item copies
 * its itemnum and itemid, initValue refills the number from the first related item, and clearing
 * the field nulls itemid before the inherited action.
 */
package com.ibm.tivoli.maximo.oilandgas.serviceitem;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldServiceItemNum extends MAXTableDomain{

	public PlusGFldServiceItemNum(MboValue mbv) throws MXException
	{
		super(mbv);
		setRelationship("SERVICEITEMS", "itemnum = :itemnum");
		// Zombie records skip the active-status list filter, so their lookup lists items of any
		// status.
		if(!getMboValue().getMbo().isZombie())
			setListCriteria("exists (select 1 from synonymdomain where domainid = 'ITEMSTATUS' and maxvalue = 'ACTIVE' and value = status)");
		setLookupKeyMapInOrder(new String[] {
				"itemnum", "itemid"
				}, new String[] {
				"itemnum", "itemid"
				});
	}
	@Override
	public void initValue() throws MXException, RemoteException{
		super.initValue();
		MboRemote servofferservitem = getMboValue().getMbo().getMboSet("SERVICEITEMS").getMbo(0);
		if (servofferservitem != null){
			getMboValue().setValue(servofferservitem.getString("itemnum"), 11L);
		}
	}

	@Override
	public void action() throws MXException, RemoteException
	{
		if(getMboValue().isNull()) {
			MboRemote omb = getMboValue().getMbo();
			omb.setValueNull("itemid");
		}
		super.action();
	}

}
