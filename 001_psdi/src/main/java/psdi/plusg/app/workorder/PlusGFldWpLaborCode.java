/*
 * Checks and filters the labor code on a work-plan record against the record's required
 * qualification. When both plusgqualificationid and laborcode are set and the PLUSGQUALVERIFY
 * maxvar is on for the record's org or site, action() looks through the LABORQUAL rows of the
 * first LABOR record. It throws NotValidLabor if none of them match, and otherwise passes on to
 * the parent check. getList() narrows the lookup with a LABORQUAL subquery, and
 * setValueFromLookup() rejects labor from a different org before the parent copies any values.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWpLaborCode;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldWpLaborCode extends FldWpLaborCode 
{
	public PlusGFldWpLaborCode(MboValue mbv) throws MXException {
		super(mbv);
	}
	
	/**
	 * When qualification verification is on, rejects a labor code that does not hold
	 * the required qualification.
	 */
	public void action() throws MXException, RemoteException
    {
        Mbo acTask = getMboValue().getMbo();
        // If either field is null, the check is skipped and the method goes straight to
        // super.action().
        if(!acTask.isNull("plusgqualificationid") && !acTask.isNull("laborcode"))
        {
            if(acTask.getMboServer().getMaxVar().getBoolean("PLUSGQUALVERIFY", acTask.getOrgSiteForMaxvar("PLUSGQUALVERIFY")))
            {
                int resultSize = 0;  
                // Only the first LABOR record is examined. If there is none, currentLabor stays
                // null, the loop never runs, resultSize stays 0 and the value is rejected.
                MboRemote firstLabor=acTask.getMboSet("LABOR").getMbo(0);
                MboSetRemote currentLabor= firstLabor == null ? null : firstLabor.getMboSet("LABORQUAL");
                MboSetEnumeration laborQualEnum = currentLabor == null ? null : new MboSetEnumeration(currentLabor);
                while(laborQualEnum != null && laborQualEnum.hasMoreElements()) {
                    MboRemote laborMbos =  laborQualEnum.nextMbo();
                    // The match ignores case, so "ELEC" matches "elec". The break means resultSize
                    // can only be 0 or 1.
                    if(acTask.getString("plusgqualificationid").equalsIgnoreCase(laborMbos.getString("qualificationid")))
                    {
                        resultSize    +=1;
                        break;
                    }
                }                   
                
                if (resultSize == 0) 
                {
                    Object[] params = {getMboValue().getColumnTitle(),getMboValue().getCurrentValue().toString()};
                    if(BidiUtils.isBidiEnabled())
                    {
                        params[0] = BidiUtils.buildAndPush("","",(String)params[0],getMboValue().getMbo().getUserInfo().getLangCode());
                        params[1] = BidiUtils.buildAndPush("","",(String)params[1],getMboValue().getMbo().getUserInfo().getLangCode());
                    }
                    // Throwing here means super.action() never runs for an unqualified labor code.
                    throw new MXApplicationException("labor","NotValidLabor", params);
                }
            }
         }
            
        super.action();
    }
	
	/**
     * Restricts the lookup to labor holding the required qualification when
     * qualification verification is on.
     */
    public MboSetRemote getList() throws MXException, RemoteException
    {
    	// The parent list is returned unchanged when the record has no qualification or
    	// verification is off.
    	MboSetRemote lookupSet = super.getList();
    	Mbo workOrderMbo = getMboValue().getMbo();
    	
    	if(!workOrderMbo.isNull("plusgqualificationid") && workOrderMbo.getMboServer().getMaxVar().getBoolean("PLUSGQUALVERIFY", workOrderMbo.getOrgSiteForMaxvar("PLUSGQUALVERIFY")))
        {
            MboSetRemote culLabor = null;
            String whereClause=null;
            String specificClause="laborcode in (select laborcode from laborqual where qualificationid = :1 or qualificationid=null)";
            // The orgid condition, and its :2 binding below, are added only when the record has an
            // org, so the placeholders always match their bindings.
            if(workOrderMbo.isNull("orgid"))
                    whereClause=specificClause;
                else
                    whereClause=specificClause+" and orgid = :2";
            SqlFormat sqf = new SqlFormat(workOrderMbo.getUserInfo(),whereClause);
            sqf.setObject(1, "LABORQUAL","QUALIFICATIONID", workOrderMbo.getString("plusgqualificationid"));
            
            if(!workOrderMbo.isNull("orgid"))
                    sqf.setObject(2, "WPLABOR","ORGID", workOrderMbo.getString("orgid"));
            
             // An empty parent list is returned as it is, because there is no record to build a
             // relationship from. Otherwise a LABOR set is built from the first lookup record
             // using the formatted clause.
             culLabor = lookupSet.getMbo(0) == null ? lookupSet : lookupSet.getMbo(0).getMboSet("$LOOKUPWPLABOR", "LABOR", sqf.format());
             return culLabor;
        }
        else
    	 return lookupSet; 
    }
	
	/**
	 * Method to set values from looked up values
	 */
	public void setValueFromLookup(MboRemote lookupMbo) throws MXException, RemoteException
    {
		MboRemote mbo = mboValue.getMbo();
		if (mbo != null)
		{
			String[] fillParams = new String[2];
			// The org check runs only when both records have an org; if either one is null, the
			// lookup is accepted.
			if (!lookupMbo.isNull("orgid") && !mbo.isNull("orgid"))
			{
				if (!lookupMbo.getString("orgid").equals(mbo.getString("orgid")) )
				{
					fillParams[0] = lookupMbo.getMboValueInfoStatic("laborcode").getTitle();
					fillParams[1] = lookupMbo.getMboValueData("laborcode").getData();
					
					if(BidiUtils.isBidiEnabled())
					{
						fillParams[0] = BidiUtils.buildAndPush("","",fillParams[0],lookupMbo.getUserInfo().getLangCode());
						fillParams[1] = BidiUtils.buildAndPush(lookupMbo.getName(),"laborcode",fillParams[1],lookupMbo.getUserInfo().getLangCode());
					}
					// Throwing before the super call means no values are copied from a labor
					// record in another org.
					throw new MXApplicationException("system", "notvalid", fillParams);
				}
			}
		}
		super.setValueFromLookup(lookupMbo);
    }

}
