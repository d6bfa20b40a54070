/*
 * Validates and looks up a risk assessment number against PLUSGRISKASSESS, limited to active
 * assessments that are global or that match the record's org or site. Job plans use their own org
 * and site. Job tasks and PlusGJPSupRiskAssessment records use their owner's. Clearing the number
 * clears plusgriskassessid, and initValue rebuilds the number from a stored ID.
 */
package psdi.plusg.app.jobplan;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.app.jobplan.JobPlan;
import psdi.app.jobplan.JobTask;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldJobPlanPlusGRiskAssessNum extends MAXTableDomain
{
	public PlusGFldJobPlanPlusGRiskAssessNum(MboValue mbv)	throws MXException
    {
        super(mbv);
        setRelationship("PLUSGRISKASSESS","riskassessnum = :plusgriskassessnum");

        //risk must be active
        String tmpStr = this.getTranslator().toExternalList("PLUSGRISKSTATUS", "ACTIVE");
        // The external synonyms of ACTIVE for PLUSGRISKSTATUS form the IN list.
        SqlFormat sqf2 = new SqlFormat("status in (" + tmpStr + ")");
        
	    String site = "((orgid is null and siteid is null) or (orgid = :orgid and siteid is null) or (orgid = :orgid and siteid = :siteid))";
	    
	    // PlusGJPSupRiskAssessment records bind org and site through the PLUSGOWNER relationship
	    // rather than their own columns.
	    if(this.getMboValue().getMbo() instanceof PlusGJPSupRiskAssessment)
	    	site = "((orgid is null and siteid is null) or (orgid = :PLUSGOWNER.orgid and siteid is null) or (orgid = :PLUSGOWNER.orgid and siteid = :PLUSGOWNER.siteid))";
	    
    	setListCriteria(sqf2.format() +" and "+ site);

        String as[] = {
          "plusgriskassessid", "plusgriskassessnum",
        };
        String as1[] = {
          "plusgriskassessid", "riskassessnum",
        };
        // A picked row's plusgriskassessid and riskassessnum go to plusgriskassessid and
        // plusgriskassessnum.
        setLookupKeyMapInOrder(as, as1);
    }
	
  public void action() throws MXException, RemoteException
  {
	  super.action();
	  if(getMboValue().isNull())
	  {
		  // Clearing the number clears the linked ID as well.
		  getMboValue().getMbo().setValueNull("plusgriskassessid");
	  }
  }
  
  public void initValue()
  throws MXException, RemoteException
  {
	  super.initValue();
	  
	  // if there is an fld associated then lets attempt to init it
	  if(!getMboValue("plusgriskassessid").isNull())
	  {	  
		  	MboRemote mbo = getMboValue().getMbo();
			MboSetRemote riskSet = mbo.getMboSet("PLUSGRISKASSESS");
			// count() > 0 guards getMbo(0), so the number is set only when the stored ID still
			// resolves.
			if(riskSet.count() > 0)
			{
					MboRemote risk = riskSet.getMbo(0);
					mbo.setValue(getMboValue().getAttributeName(),risk.getString("riskassessnum"),NOVALIDATION_AND_NOACCESSCHECK);
			}
	  }
  }
  
  public void setValueFromLookup(MboRemote mbo)
  throws MXException, RemoteException
  {
	String []mAr = mbo.getSiteOrg();
	String site = mAr[0];
	String org = mAr[1];
	
	Mbo thisMbo = this.getMboValue().getMbo();
	String[] qAr= null;
	// Job plans compare against their own [site, org]; tasks and supplementary risk assessments
	// compare against their owner's.
	if(thisMbo instanceof JobPlan)
		qAr = getMboValue().getMbo().getSiteOrg();
	else if(thisMbo instanceof JobTask || thisMbo instanceof PlusGJPSupRiskAssessment)
		qAr = getMboValue().getMbo().getOwner().getSiteOrg();
	
	String qorg = qAr[1];
	
	// With the record at site S1, org EAGLE, an assessment at S1/EAGLE passes, one at S2/EAGLE
	// fails, and one with neither site nor org passes.
	if((site!=null && !site.equals("") && !Arrays.equals(qAr,mAr)) || (org!=null && !org.equals("") && !org.equals(qorg))){
		String parms[] = {
				  mbo.getMboValueInfoStatic("riskassessnum").getTitle(),
				  mbo.getMboValueData("riskassessnum").getData()
		  		};
		if(BidiUtils.isBidiEnabled()){
			parms[0] = BidiUtils.buildAndPush("", "", parms[0], mbo.getUserInfo().getLangCode());
			parms[1] = BidiUtils.buildAndPush(mbo.getName(), "riskassessnum", parms[1], mbo.getUserInfo().getLangCode());
			}
		throw new MXApplicationException("system", "notvalid", parms);
	}
	
    super.setValueFromLookup(mbo);

  }


}
