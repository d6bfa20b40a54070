package psdi.plusg.app.jobplan;

import java.rmi.RemoteException;

import psdi.app.jobplan.FldJobPlanOrgId;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Org field on a job labor line. After the inherited org handling, it drops a qualification that
 * belongs to a different org.
 */
public class PlusGFldJobLaborOrgId extends FldJobPlanOrgId
{
    
    public PlusGFldJobLaborOrgId(MboValue mbv)throws MXException
    {
        super(mbv);
    }
    
    public void action()throws MXException, RemoteException
    {
        super.action();
        
        //if qual and orgid is not null then set qual and qual uid to null if org is not equal to the qual org
    	if(!this.getMboValue("plusgqualificationid").isNull() && !this.getMboValue("orgid").isNull())
    	{
            Mbo mbo = getMboValue().getMbo();
            MboSetRemote qualSet = mbo.getMboSet("PLUSGQUALIFICATION");
            MboRemote qual = qualSet.getMbo(0);

            // The orgs are compared ignoring case, so a qualification whose org differs only in
            // letter case is kept.
            if(!qual.getString("ORGID").equalsIgnoreCase(mbo.getString("orgid")))
            {
                mbo.setValueNull("PLUSGQUALIFICATIONID",NOACCESSCHECK);
                mbo.setValueNull("PLUSGQUALIFICATIONUID",NOACCESSCHECK);
            }
        }
    }
}
