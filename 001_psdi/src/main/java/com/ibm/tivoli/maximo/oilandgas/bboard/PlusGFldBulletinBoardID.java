/*
 * Backs an attribute with BULLETINBOARD records matched on bulletinboardid. For a mbo that is not
 * a zombie, the lookup list leaves out bulletins whose status is any external synonym of REJECTED.
 * A chosen bulletin's bulletinboardid is copied back into the attribute.
 */
package com.ibm.tivoli.maximo.oilandgas.bboard;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldBulletinBoardID extends MAXTableDomain {

	public PlusGFldBulletinBoardID(MboValue mbv) throws MXException {
		super(mbv);
		setRelationship("BULLETINBOARD", "bulletinboardid = :"+thisAttribute);
		//-------------------------------------------------------------------------------------
		// Add status list criteria value(s)
		//-------------------------------------------------------------------------------------
		Mbo mbo = getMboValue().getMbo();
		if (!mbo.isZombie()) {
			
			// Do not show any rejected bulletins
			
			String excludeStatusList = getTranslator().toExternalList("BULLETINSTATUS", "REJECTED", 
     			   mbo);
			setListCriteria("status not in (" + excludeStatusList + ")");
		}


		setLookupKeyMapInOrder(new String[] {thisAttribute},new String[]{"bulletinboardid"});
	}
	
	/**
	 * Set as soon as super(mbv) returns and before the constructor body runs, so the relationship
	 * and key map already see it.
	 */
	private String thisAttribute = getMboValue().getAttributeName();

}
