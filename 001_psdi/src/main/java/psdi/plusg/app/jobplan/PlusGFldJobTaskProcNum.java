/*
 * Validates and looks up a job task's procedure number against PLUSGPROCEDURE, limited to active
 * procedures that are global or that match the task's org or org and site. The lookup copies
 * procnum and plusgprocedureid. Clearing the number clears the procedure ID before the base action
 * runs. initValue shows the number for a stored ID, and setValueFromLookup rejects procedures from
 * another site or org.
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

public class PlusGFldJobTaskProcNum extends MAXTableDomain
{
  public PlusGFldJobTaskProcNum(MboValue mbv)
    throws MXException, RemoteException
  {
    super(mbv);
    setRelationship("PLUSGPROCEDURE","procnum = :plusgprocnum");
   
    // Zombie mbos skip the status and site filter.
    if(!getMboValue().getMbo().isZombie())
    {

        //procedure must be active
        String tmpStr = this.getTranslator().toExternalList("PLUSGPROCSTATUS", "ACTIVE");
        SqlFormat sqf2 = new SqlFormat("status in (" + tmpStr + ")");
	    	
       	String site = "((orgid is null and siteid is null) or (orgid = :orgid and siteid is null) or (orgid = :orgid and siteid = :siteid))";
       	setListCriteria(sqf2.format() +" and "+ site);
   }

    String as[] = {
      "procnum", "plusgprocedureid",
    };
    String as1[] = {
      "plusgprocnum", "plusgprocedureid",
    };
    // The arguments come this record's attributes first, then the procedure's: plusgprocnum gets
    // procnum and plusgprocedureid gets plusgprocedureid.
    setLookupKeyMapInOrder(as1, as);
  }

  public void action() throws MXException, RemoteException
  {
    // Clearing happens before super.action, so the base action sees no stale procedure ID.
    if(getMboValue().isNull()){
		getMboValue().getMbo().setValueNull("plusgprocedureid");		
	}
	super.action();
  }
   
  public void initValue()
  throws MXException, RemoteException
  {
	  super.initValue();
	  // if there is an fld associated then lets attempt to init it
	  if(!getMboValue("plusgprocedureid").isNull())
	  {
		MboSetRemote procset = getMboValue().getMbo().getMboSet("PLUSGPROCEDURE");
		MboRemote proc = procset.getMbo(0);
		// Without a matching procedure row the number stays as super.initValue left it.
		if(proc != null)
			getMboValue().getMbo().setValue("plusgprocnum", proc.getString("procnum"),NOVALIDATION_AND_NOACCESSCHECK);
	  }
  }
  
  public void setValueFromLookup(MboRemote mbo)
  throws MXException, RemoteException
  {
	String []mAr = mbo.getSiteOrg();
	String site = mAr[0];
	String org = mAr[1];
	
	String siteId = getMboValue().getMbo().getString("siteid");
	String orgId= getMboValue().getMbo().getString("orgid");
	
	// The task's own siteid and orgid columns form the [site, org] pair that is compared with the
	// procedure's getSiteOrg.
	String[] ar = {siteId, orgId};
	
	// A procedure at site S1 fails for a task at S2, org EAGLE fails for org B, and a procedure
	// with neither site nor org passes.
	if((site!=null && !site.equals("") && !Arrays.equals(ar,mAr)) || (org!=null && !org.equals("") && !org.equals(orgId))){
		String parms[] = {
				  mbo.getMboValueInfoStatic("procnum").getTitle(),
				  mbo.getMboValueData("procnum").getData()
		  		};
		if(BidiUtils.isBidiEnabled()){
			parms[0] = BidiUtils.buildAndPush("", "", parms[0], mbo.getUserInfo().getLangCode());
			parms[1] = BidiUtils.buildAndPush(mbo.getName(), "procnum", parms[1], mbo.getUserInfo().getLangCode());
			}
		throw new MXApplicationException("system", "notvalid", parms);
	}

    super.setValueFromLookup(mbo);

  }
}
