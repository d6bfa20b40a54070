/*
 * Domain for a regulation number attribute. It validates against PLUSGREGULATION by regulationid,
 * offers a lookup of active regulations, and keeps the hidden plusgregulationid in step with the
 * shown number. A lookup fills both the number and the id. Clearing the number also clears the id,
 * and loading a record that has an id restores the number from the PLUSGREG relationship.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgreg;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.common.PlusGCommon;
import psdi.plusg.app.plusgaudit.PlusGAuditFinding;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldRegulationNum extends MAXTableDomain
{
	String thisAttribute = null;

	public PlusGFldRegulationNum(MboValue mbv)
			throws MXException
	{
		super(mbv);
		thisAttribute = this.mboValue.getAttributeName();
		setRelationship("PLUSGREGULATION", new StringBuilder().append("regulationid = :").append(thisAttribute).toString());
		String criteria = "";
		// Audit findings may pick active regulations from any org or site. Other non-zombie
		// records see only global regulations, those of their org, or those of their site. Zombie
		// records get no list criteria.
		if ((!getMboValue().getMbo().isZombie()) && ((this.mboValue.getMbo() instanceof PlusGAuditFinding)))
		{
			setListCriteria("status in (" + getTranslator().toExternalList("PLUSGREGSTATUS", "ACTIVE") + ")");

		}
		else if (!getMboValue().getMbo().isZombie())
		{
			setListCriteria("((orgid is null and siteid is null) or (orgid = :orgid and siteid is null) or (orgid = :orgid and siteid = :siteid))" + " and status in (" + getTranslator().toExternalList("PLUSGREGSTATUS", "ACTIVE") + ")");
		}
		setLookupKeyMapInOrder(new String[] { this.thisAttribute, "plusgregulationid" }, new String[] { "regulationid", "plusgregulationid" });
	}

	public void action() throws MXException, RemoteException
	{
		if (getMboValue().isNull())
		{
			// Done before validation so the id never keeps pointing at a regulation once the
			// number is cleared.
			getMboValue().getMbo().setValueNull("plusgregulationid");
		}
		super.action();
	}

	public void initValue() throws MXException, RemoteException
	{
		super.initValue();
		if (!getMboValue("plusgregulationid").isNull())
		{
			MboRemote regulation = this.mboValue.getMbo().getMboSet("PLUSGREG").getMbo(0);
			if (regulation != null)
				this.mboValue.setValue(regulation.getString("regulationid"), 11L);
		}
	}

	public void setValueFromLookup(MboRemote mbo) throws MXException, RemoteException {
		// A lookup row that fails the compliance check is rejected with the system notvalid
		// message, naming the field title and the chosen regulationid. Both are wrapped for
		// bidirectional text when that is enabled.
		if (PlusGCommon.isCompliant(this.mboValue.getMbo(), mbo))
			super.setValueFromLookup(mbo);
		else {
			String orgTitle = mbo.getMboValueInfoStatic("regulationid").getTitle();
			String orgid = mbo.getMboValueData("regulationid").getData();
			if (BidiUtils.isBidiEnabled()) {
				orgTitle = BidiUtils.buildAndPush("", "", orgTitle, mbo.getUserInfo().getLangCode());
				orgid = BidiUtils.buildAndPush(mbo.getName(), "regulationid", orgid, mbo.getUserInfo().getLangCode());
			}

			MXApplicationException mxapplicationexception = new MXApplicationException("system", "notvalid", new String[] { orgTitle, orgid });
			throw mxapplicationexception;
		}
	}
}
