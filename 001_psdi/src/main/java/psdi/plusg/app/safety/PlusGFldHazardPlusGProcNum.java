/*
 * Table-domain field linking a record to PLUSGPROCEDURE by procnum: lookups list active procedures
 * of this organization or with no organization, chosen rows fill plusgprocnum and
 * plusgprocedureid, and initValue reloads the number from the related procedure.
 */
package psdi.plusg.app.safety;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldHazardPlusGProcNum extends MAXTableDomain {

	public PlusGFldHazardPlusGProcNum(MboValue mbv) throws MXException {
		super(mbv);
		this.setRelationship("PLUSGPROCEDURE", "procnum = :plusgprocnum");
		// The list filter is set only when the record is not a zombie, so a zombie record keeps
		// the base criteria.
		if (!getMboValue().getMbo().isZombie()) {
			this.setListCriteria("(orgid is null or orgid=:orgid) and status in (" + getTranslator().toExternalList("PLUSGPROCSTATUS", "ACTIVE") + ")");
		}
		this.setLookupKeyMapInOrder(new String[]{"plusgprocnum", "plusgprocedureid"}
				, new String[]{"procnum","plusgprocedureid"});
	}

	public void initValue() throws MXException,RemoteException {
		super.initValue();
		// Takes the first related procedure and writes its procnum into this field; with no
		// related row the value is left as the base initialization set it.
		MboRemote plusgprocedure = this.getMboValue().getMbo().getMboSet("PLUSGPROCEDURE").getMbo(0);
		if(plusgprocedure != null)
		{
		  getMboValue().setValue(plusgprocedure.getString("procnum"), 11L);
		}
	}
	
	public void action() throws MXException,RemoteException {
		// Here the id is cleared before the base action runs, whereas the other lookup fields
		// clear it afterwards.
		if(getMboValue().isNull()) {
			getMboValue().getMbo().setValueNull("plusgprocedureid");
		}
		super.action();
	}
	
	public void setValueFromLookup(MboRemote mbo) throws MXException, RemoteException {
		String plusgprocOrgId = mbo.getString("orgid");
		String wobasedOrgId = getMboValue().getMbo().getString("orgid");
		// A null or empty orgid on the procedure counts as organization-free; e.g. procedure orgid
		// A with record orgid B throws system/notvalid naming procnum.
		if (plusgprocOrgId != null && !plusgprocOrgId.equals("") && !plusgprocOrgId.equals(wobasedOrgId)) {
			String errorArg[] = new String[2];
			errorArg[0] = mbo.getMboValueInfoStatic("procnum").getTitle();
			errorArg[1] = mbo.getMboValueData("procnum").getData();
			if (BidiUtils.isBidiEnabled()) {
				errorArg[0] = BidiUtils.buildAndPush("", "", errorArg[0], mbo.getUserInfo().getLangCode());
				errorArg[1] = BidiUtils.buildAndPush(mbo.getName(), "procnum", errorArg[1], mbo.getUserInfo().getLangCode());
			}
			throw new MXApplicationException("system", "notvalid", errorArg);
		}
		super.setValueFromLookup(mbo);
    }
	
}
