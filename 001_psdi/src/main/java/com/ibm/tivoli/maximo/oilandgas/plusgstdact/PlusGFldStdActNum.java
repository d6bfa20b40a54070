/*
 * Resolves a typed or looked-up standard action number to a PLUSGSTDACT row, and keeps
 * plusgstdactid in step with it. The lookup list shows only active actions, narrowed by org/site
 * rules when the record is not a zombie, and for PLUSGJPREVACT only review actions. initValue()
 * fills the number from the related row, and action() clears the ID when the number is cleared.
 * Lookup picks are checked for compliance first.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgstdact;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.plusg.app.common.PlusGCommon;
import psdi.plusg.util.PlusGUtil;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldStdActNum extends MAXTableDomain {

	/**
	 * This attribute from Field
	 */
	String thisAttr = getMboValue().getAttributeName();

	/**
	 * Constructor for Basic STD ACT
	 * 
	 * @param mbv
	 * @throws MXException
	 */
	public PlusGFldStdActNum(MboValue mbv) throws MXException {
		super(mbv);

		setRelationship("PLUSGSTDACT", "stdactnum = :" + thisAttr);
		SqlFormat stdActSql = new SqlFormat("status in (" + getTranslator().toExternalList("PLUSGSTDACTSTATUS", "ACTIVE") + ")");
		// Zombie records get only the status filter, without org/site rules.
		if (!getMboValue().getMbo().isZombie()) {
			String stdActsListCriteria = PlusGUtil.getListCriteriaUsingOrgSiteRules(mboValue.getMbo());
			if (getMboValue().getMboValueInfo().getObjectName().equalsIgnoreCase("PLUSGJPREVACT"))
				stdActsListCriteria += " and isrevact = :yes";

			setListCriteria(stdActSql.format() + " and " + stdActsListCriteria);
		} else {
			setListCriteria(stdActSql.format());
		}
		String as[] = { thisAttr, "plusgstdactid" };
		setLookupKeyMapInOrder(new String[] { "stdactnum", "plusgstdactid" }, as);
	}

	public void initValue() throws MXException, RemoteException {
		super.initValue();
		// The display number is filled only when an ID is stored. Otherwise the field keeps
		// whatever super.initValue() left.
		if (!getMboValue("plusgstdactid").isNull()) {
			MboValue mbvStdAct = getMboValue();
			MboRemote ownerMbo = mbvStdAct.getMbo();
			MboRemote stdAct = ownerMbo.getMboSet("PLUSGSTDACT").getMbo(0);
			if (stdAct != null)
				mbvStdAct.setValue(stdAct.getString(thisAttr), 11L);
		}
	}

	public void action() throws MXException, RemoteException {
		super.action();
		if (getMboValue().isNull()) {
			//If user deletes value of  std action in stdact then reset  plusgstdactid to null.
			getMboValue().getMbo().setValueNull("plusgstdactid");
		}
	}

	public void setValueFromLookup(MboRemote mr) throws MXException, RemoteException {
		// check the selected standard action against the owner (or this record when there is no owner)
		MboRemote mbo = null;
		// Compliance is checked against the owner when one exists, and otherwise against this
		// record itself.
		if (mboValue.getMbo().getOwner() != null) {
			mbo = mboValue.getMbo().getOwner();
		} else {
			mbo = mboValue.getMbo();
		}
		if (PlusGCommon.isCompliant(mbo, mr)) {
			super.setValueFromLookup(mr);
		} else {
			// The rejection message carries the chosen row's field title and its raw value.
			String params[] = { mr.getMboValueInfoStatic(thisAttr).getTitle(), mr.getMboValueData(thisAttr).getData() };
			if (BidiUtils.isBidiEnabled()) {
				params[0] = (BidiUtils.buildAndPush("", "", params[0], (mr.getUserInfo()).getLangCode()));
				params[1] = (BidiUtils.buildAndPush(mr.getName(), thisAttr, params[1], (mr.getUserInfo()).getLangCode()));
			}
			throw new MXApplicationException("system", "notvalid", params);
		}
	}

}
