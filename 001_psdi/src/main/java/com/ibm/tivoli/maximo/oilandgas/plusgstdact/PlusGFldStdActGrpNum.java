package com.ibm.tivoli.maximo.oilandgas.plusgstdact;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Standard Action group Number field
 * 
 * 
 */
public class PlusGFldStdActGrpNum extends MAXTableDomain {

	/**
	 * This attribute from Field
	 *
	 */
	String thisAttribute = getMboValue().getAttributeName();

	/**
	 * Constructor for Basic STD ACT group
	 * @param mbv
	 * @throws MXException
	 */
	public PlusGFldStdActGrpNum(MboValue mbv) throws MXException {
		super(mbv);
    	// The lookup offers only groups whose status maps to the internal ACTIVE value.
    	setRelationship("PLUSGSTDACTGRP", "stdactgrpnum = :"+thisAttribute);
    	setListCriteria("status in (" +getTranslator().toExternalList("PLUSGSTACGRPSTATUS","ACTIVE")+")");
    	String as[] = { "stdactgrpnum","plusgstdactgrpid"};
    	// The two arrays pair up by position, so both must keep the same order.
    	setLookupKeyMapInOrder(new String[] { thisAttribute,"plusgstdactgrpid" }, as);
	}

	/**
	 * Clears the group ID when the field is emptied and keeps the field read-only
	 *
	 */
	public void action() throws MXException, RemoteException {
		super.action();
		if (getMboValue().isNull())
		{
			//If user deletes value of  std action group in stdact then reset  stdactgrpid to null.
			getMboValue().getMbo().setValueNull("plusgstdactgrpid");
		}
		// Re-applied after every change so the field stays read-only, as init also sets it.
		setFieldReadonly();
	}

	/**
	 *
	 * initValue
	 */
	public void initValue() throws MXException, RemoteException {
		super.initValue();
		// When a group id is present, the shown number is filled from the first PLUSGSTDACTGRP
		// record, read from the attribute with this field's name.
		if (!getMboValue("plusgstdactgrpid").isNull())
		{
			MboValue mbvStdactGrpId = getMboValue();
			MboRemote Ownermbo = mbvStdactGrpId.getMbo();
			MboRemote stdActGrp = Ownermbo.getMboSet("PLUSGSTDACTGRP").getMbo(0);
			if (stdActGrp != null)
				mbvStdactGrpId.setValue(stdActGrp.getString(thisAttribute), 11L);


		}
	}


	public void init() throws MXException, RemoteException {
		super.init();
		setFieldReadonly();
	}

	/**
	 * Makes this field read-only
	 *
	 * @throws MXException
	 */
	public void setFieldReadonly() throws MXException {
		MboValue mbvPlusgstdactgrpID = getMboValue();
		mbvPlusgstdactgrpID.setFlag(READONLY, true);
	}


}
