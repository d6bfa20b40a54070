/*
 * Validates and looks up a work order number held on a child record, keeping it paired with the
 * workorderid field. The lookup lists only work orders whose class maps to PLUSGACT and whose org
 * and site fit the owner. Choosing a row copies both fields. initValue and action keep the pair
 * aligned, and setValueFromLookup rejects rows that fail the owner compliance check.
 */
package com.ibm.tivoli.maximo.oilandgas.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldActionTrackingNum extends MAXTableDomain {	

	public PlusGFldActionTrackingNum(MboValue mbv) throws MXException {
		super(mbv);
		// initValue uses this relationship to read the referenced work order by matching wonum.
		setRelationship("PLUSGACT", "wonum = :wonum"); 
		// Owner scope works in three cases: with no owner org or site, any row matches; with only
		// an org, rows of that org match; otherwise org and site must both match.
		String lookupFilter = "(((:PLUSGOWNER.orgid is null or :PLUSGOWNER.orgid = '') and (:PLUSGOWNER.siteid is null or :PLUSGOWNER.siteid = '')) or (orgid = :PLUSGOWNER.orgid and (:PLUSGOWNER.siteid is null or :PLUSGOWNER.siteid = '')) or (orgid = :PLUSGOWNER.orgid and siteid = :PLUSGOWNER.siteid)) and exists (select 1 from synonymdomain where domainid = 'WOCLASS' and maxvalue in ('PLUSGACT') and value = woclass)";
		// Zombie records skip the status exclusion, so their lookup also lists cancelled,
		// completed and closed work orders.
		if (!mbv.getMbo().isZombie()) {
			lookupFilter += " and not exists (select 1 from synonymdomain where domainid = 'WOSTATUS' and maxvalue in ('CAN', 'COMP', 'CLOSE') and value = status)";
		}
		setListCriteria(lookupFilter);
		// Both wonum and workorderid are copied from the chosen row, in this order.
		setLookupKeyMapInOrder(new String[]{"wonum", "workorderid"}, new String[]{"wonum", "workorderid"});
		
	}

	@Override
	public void action() throws MXException, RemoteException {
		super.action();
		// Clearing the number also clears workorderid, so no stale id is left paired with an empty
		// number.
		if(getMboValue().isNull()) {
			getMboValue().getMbo().setValueNull("workorderid");
		}
	}

	@Override
	public void initValue() throws MXException, RemoteException {
		super.initValue();
		if (getMboValue("workorderid").isNull() == false) {
			MboValue mbv = getMboValue();			
			// Only the first related row is read; an empty set leaves the value as the superclass
			// set it.
			MboRemote plusgOwner = mbv.getMbo().getMboSet("PLUSGACT").getMbo(0);
			if (plusgOwner != null) {
				mbv.setValue(plusgOwner.getString("wonum"), 11L);
			}
		}
	}
	
	@Override
	public void setValueFromLookup(MboRemote mbo) throws MXException, RemoteException {
		MboRemote mboOwner = this.mboValue.getMbo().getOwner();
		// A row that fails compliance against the owner raises system/notvalid with the wonum
		// title and value; the normal lookup copy runs only after the check passes.
		if (!PlusGCommon.isCompliant(mboOwner, mbo)) {
			String[] params = new String[] { mbo.getMboValueInfoStatic("wonum").getTitle(), mbo.getMboValueData("wonum").getData() };

			// With bidi support on, both message parameters are wrapped for the user's language
			// before the exception is built.
			if (BidiUtils.isBidiEnabled()) {
				params[0] = BidiUtils.buildAndPush("", "", params[0], mbo.getUserInfo().getLangCode());
				params[1] = BidiUtils.buildAndPush(mbo.getName(), "wonum", params[1], mbo.getUserInfo().getLangCode());
			}

			throw new MXApplicationException("system", "notvalid", params);
		}
		super.setValueFromLookup(mbo);
	}
}
