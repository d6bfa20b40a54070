/*
 * Validates and looks up a job labor record's qualification against the QUALIFICATION table,
 * limited to active qualifications in the record's org. The constructor sets up the validation
 * relationship, the list filter and the lookup key map. initValue loads the displayed ID through
 * the PLUSGQUALIFICATION relationship. When the PLUSGQUALVERIFY maxvar is true and a labor code is
 * set, action rejects qualifications the labor does not hold. getList builds the lookup's where
 * clause from the same rules. setValueFromLookup refuses a picked qualification from another org
 * before the base class copies the keys.
 */
package psdi.plusg.app.jobplan;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldJobLaborPlusGQualificationID extends MAXTableDomain
{

    public PlusGFldJobLaborPlusGQualificationID(MboValue mbv) throws MXException
    {
        super(mbv);
        // Validation finds the qualification whose qualificationid equals this record's
        // plusgqualificationid.
        setRelationship("qualification", "qualificationid=:plusgqualificationid");
        // Adds an orgid match to the list under the conditional key "1", so only qualifications of
        // the record's org qualify.
        addConditionalListWhere("orgid", "1", "orgid=:orgid");
        // Zombie mbos get no status filter; getList rebuilds this filter for the lookup anyway.
        if(!getMboValue().getMbo().isZombie())
        setListCriteria(" exists (select 1 from synonymdomain where domainid = 'QUALSTATUS' and maxvalue = 'ACTIVE' and value = status)");
        String as[] = {
            "qualificationid", "qualificationuid", "orgid"
        };  
       
        // Pairs map by position: plusgqualificationid gets qualificationid, plusgqualificationuid
        // gets qualificationuid, orgid gets orgid.
        setLookupKeyMapInOrder(new String[] {
            "plusgqualificationid","plusgqualificationuid", "orgid"
        }, as);
    }

   
    
    public void initValue()throws MXException, RemoteException
    {
        super.initValue();
        Mbo mbo = getMboValue().getMbo();
        MboSetRemote qualSet = mbo.getMboSet("PLUSGQUALIFICATION");
        // getMbo(0) yields null when the relationship finds nothing, and then the field keeps what
        // super.initValue set.
        MboRemote qual = qualSet.getMbo(0);
        if(qual!= null)
        {
            this.getMboValue().setValue(qual.getString("qualificationid"),11L);
        }
    }

    public void action() throws MXException, RemoteException
    {
    	if(getMboValue().isNull())
    	{
    		// Clearing the ID also clears the UID, so no stale UID stays behind.
    		getMboValue().getMbo().setValueNull("plusgqualificationuid");		
    	}
        Mbo mbo = getMboValue().getMbo();
        if(!mbo.isNull("plusgqualificationid")&& !mbo.isNull("laborcode"))
        {
            
            // The check runs only when the PLUSGQUALVERIFY maxvar is true for this record's org or
            // site.
            if ( mbo.getMboServer().getMaxVar().getBoolean("PLUSGQUALVERIFY",mbo.
        			getOrgSiteForMaxvar("PLUSGQUALVERIFY"))) 
            {
                MboSetRemote labset = mbo.getMboSet("LABOR");            
                MboRemote labMbo = labset.getMbo(0);
                MboSetRemote laborqual = labMbo.getMboSet("LABORQUAL");
                MboSetEnumeration labs = new MboSetEnumeration(laborqual);
                boolean isValidQual = false;
                
                // Case-insensitive scan of the labor's qualifications that stops at the first
                // match, so "weld1" matches a LABORQUAL row "WELD1".
                while(labs.hasMoreElements())
                {
                    MboRemote ilab = labs.nextMbo();
                    if(mbo.getString("plusgqualificationid").equalsIgnoreCase(ilab.getString("qualificationid")))
                    {
                        isValidQual = true;
                        break;
                    }
                }
                if(!isValidQual)
                {
                    // Thrown before super.action, so the base action never runs for a
                    // qualification the labor lacks.
                    throw new MXApplicationException("plusgqual", "NotValidQualLabor");
                }  
            }        
        }
        
        super.action();        
    }

	public MboSetRemote getList() throws MXException, RemoteException
	{
		Mbo mbo = getMboValue().getMbo();
        String list = " exists (select 1 from synonymdomain where domainid = 'QUALSTATUS' and maxvalue = 'ACTIVE' "
                + "and value = status)";
        // With labor code L1, verification on and org EAGLE, the clause ends "and qualificationid
        // in (... laborcode = :1) and (:2 is not null and orgid = :2)".
        if(!mbo.isNull("laborcode") && mbo.getMboServer().getMaxVar().getBoolean ("PLUSGQUALVERIFY",mbo.getOrgSiteForMaxvar("PLUSGQUALVERIFY")))
        {
            list += " and qualificationid in (select qualificationid from laborqual where laborcode = :1)";
        }

        if(!mbo.isNull("orgid"))
        {            
            list += " and (:2 is not null and orgid = :2)";            
        } 
        
        SqlFormat sqf = new SqlFormat(mbo.getUserInfo(), list);
        
        // Same test as above, so :1 is bound only when the clause contains it.
        if(!mbo.isNull("laborcode") && mbo.getMboServer().getMaxVar().getBoolean ("PLUSGQUALVERIFY",mbo.getOrgSiteForMaxvar("PLUSGQUALVERIFY")))
        {
            String lcode = mbo.getString("laborcode");
            sqf.setObject(1, "LABORQUAL", "LABORCODE", lcode);
        }

        if(!mbo.isNull("orgid"))
        {
            String arg1 = mbo.getString("orgid");
            sqf.setObject(2, "JOBLABOR", "ORGID", arg1);
        }        
        
        
        // The rows come from the named set $LOOKUPQUAL on the QUALIFICATION table, filtered by the
        // formatted clause.
        return mbo.getMboSet("$LOOKUPQUAL","QUALIFICATION",sqf.format());
		
	}
	
	public void setValueFromLookup(MboRemote mbo) throws MXException, RemoteException
	{
		MboValue mboValue = this.getMboValue();
		MboRemote targetMbo = mboValue.getMbo();
		if(targetMbo != null)
		{
			// Compared only when both orgids are present, and case-sensitively, unlike the
			// case-insensitive check in action.
			if (!mbo.isNull("orgid") && !targetMbo.isNull("orgid"))
			{
				if (!mbo.getString("orgid").equals(targetMbo.getString("orgid")))
				{
					String parms[] = {
							mbo.getMboValueInfoStatic("qualificationid").getTitle(),
							mbo.getMboValueData("qualificationid").getData()
						};
					// With bidi enabled, the field title and the value are wrapped for the user's
					// language before they go into the message.
					if(BidiUtils.isBidiEnabled())
					{
						parms[0] = BidiUtils.buildAndPush("", "", parms[0], mbo.getUserInfo().getLangCode());
						parms[1] = BidiUtils.buildAndPush(mbo.getName(), "qualificationid", parms[1], mbo.getUserInfo().getLangCode());
					}
					throw new MXApplicationException("system", "notvalid", parms);
				}
			}
		}

		super.setValueFromLookup(mbo);		
	}
}
