package psdi.plusg.app.jobplan;

import java.rmi.RemoteException;

import psdi.app.jobplan.FldJobLaborLaborCode;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.MaxVarServiceRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * JobLabor.LABORCODE validation.
 *
 */
public class PlusGFldJobLaborLaborCode extends FldJobLaborLaborCode 
{
	/**
	 * Labor code on a job labor row, with optional qualification checks.
	 */
	public PlusGFldJobLaborLaborCode(MboValue mbv)
			throws MXException 
	{
		super(mbv);
	}
	
	
	
	public void action() throws MXException, RemoteException 
	{
		Mbo mparent = getMboValue().getMbo();
		
		//Check if qualification verification is needed for Labor Code and qualverify is turned on
		if (!mparent.isNull("plusgqualificationid") && !mparent.isNull("laborcode")
				&& mparent.getMboServer().getMaxVar().getBoolean("PLUSGQUALVERIFY", mparent.getOrgSiteForMaxvar("PLUSGQUALVERIFY")))
		{
			MboSetRemote perMboSet = mparent.getMboSet("LABOR");
			// Uses the first labor record from the LABOR relationship and checks its
			// qualifications.
			MboRemote perMbo = perMboSet.getMbo(0);
			
			MboSetRemote laborQualSet = perMbo.getMboSet("LABORQUAL");
			
			boolean exists = false;
			
			//Loop through labquals to check if the qualification is included
			MboSetEnumeration labQualEnum = new MboSetEnumeration(laborQualSet);
			while (labQualEnum.hasMoreElements()) 
			{
				MboRemote relMbo = labQualEnum.nextMbo();
				//If qualification is present, relationship exists
				if (mparent.getString("plusgqualificationid").equalsIgnoreCase(relMbo.getString("qualificationid")))
				{
					exists = true;
					break;
				}
			}
			
			// The labor code is rejected before the standard action runs, so no values derived
			// from it are set.
			if (!exists)
			{
				// The message shows the column title and the entered labor code.
				Object params[] = {getMboValue().getColumnTitle(),getMboValue().getCurrentValue().toString()};
				if (BidiUtils.isBidiEnabled())
				{//BIDI START - 1
					params[0] = BidiUtils.buildAndPush("", "", (String) params[0], getMboValue().getMbo().getUserInfo().getLangCode());
					params[1] = BidiUtils.buildAndPush("", "", (String) params[1], getMboValue().getMbo().getUserInfo().getLangCode());	
				}//BIDI END
				throw new MXApplicationException("labor", "NotValidLabor", params);
			}
		}
		super.action();
	}
    
    public MboSetRemote getList() throws MXException, RemoteException {
        /**
         * If a qualification is set and qualification verification is on,
         * only labor codes holding that qualification are listed.
         * Otherwise the standard list is returned.
         */
    	MboSetRemote mrLaborList = super.getList();
        try
        {
        	Mbo mparent = getMboValue().getMbo();
        	MboServerInterface mboServer = mparent.getMboServer();
        	MaxVarServiceRemote maxvar = mboServer.getMaxVar();
        	boolean doVerify = maxvar.getBoolean("PLUSGQUALVERIFY",mparent.getOrgSiteForMaxvar("PLUSGQUALVERIFY"));
        	// The standard list is returned unless a qualification is set, PLUSGQUALVERIFY is
        	// on and the standard list has rows.
        	if (!mparent.isNull("plusgqualificationid") && doVerify && !mrLaborList.isEmpty())
        	{
        		
        		String keyString = "laborcode in (select laborcode from laborqual where qualificationid = :1)";
        		// Adds the org filter only when the record has an orgid. Otherwise labor from
        		// every org holding the qualification is listed.
        		if (!mparent.isNull("orgid"))
        		{
        			keyString = keyString + " and orgid = :2";
        		}
				//Pass in parameters as SqlFormat
				SqlFormat sqf = new SqlFormat(mparent.getUserInfo(), keyString);
				sqf.setObject(1, "LABORQUAL", "QUALIFICATIONID", mparent.getString("plusgqualificationid"));
				if (!mparent.isNull("orgid"))
				{
					sqf.setObject(2, "JOBLABOR", "ORGID", mparent.getString("orgid"));
				}
				// Builds the narrowed list through a $LOOKUPLABOR relationship on the first row of
				// the standard list.
				mrLaborList = mrLaborList.getMbo(0).getMboSet("$LOOKUPLABOR", "LABOR", sqf.format());
        	}
        }
        catch (RemoteException e)
        {
        	throw new MXApplicationException("system","remoteexception");
        }
        
        return mrLaborList;
    }
    
    public void setValueFromLookup(MboRemote mbo) throws MXException, RemoteException 
	{
		MboRemote mrJobPlan = mboValue.getMbo();
		// Rejects labor from another org. The check is skipped when either orgid is null.
		if (mrJobPlan != null && (!mbo.isNull("orgid") && !mrJobPlan.isNull("orgid")) &&
			(!mbo.getString("orgid").equals(mrJobPlan.getString("orgid"))))
		{
			Object params[] = {mbo.getMboValueInfoStatic("laborcode").getTitle(),mbo.getMboValueData("laborcode").getData()};			
			if (BidiUtils.isBidiEnabled())
			{//BIDI START - 1
				params[0] = BidiUtils.buildAndPush("", "", (String) params[0], mbo.getUserInfo().getLangCode());
				params[1] = BidiUtils.buildAndPush(mbo.getName(), "laborcode", (String) params[1], mbo.getUserInfo().getLangCode());	
			}//BIDI END
			throw new MXApplicationException ("system", "notvalid", params);
		}
		super.setValueFromLookup(mbo);
	}
	
}
