/*
 * Backs the standard action group number on a standard action line. It lists active groups without
 * any org or site filter, and keeps plusgstdactgrpid paired with the number. The field is made
 * read-only during init and again after every change.
 */
package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Represents the standard action group number field of a permit-to-work standard action
 */
public class PlusGFldPerWorkStdActStdActGrpNum extends MAXTableDomain
{

	public PlusGFldPerWorkStdActStdActGrpNum(MboValue mbv) throws MXException
	{
		super(mbv);

		String s = getMboValue().getAttributeName();
		setRelationship("PLUSGSTDACTGRP", "stdactgrpnum = :" + s);

		//only list standard action groups whose status is active
		String statusValues = this.getTranslator().toExternalList("PLUSGSTACGRPSTATUS", "ACTIVE");
		// This list has only a status filter, unlike the org/site-scoped lists on the standard
		// action and procedure fields.
		setListCriteria("status in (" + statusValues + ")");

		String lookupMap[] = new String[2];
		lookupMap[0] = s;
		lookupMap[1] = "plusgstdactgrpid";
		// The group number goes to this attribute, and plusgstdactgrpid goes to the same-named
		// attribute.
		setLookupKeyMapInOrder(lookupMap, new String[]
		    {
		        "stdactgrpnum", "plusgstdactgrpid"
		    });
	}

	public void action() throws MXException, RemoteException
	{
		super.action();
		if(getMboValue().isNull()){
			// Clearing the number clears the group id.
			getMboValue().getMbo().setValueNull("plusgstdactgrpid");
		}
        // The read-only flag is reapplied after every change, so the value cannot be edited again.
        setFieldReadonly();
	}

	@Override
	public void initValue () throws MXException, RemoteException
	{
		super.initValue();
		if(!this.getMboValue("plusgstdactgrpid").isNull()){
			// The first PLUSGSTDACTGRP record gives the number whenever a group id is stored.
			mboValue.setValue(mboValue.getMbo().getMboSet("PLUSGSTDACTGRP").getMbo(0).getString("stdactgrpnum"), 11L);
		}
	}

	public void init() throws MXException, RemoteException
	{
		super.init();
		// Every record gets a read-only field as soon as it is initialised.
		setFieldReadonly();
	}

    public void setFieldReadonly() throws MXException{
        getMboValue().setFlag(READONLY, true);
    }
}
