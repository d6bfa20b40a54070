/*
 * Checks and looks up a group number against PLUSGSTDACTGRP, listing only groups whose status is
 * ACTIVE, and copies the group id along with the number.
 */
package psdi.plusg.app.plusgstag.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldSelectStdActGrpNumStdActGrpNum extends MAXTableDomain {

	public PlusGFldSelectStdActGrpNumStdActGrpNum(MboValue mbv) throws MXException {
		super(mbv);
		String relA = this.getMboValue().getAttributeName();
		this.setRelationship("PLUSGSTDACTGRP", "stdactgrpnum = :" + relA);
		String allowedStatusVal = new String("ACTIVE");
		String allowedStatusSql = this.getTranslator().toExternalList("PLUSGSTACGRPSTATUS", allowedStatusVal);
    	this.setListCriteria("status in (" + allowedStatusSql + ")");
		
		// On lookup the bound attribute takes stdactgrpnum and plusgstdactgrpid takes the group's
		// id, pair by pair in array order.
		String[] key = { relA, "plusgstdactgrpid" };
		String[] lookupkey = { "stdactgrpnum", "plusgstdactgrpid" };
		this.setLookupKeyMapInOrder(key, lookupkey);
	}

	public void action() throws MXException, RemoteException {
		super.action();
		// Clearing the number also clears plusgstdactgrpid, so no id is left without its number.
		if (this.getMboValue().isNull()) {
			this.getMboValue().getMbo().setValueNull("plusgstdactgrpid");
		}
	}

}
