/*
 * Binds a policy-number attribute to PLUSGPOLICY records. The constructor relates the attribute to
 * a policy by policynum. On a non-zombie owner it limits the lookup list to ACTIVE policies
 * visible from the site, and it maps the lookup's return fields. initValue fills the number from
 * the related policy when plusgpolicyid is set, and action clears plusgpolicyid when the number is
 * emptied. setValueFromLookup rejects a policy that fails PlusGCommon.isCompliant before the
 * parent copies any values.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgpol;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGSystemOrgSiteConstants;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.common.PlusGCommon;
import psdi.plusg.app.workorder.PlusGWO;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldPolicyNum extends MAXTableDomain {
	String attributeName = null;

	public PlusGFldPolicyNum(MboValue mbv) throws MXException {
		super(mbv);
		attributeName = mboValue.getAttributeName();
		setRelationship("PLUSGPOLICY", "policynum = :" + attributeName);
		String siteCriteria;

		// Only a non-zombie owning record gets the site and active-status list filter.
		if (!getMboValue().getMbo().isZombie()) {
			siteCriteria = PlusGSystemOrgSiteConstants.PARENT_ANY_CHILD_SYSORGSITE;

			setListCriteria(siteCriteria
					+ " and status in ("
					+ getTranslator().toExternalList("PLUSGPOLICYSTATUS",
							"ACTIVE") + ")");
		}
		// The two arrays pair by position: on a PlusGWO the attribute takes policynum,
		// plusgpolicyid takes plusgpolicyid and plusgassactivity takes assactivityreqd; elsewhere
		// only the first two pairs apply.
		if (mbv.getMbo() instanceof PlusGWO) {
			setLookupKeyMapInOrder(new String[] { attributeName,
					"plusgpolicyid", "plusgassactivity" }, new String[] {
					"policynum", "plusgpolicyid", "assactivityreqd" });
		} else {
			setLookupKeyMapInOrder(new String[] { attributeName,
					"plusgpolicyid" }, new String[] { "policynum",
					"plusgpolicyid" });
		}
	}

	public void action() throws MXException, RemoteException {
		// Emptying the number also clears the stored id, so a stale id cannot survive a blank
		// number.
		if (getMboValue().isNull()) {
			getMboValue().getMbo().setValueNull("plusgpolicyid");
		}
		super.action();
	}

	public void initValue() throws MXException, RemoteException {
		super.initValue();
		if (!getMboValue("plusgpolicyid").isNull()) {
			MboValue attr = getMboValue();

			// The number is re-read from the first related policy row whenever an id is present.
			attr.setValue(attr.getMbo().getMboSet("PLUSGPOLICY").getMbo(0)
					.getString("policynum"),
					11L);
		}
	}

	public void setValueFromLookup(MboRemote lookedupMbo) throws MXException,
			RemoteException {
		if (!PlusGCommon.isCompliant(mboValue.getMbo(),lookedupMbo)) {
			// The message arguments are the policynum field title and the value looked up; both
			// are bidi-wrapped in the user's language when bidi is enabled.
			String[] dataArray = new String[] { 
					lookedupMbo.getMboValueInfoStatic("policynum").getTitle(),
					lookedupMbo.getMboValueData("policynum").getData() };
			
			if (BidiUtils.isBidiEnabled()) {
				dataArray[0] = BidiUtils.buildAndPush("", "",
						dataArray[0], lookedupMbo.getUserInfo().getLangCode());
				dataArray[1] = BidiUtils.buildAndPush(
						lookedupMbo.getName(), "policynum",
						dataArray[1], lookedupMbo.getUserInfo().getLangCode());
			}
			throw new MXApplicationException("system", "notvalid", dataArray);
		}
		super.setValueFromLookup(lookedupMbo);
	}

}
