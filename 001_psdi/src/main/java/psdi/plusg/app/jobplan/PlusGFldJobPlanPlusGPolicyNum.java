/*
 * Validates and looks up a job plan's policy number against the PLUSGPOLICY relationship, limited
 * to active policies that are global or that match the record's org or org and site. The lookup
 * copies the number and plusgpolicyid. Clearing the number clears the ID, and initValue rebuilds
 * the number from a stored ID.
 */
package psdi.plusg.app.jobplan;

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

public class PlusGFldJobPlanPlusGPolicyNum extends MAXTableDomain
{
  public PlusGFldJobPlanPlusGPolicyNum(MboValue mbv)
    throws MXException
  {
    super(mbv);
    setRelationship("PLUSGPOLICY","policynum = :plusgpolicynum");

   
	
    //policy must be active
    String tmpStr = this.getTranslator().toExternalList("PLUSGPOLICYSTATUS", "ACTIVE");
    // The internal ACTIVE value is turned into a list of its external PLUSGPOLICYSTATUS values, so
    // any synonym of ACTIVE passes.
    SqlFormat sqf2 = new SqlFormat("status in (" + tmpStr + ")");
    	
    // A policy is allowed when it is global, org-wide in this org, or tied to this exact org and
    // site.
    String site = "((orgid is null and siteid is null) or (orgid = :orgid and siteid is null) or (orgid = :orgid and siteid = :siteid))";
    	
   	setListCriteria(sqf2.format() +" and "+ site);

    String as[] = {
      "plusgpolicynum", "plusgpolicyid",
    };
    String as1[] = {
      "policynum", "plusgpolicyid",
    };
    // A picked policy's policynum goes to plusgpolicynum and its plusgpolicyid to plusgpolicyid.
    setLookupKeyMapInOrder(as, as1);
  }
  
  public void action() throws MXException, RemoteException
  {
	  super.action();
	  MboRemote mbo = getMboValue().getMbo();
	  if(getMboValue().isNull())
	  {
		  mbo.setValueNull("plusgpolicyid");
	  }
  }
  
  public void initValue()
  throws MXException, RemoteException
  {
	  super.initValue();
	  
	  // if there is an fld associated then lets attempt to init it
	  if(!getMboValue("plusgpolicyid").isNull())
	  {	  
		  	MboRemote mbo = getMboValue().getMbo();
			MboSetRemote policySet = mbo.getMboSet("PLUSGPOLICY");
			if(!policySet.isEmpty()){
				// NOVALIDATION_AND_NOACCESSCHECK lets the number be shown without running
				// validation or action again.
				mbo.setValue(getMboValue().getAttributeName(),policySet.getMbo(0).getString("policynum"),NOVALIDATION_AND_NOACCESSCHECK);
			}
	  }
  }
  
  public void setValueFromLookup(MboRemote mbo)
  throws MXException, RemoteException
  {
	String []mAr = mbo.getSiteOrg();
	String site = mAr[0];
	String org = mAr[1];
	
	String []qAr = this.getMboValue().getMbo().getSiteOrg();
	String qorg = qAr[1];
	
	// getSiteOrg gives [site, org]. A policy at site S1 fails for a record at S2, org EAGLE fails
	// for org B, and a policy with neither site nor org passes.
	if((site!=null && !site.equals("") && !Arrays.equals(qAr,mAr)) || (org!=null && !org.equals("") && !org.equals(qorg))){
		String parms[] = {
				  mbo.getMboValueInfoStatic("policynum").getTitle(),
				  mbo.getMboValueData("policynum").getData()
		  		};
		if(BidiUtils.isBidiEnabled()){
			parms[0] = BidiUtils.buildAndPush("", "", parms[0], mbo.getUserInfo().getLangCode());
			parms[1] = BidiUtils.buildAndPush(mbo.getName(), "policynum", parms[1], mbo.getUserInfo().getLangCode());
			}
		throw new MXApplicationException("system", "notvalid", parms);
	}
	
    super.setValueFromLookup(mbo);

  }
}
