/*
 * Looks up the PM's policy number in PLUSGPOLICY, limited to ACTIVE policies that are global,
 * belong to the record's org, or belong to its site. The number and plusgpolicyid move together. A
 * lookup copies both, clearing the number clears the id, and loading the record refreshes the
 * number from the policy found by the id. Any change to the number clears plusgpolicyjp, and a
 * lookup that returns a policy from another org or site is rejected.
 */
package psdi.plusg.app.pm;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldPMPlusGPolicyNum extends MAXTableDomain {

	public PlusGFldPMPlusGPolicyNum(MboValue mbv) throws MXException {
		super(mbv);
		this.setRelationship("PLUSGPOLICY", "policynum = :plusgpolicynum");		
		String allowedStatusVal = new String("ACTIVE");
		String allowedStatusExt = this.getTranslator().toExternalList("PLUSGPOLICYSTATUS", allowedStatusVal);
		SqlFormat sql = new SqlFormat("status in (" + allowedStatusExt + ")");
		// The three branches allow a global policy, an org-level policy of this org, or a policy
		// of this exact site.
		this.setListCriteria(sql.format() + " and ((orgid is null and siteid is null) or (orgid = :orgid and siteid is null) or (orgid = :orgid and siteid = :siteid))");
		
		String[] lookupkey = {"plusgpolicynum", "plusgpolicyid"};
		String[] key = {"policynum", "plusgpolicyid"};
		// plusgpolicynum receives policynum and plusgpolicyid receives plusgpolicyid.
		this.setLookupKeyMapInOrder(lookupkey, key); 
	}
	
	public void action() throws MXException, RemoteException {
		super.action();
		if (this.getMboValue().isNull()) {
			this.getMboValue().getMbo().setValueNull("plusgpolicyid");
		}
	}
	
	public void validate() throws MXException, RemoteException{
		super.validate();
		// PlusGFldPMJPNum sets plusgpolicyjp to true only after copyJobPlan, so a number copied
		// from a job plan still ends with the flag set.
		if (!this.getMboValue().getString().equals(this.getMboValue().getPreviousValue().toString()) ){
			this.getMboValue("plusgpolicyjp").setValue(false);
		}
	}

	public void initValue() throws MXException, RemoteException {
		super.initValue();
		if (!this.getMboValue("plusgpolicyid").isNull ()) { 
			MboRemote mbo = this.getMboValue().getMbo();
			MboSetRemote plusgPolicySet = mbo.getMboSet("PLUSGPOLICY");
			if ( !plusgPolicySet.isEmpty() ){
				// Set without validation so that loading the record does not run validate and
				// clear plusgpolicyjp.
				mbo.setValue(this.getMboValue().getAttributeName(), plusgPolicySet.getMbo(0).getString("policynum"), NOVALIDATION_AND_NOACCESSCHECK);
			}
		}
	}
	
	public void setValueFromLookup(MboRemote mbo)throws MXException, RemoteException {
		String[] returnSiteOrg = mbo.getSiteOrg();
		String returnSite = returnSiteOrg[0];
		String returnOrg = returnSiteOrg[1];
		
		String [] currentSiteOrg = getMboValue().getMbo().getSiteOrg();
		String currentOrg = currentSiteOrg[1];
		
		// getSiteOrg gives site then org. For example, a policy with org A and no site is rejected
		// on a PM in org B, while a policy with neither org nor site always passes this check.
		if ((returnSite != null && !returnSite.equals("") && !Arrays.equals(currentSiteOrg, returnSiteOrg)) ||
			(returnOrg != null && !returnOrg.equals("") && !returnOrg.equals(currentOrg))) {
				String[] params = new String[2];
				params[0] = mbo.getMboValueInfoStatic ("policynum").getTitle();
				params[1] = mbo.getMboValueData ("policynum").getData();
				if (BidiUtils.isBidiEnabled()){
					params[0] = BidiUtils.buildAndPush("", "", params[0], mbo.getUserInfo().getLangCode());
					params[1] = BidiUtils.buildAndPush(mbo.getName(), "policynum", params[1], mbo.getUserInfo().getLangCode());
				}
				throw new MXApplicationException("system", "notvalid", params);
			}
		
		super.setValueFromLookup(mbo);
	}
}
