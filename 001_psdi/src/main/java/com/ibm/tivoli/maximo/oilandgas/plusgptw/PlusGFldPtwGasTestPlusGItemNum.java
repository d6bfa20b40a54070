/*
 * Item-number field: the constructor relates the attribute to ITEM by itemnum, filters the lookup
 * to ACTIVE item statuses on non-zombie owners, and maps itemnum and itemid into the attribute and
 * its id. action clears the id when the number is emptied, and initValue refills the number from
 * PLUSGITEM.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldPtwGasTestPlusGItemNum extends MAXTableDomain {

	/**
	 * Field initialisers run after super(mbv) returns, so mboValue is already available here.
	 */
	private String thisAttribute = mboValue.getAttributeName();

	/**
	 * The id name comes from the attribute name, so "ITEMNUM" gives "ITEMID"; replaceAll is
	 * case-sensitive and removes every "NUM", so "itemnum" would give "itemnumID".
	 */
	private String thisAttributeId = thisAttribute.replaceAll("NUM", "") + "ID";

	public PlusGFldPtwGasTestPlusGItemNum(MboValue mbv) throws MXException {

		super(mbv);
		setRelationship("ITEM", "itemnum = :" + thisAttribute);

		if (!getMboValue().getMbo().isZombie()) {

			setListCriteria("exists (select 1 from synonymdomain where domainid = 'ITEMSTATUS' and maxvalue = 'ACTIVE' and value = status)");

		}
		setLookupKeyMapInOrder(new String[] { thisAttribute, thisAttributeId },
				new String[] { "itemnum", "itemid" });
	}

	public void initValue() throws MXException, RemoteException {

		super.initValue();

		MboRemote mbo = getMboValue().getMbo();
		// The refill reads the PLUSGITEM relationship rather than the ITEM relationship used for
		// validation, and it changes the value only when a row exists.
		MboRemote mboPlusGItem = mbo.getMboSet("PLUSGITEM").getMbo(0);

		if (mboPlusGItem != null) {
			getMboValue().setValue(mboPlusGItem.getString("itemnum"),
					11L);
		}
	}

	public void action() throws MXException, RemoteException {

		if (getMboValue().isNull()) {
			getMboValue().getMbo().setValueNull(thisAttributeId);
		}

		super.action();
	}
}
