/*
 * Binds the regulation id on a job plan regulation record to active regulation records. Only
 * regulations of the current org and site, org-wide ones or global ones are offered, and only
 * those that apply to job plans or are generic. The constructor wires the relationship, the list
 * criteria and the lookup key. validate rejects a regulation listed twice on the owning job plan
 * or one that applies elsewhere. action and setValueFromLookup keep plusgregulationid in step with
 * regulationid, while smartFind and the two-argument setValueFromLookup keep lookups within the
 * record's own org and site.
 */
package psdi.plusg.app.jobplan;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldRegIDJobPlanReg extends MAXTableDomain {

	// to iniatialize the domain with list criteria along with its relationship
	public PlusGFldRegIDJobPlanReg(MboValue mbv) throws MXException, RemoteException
	{
		super(mbv);
		  String[] appliesTo =
		    {
			"JOBPLAN",
			"GENERIC" };

	   	// The bind variable is this attribute's own name, so the relationship follows whatever
	   	// attribute the domain is attached to.
	   	setRelationship("PLUSGREGULATION", "regulationid = :"+getMboValue().getAttributeName());
	   	setListCriteria(getSelectionCriteria());
	   	setLookupKeyMapInOrder(new String[]{"regulationid"},new String[]{"regulationid"});
	}
	
	
	private String getSelectionCriteria() throws MXException {
		
	  String[] appliesTo =
	    {
		"JOBPLAN",
		"GENERIC" };
			// Three org/site levels qualify: same org and site, same org with no site, or neither
			// set. The internal values ACTIVE, JOBPLAN and GENERIC are turned into their external
			// synonym lists, so the SQL compares against the stored external values.
			return "((orgid=:orgid and siteid=:siteid) or (orgid=:orgid and siteid is null) or (orgid is null and siteid is null)) and "+
	           "status in ("+ getTranslator().toExternalList( "PLUSGREGSTATUS",
	                                                          "ACTIVE" ) + ") and " + 
		           "appliesto in ("+ getTranslator().toExternalList( "PLUSGREGAPPLIESTO",appliesTo)+ ")";
		
	}
	
	public void validate() throws MXException, RemoteException {
		super.validate();
		
		MboValue mboVal = this.getMboValue();
		Mbo jobPlanReg = mboVal.getMbo();
		
		boolean foundRegulation = false;
		
		// Walks the owner's regulation rows and counts matches of the entered id. The first match
		// is allowed and a second one is a duplicate. Example: with rows A, B, A and the value A,
		// the error is thrown on reaching the third row.
		MboSetRemote existingRegulationSet = jobPlanReg.getOwner().getMboSet("PLUSGJOBPLANREG","PLUSGJOBPLANREG");
		for (int reg = 0; reg < existingRegulationSet.getSize(); reg++) {
			MboRemote existingRegulation = existingRegulationSet.getMbo(reg);
			String regNumber = existingRegulation.getString("regulationid");
			if (regNumber.equals(mboVal.getString()) == true)
			{
				if (foundRegulation)
				{
					// A new record carrying this flag is removed from its set before the error is
					// thrown, so it does not stay behind as a duplicate row.
					if (jobPlanReg.isNew() && jobPlanReg.isFlagSet(1048576L)){
						jobPlanReg.getThisMboSet().deleteAndRemove(this.getMboValue().getMbo());
					}
					throw new MXApplicationException("plusgreg","regalreadyassocjp");
				}
				foundRegulation = true;
			}
		}
		//the selected regulation must apply to job plans or be generic
		SqlFormat qbeSQL = new SqlFormat( "regulationid = :1 and ((orgid=:orgid and siteid=:siteid) or (orgid=:orgid and siteid is null) or (orgid is null and siteid is null)) and " +
				"status in ("+ getTranslator().toExternalList( "PLUSGREGSTATUS", "ACTIVE" ) + ")" );
		qbeSQL.setObject(1,"PLUSGJOBPLANREG","regulationid",this.getMboValue().getString());
		// Only the first matching regulation is checked; if no active regulation qualifies, no
		// appliesto check is made.
		MboSetRemote conditionalRegulations =  jobPlanReg.getMboSet("$PLUSGREGULATION","PLUSGREGULATION",qbeSQL.format());
		MboRemote regulation = conditionalRegulations.getMbo( 0 );
		if(regulation != null)
		{
		// Compares internal values, so any external synonym of GENERIC or JOBPLAN passes.
		if (!getTranslator().toInternalString("PLUSGREGAPPLIESTO",regulation.getString("appliesto")).equalsIgnoreCase("GENERIC") &&!getTranslator().toInternalString("PLUSGREGAPPLIESTO",regulation.getString("appliesto")).equalsIgnoreCase("JOBPLAN"))
			 throw new MXApplicationException("plusgreg","regjponly");
		}
		
	}
	
	//Clearing the plusgregulationid when regulationid is set to null
	public void action( ) throws MXException, RemoteException
	{
	 
		super.action();
		MboValue validateReg = getMboValue();
		if (validateReg.isNull())
		{
		  // Set without access checks so the pair can be cleared even when plusgregulationid is
		  // read-only to the user.
		  validateReg.getMbo().setValueNull( "plusgregulationid", NOACCESSCHECK );
    		 }
	       
	}
	
	
	public void setValueFromLookup( MboRemote mbo )
	   throws MXException, RemoteException 
	   {
	 Mbo currentMbo = getMboValue().getMbo();
	 try
	 {
		 ((PlusGJobPlanReg)currentMbo).getMboValue("regulationid").takeCheckpoint();
	 	 super.setValueFromLookup( mbo );
	 	 //Set plusgregulationid when regulationid is set from list
	 	 getMboValue( "plusgregulationid" ).setValue( mbo.getLong("plusgregulationid"), NOACCESSCHECK );
	 }
	 catch(MXException e)
	 {
		 //Reset to original value
		 ((PlusGJobPlanReg)currentMbo).getMboValue("regulationid").rollbackToCheckpoint();
	     throw e;
	 }
	   }
	
	// narrows the lookup to the current org and site when several records match
	public MboSetRemote smartFind(String pAttribute,String pValue, boolean useAutoWildcard)
            throws MXException, RemoteException {
        MboSetRemote mboSet = super.smartFind(pAttribute
                , pValue, useAutoWildcard);

        // With more than one hit, the set is filtered by this record's org and site. Example: id
        // R1 exists in orgs X and Y and the current orgid is X, so the set is requeried with
        // orgid=X.
        if ((mboSet != null) && mboSet.count() > 1) {
            HashMap<String, String> qbeMap = new HashMap<String, String>();
            boolean setQbe = false;

            // Only the first hit's org is checked; a first hit with an empty org adds no org
            // filter.
            String orgid = mboSet.getMbo(0).getString("orgid");

            if (orgid != null && ! orgid.equals("")) {
                MboValue orgMV = this.getMboValue("orgid");
                if (!orgMV.isNull()) {
                    qbeMap.put("orgid",orgMV.getString());
                    setQbe = true;
                }
            }

            String siteid = mboSet.getMbo(0).getString("siteid");

            if (siteid != null && ! siteid.equals("")) {
                MboValue siteMV = this.getMboValue("siteid");
                if (!siteMV.isNull()) {
                    qbeMap.put("siteid",siteMV.getString());
                    setQbe = true;
                }
            }

            
            if (setQbe) {
                // The pairing of attributes with values relies on keySet and values of the
                // unchanged map iterating in the same order.
                Set<String> keys = qbeMap.keySet();
                String[] qbeAttrs = new String[keys.size()];
                keys.toArray(qbeAttrs);

                Collection<String> values = qbeMap.values();
                String[] qbeVals = new String[values.size()];
                values.toArray(qbeVals);

                mboSet.setQbe(qbeAttrs,qbeVals);
                // reset requeries the set so the new qbe takes effect before it is returned.
                mboSet.reset();
            }
        }

        return mboSet;
    }
	
	// rejects a looked-up record whose org or site differs from the current one
	public void setValueFromLookup( MboRemote mbo,
			   long checkBoxes )throws MXException, RemoteException {
		// The code reads index 0 as the site and index 1 as the org of the looked-up record.
		String[] orgSiteId = mbo.getSiteOrg();
		String siteIdAttr = orgSiteId[0];
		String orgStrAttr = orgSiteId[1];
		MboValue orgIdAttr =  this.getMboValue("orgid");
		MboValue siteAttr =  this.getMboValue("siteid");

		// Rejects only when both sides have an org and they differ; an empty value on either side
		// passes. The site check below follows the same rule.
		if ((orgStrAttr != null) && (!orgStrAttr.equals("")) && 
				(!orgIdAttr.isNull()) && 
				(!orgStrAttr.equals(orgIdAttr.getString()))) {
		
		throw new MXApplicationException("plusgsystem", "notSameOrgSite");
		}	

		if ((siteIdAttr != null) && (!siteIdAttr.equals("")) && 
				(!siteAttr.isNull()) && 
				(!siteIdAttr.equals(siteAttr.getString()))) {
		throw new MXApplicationException("plusgsystem", "notSameOrgSite");
		}
		super.setValueFromLookup( mbo, checkBoxes );
	}
	

}
