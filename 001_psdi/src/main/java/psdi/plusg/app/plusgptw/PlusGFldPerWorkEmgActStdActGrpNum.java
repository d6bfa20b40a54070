/*
 * Drives a standard-activity group number field. The constructor binds PLUSGSTDACTGRP, limits the
 * lookup to groups whose status maps to ACTIVE, and maps stdactgrpnum and plusgstdactgrpid back
 * onto the row. initValue shows the number for a stored id, action drops the id when the number is
 * cleared, and both init and action leave the field read-only.
 */
package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldPerWorkEmgActStdActGrpNum extends MAXTableDomain
{
	public PlusGFldPerWorkEmgActStdActGrpNum(MboValue stdactgrpnum)
	throws MXException
	{
		super(stdactgrpnum);
		String attrName = getMboValue().getAttributeName();
		String relationship = (new StringBuilder()).append("stdactgrpnum = :").append(attrName).toString();
		setRelationship("PLUSGSTDACTGRP", relationship);
		// toExternalList returns the external values of the internal ACTIVE status, which are
		// placed inside the in (...) clause.
		String activeStdActGrpStatuses = getTranslator().toExternalList("PLUSGSTACGRPSTATUS", "ACTIVE");
		String listCriteria = (new StringBuilder()).append("status in (").append(activeStdActGrpStatuses).append(")").toString();
		setListCriteria(listCriteria);
		String lookupKeys[] =
		{
			attrName, "plusgstdactgrpid"
		};
		String keys[] =
		{
			"stdactgrpnum", "plusgstdactgrpid"
		};
		// The lookup pair ties this attribute to stdactgrpnum and plusgstdactgrpid to itself, so
		// picking a group fills both.
		setLookupKeyMapInOrder(lookupKeys, keys);
	}

	public void action()
	throws MXException, RemoteException
	{
		super.action();
		if (getMboValue().isNull())
			getMboValue().getMbo().setValueNull("plusgstdactgrpid");
		setFieldReadonly();
	}

	public void initValue()
	throws MXException, RemoteException
	{
		super.initValue();
		if (!getMboValue("plusgstdactgrpid").isNull())
		{
			// The first row of PLUSGSTDACTGRP gives the number displayed for the stored id.
			String stdActGrpNum = getMboValue().getMbo().getMboSet("PLUSGSTDACTGRP").getMbo(0).getString("stdactgrpnum");
			MboValue mv = getMboValue();
			mv.setValue(stdActGrpNum, 11L);
		}
	}

	public void init()
	throws MXException, RemoteException
	{
		super.init();
		setFieldReadonly();
	}

	public void setFieldReadonly()
	throws MXException
	{
		getMboValue().setFlag(READONLY, true);
	}
}
