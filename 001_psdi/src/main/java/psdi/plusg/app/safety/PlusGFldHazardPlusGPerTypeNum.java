/*
 * Table-domain field that checks its value against PLUSGPERTYPE by pertypenum, lists only rows
 * whose status maps to ACTIVE and whose orgid matches this record's or is null, and copies
 * pertypenum and plusgpertypeid back on lookup. Clearing the value also clears plusgpertypeid, and
 * a lookup row from another organization is rejected.
 */
package psdi.plusg.app.safety;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldHazardPlusGPerTypeNum extends MAXTableDomain {

	public PlusGFldHazardPlusGPerTypeNum(MboValue mbv) throws MXException {
		super(mbv);
		this.setRelationship("PLUSGPERTYPE", "pertypenum = :plusgpertypenum");
		// The external values mapped to the internal ACTIVE status are joined into the IN list, so
		// every synonym of ACTIVE is accepted.
		String statusList = getTranslator().toExternalList("PLUSGPERTYPESTATUS", "ACTIVE");
		SqlFormat criteria = new SqlFormat("status in ("  + statusList  + ")");
		this.setListCriteria(criteria.format() + " and (orgid = :orgid or orgid is null)");
		this.setLookupKeyMapInOrder(new String[]{"plusgpertypenum", "plusgpertypeid"}
				, new String[]{"pertypenum","plusgpertypeid"});
	}

	public void action() throws MXException,RemoteException {
		super.action();
		if(getMboValue().isNull())
			getMboValue().getMbo().setValueNull("plusgpertypeid");
	}
	
	public void setValueFromLookup(MboRemote mbo) throws MXException, RemoteException {
		MboRemote parentMbo = getMboValue().getMbo();
		// A row with null orgid passes; e.g. orgid A on the chosen row against B on this record
		// throws system/notvalid with the field title and the pertypenum value.
		if (!mbo.isNull("orgid") && !(mbo.getString("orgid").equals(parentMbo.getString("orgid")))) {
			String errorArg[] = new String[2];
			errorArg[0] = mbo.getMboValueInfoStatic("pertypenum").getTitle();
			errorArg[1] = mbo.getMboValueData("pertypenum").getData();
			if (BidiUtils.isBidiEnabled()) {
				errorArg[0] = BidiUtils.buildAndPush("", "", errorArg[0], mbo.getUserInfo().getLangCode());
				errorArg[1] = BidiUtils.buildAndPush(mbo.getName(), "pertypenum", errorArg[1], mbo.getUserInfo().getLangCode());
			}
			throw new MXApplicationException("system", "notvalid", errorArg);
		}
		super.setValueFromLookup(mbo);
	}
	
}
