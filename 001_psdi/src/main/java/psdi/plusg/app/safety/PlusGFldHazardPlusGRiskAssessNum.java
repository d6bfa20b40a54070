/*
 * Table-domain field linking a record to PLUSGRISKASSESS by riskassessnum. Lookups list active
 * assessments that have no organization or this record's, and a chosen row fills
 * plusgriskassessnum and plusgriskassessid. Clearing the field clears the id, and on load the
 * number is refreshed from the related assessment when an id is stored.
 */
package psdi.plusg.app.safety;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldHazardPlusGRiskAssessNum extends MAXTableDomain {

	public PlusGFldHazardPlusGRiskAssessNum(MboValue mbv) throws MXException {
		super(mbv);
		this.setRelationship("PLUSGRISKASSESS", "riskassessnum = :plusgriskassessnum");
		// The status list is translated in the context of this record, unlike the other lookup
		// fields, which translate without one.
		String statusList = getTranslator().toExternalList("PLUSGRISKSTATUS", "ACTIVE", getMboValue().getMbo());
		SqlFormat criteria = new SqlFormat("status in ("  + statusList  + ")");
		this.setListCriteria(criteria.format() + " and (orgid is null or orgid = :orgid or orgid = :orgid)");
		this.setLookupKeyMapInOrder(new String[]{"plusgriskassessnum", "plusgriskassessid"}
				, new String[]{"riskassessnum","plusgriskassessid"});
	}

	public void action() throws MXException,RemoteException {
		super.action();
		if(getMboValue().isNull())
			getMboValue().getMbo().setValueNull("plusgriskassessid");
	}
	
	public void initValue() throws MXException,RemoteException {
		super.initValue();
		if(!getMboValue("plusgriskassessid").isNull())
		{
			MboRemote mbo = getMboValue().getMbo();
			MboSetRemote plusgriskSet=mbo.getMboSet("PLUSGRISKASSESS");
			// With no related assessment the field keeps its initial value; otherwise the first
			// row's number is written without validation or access checks.
			if(plusgriskSet.count()>0) {
				String riskassessnum=plusgriskSet.getMbo(0).getString("riskassessnum");
				mbo.setValue(getMboValue().getAttributeName(),riskassessnum,NOVALIDATION_AND_NOACCESSCHECK);
			}
		}
	}
	
	public void setValueFromLookup(MboRemote mbo) throws MXException, RemoteException {
		// The orgid is compared with the owner of this record, not the record itself; with no
		// owner, or a null orgid on the chosen row, the check is skipped.
		MboRemote parentMbo = mboValue.getMbo().getOwner();
		if (parentMbo != null && !mbo.isNull("orgid") && !(mbo.getString("orgid").equals(parentMbo.getString("orgid")))) {
			String errorArg[] = new String[2];
			errorArg[0] = mbo.getMboValueInfoStatic("riskassessnum").getTitle();
			errorArg[1] = mbo.getMboValueData("riskassessnum").getData();
			if (BidiUtils.isBidiEnabled()) {
				errorArg[0] = BidiUtils.buildAndPush("", "", errorArg[0], mbo.getUserInfo().getLangCode());
				errorArg[1] = BidiUtils.buildAndPush(mbo.getName(), "riskassessnum", errorArg[1], mbo.getUserInfo().getLangCode());
			}
			throw new MXApplicationException("system", "notvalid", errorArg);
		}
		super.setValueFromLookup(mbo);
    }
}
