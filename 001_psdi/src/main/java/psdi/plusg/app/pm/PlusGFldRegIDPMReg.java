/*
 * Looks up a PM regulation row's regulationid in PLUSGREGULATION among ACTIVE regulations that
 * apply to PM or GENERIC and are global, of the record's org, or of its site. validate checks the
 * owning PM's rows for a repeated regulation and checks the applies-to value. The one-argument
 * lookup rolls regulationid back on failure, and the two-argument lookup refuses a regulation from
 * another org or site. smartFind narrows several matches by org and site, and clearing the id also
 * clears plusgregulationid.
 */
package psdi.plusg.app.pm;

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

public class PlusGFldRegIDPMReg extends MAXTableDomain {
	
	

	/**
	* Get the selection criteria for the field
	* 
	* @return The selection criteria
	* @exception MXException In case of an exception
	*/
	private String getSelectionCriteria() throws MXException {
		String listCriteria = "";

		String status = getTranslator().toExternalList("PLUSGREGSTATUS","ACTIVE");

		String[] rolexternal = { "PM", "GENERIC" };
		String appliesto = getTranslator().toExternalList("PLUSGREGAPPLIESTO", rolexternal);

		// Three scope branches: global, org-level for :orgid, or site-level for :siteid. The list
		// is further narrowed to ACTIVE regulations whose applies-to is PM or GENERIC.
		listCriteria = "((orgid=:orgid and siteid=:siteid) or (orgid=:orgid and siteid is null) or (orgid is null and siteid is null)) and status in (" + status + ") and appliesto in (" + appliesto + ")";
		
		return listCriteria;
	}

	public PlusGFldRegIDPMReg(MboValue mbv) throws MXException, RemoteException {
		super(mbv);		
		setRelationship("PLUSGREGULATION", "regulationid = :" + getMboValue().getAttributeName());		
		this.setListCriteria(getSelectionCriteria());
		setLookupKeyMapInOrder(new String[] {"regulationid"},new String[] {"regulationid"});
	}

	/**
    * Verify that we are not inserting the same regulation twice in Regulation additional info.
    */
	public void validate() throws MXException, RemoteException {
		MboValue mboValue = getMboValue();
		Mbo mbo = mboValue.getMbo();

		// Repeats are sought in the owning PM's PLUSGPMREG set.
		MboSetRemote pmRegSet = mbo.getOwner().getMboSet("PLUSGPMREG");
		boolean foundNew = false;
		// An error is raised at a matching row only when an earlier matching row was new. For
		// example, two new R1 rows fail at the second, while an existing R1 followed by a new R1
		// passes this loop.
		for (int i = 0; i < pmRegSet.getSize(); i++) {
			if (pmRegSet.getMbo(i).getString("regulationid").equals(
					mboValue.getString())) {

				if (foundNew) {

					// A new row carrying flag 1048576L, which copyRegulations sets on the rows it
					// adds, is deleted and removed from its set before the error is raised.
					if (mbo.isNew() && mbo.isFlagSet(1048576L)) {
						mbo.getThisMboSet().deleteAndRemove(getMboValue().getMbo());
					}
					
					throw new MXApplicationException("plusgreg",
							"regalreadyassocpm");
				}

				MboRemote regObj = pmRegSet.getMbo(i);
				if (regObj.isNew()) {
					foundNew = true;
				}
			}
		}

		
		String currOrgStr = getMboValue().getMbo().getOwner().getString("orgid");
		String currSiteStr = getMboValue().getMbo().getOwner().getString("siteid");

		String selectionCriteria = "";

		selectionCriteria += "regulationid = :1";

		selectionCriteria += " and ((orgid=:2 and siteid=:3) or (orgid=:2 and siteid is null) or "
				+ " (orgid is null and siteid is null))";

		String status = getTranslator().toExternalList("PLUSGREGSTATUS","ACTIVE");

		selectionCriteria += " and status in (" + status + ")";
								
		// Create the search format and set the object names and values to be
		// used
		SqlFormat sqf = new SqlFormat(selectionCriteria);
		sqf.setObject(1, "PLUSGPMREG", "regulationid", getMboValue().getString());
		sqf.setObject(2, "ORGANIZATION", "ORGID", currOrgStr);
		sqf.setObject(3, "SITE", "SITEID", currSiteStr);

		// Look up the active regulation matching the entered id and the owner's org/site
		MboRemote regLevel = mbo.getMboSet("$PLUSGREGULATION","PLUSGREGULATION",sqf.format()).getMbo(0);
		
		// No active in-scope match leaves regLevel null and skips the applies-to check. Otherwise,
		// an internal applies-to value other than PM or GENERIC, compared ignoring case, is
		// refused.
		if(regLevel != null){
			if(!getTranslator().toInternalString("PLUSGREGAPPLIESTO",regLevel.getString("appliesto")).equalsIgnoreCase ("GENERIC")
				&& !getTranslator().toInternalString("PLUSGREGAPPLIESTO",regLevel.getString("appliesto")).equalsIgnoreCase ("PM")){
				throw new MXApplicationException("plusgreg", "regpmonly");
			}
		}
		
		// Base validation runs only after both custom checks pass.
		super.validate();
		return;
	}

	public void action() throws MXException, RemoteException {
		super.action();
		MboValue mboValue = getMboValue();
		// Clearing the id clears plusgregulationid as well, without an access check.
		if (mboValue.isNull()) {
			mboValue.getMbo().setValueNull("plusgregulationid",NOACCESSCHECK);
		}
	}
	
	public void setValueFromLookup(MboRemote mbo) throws MXException,
			RemoteException {
		// The cast requires the row to be a PlusGPMReg. The checkpoint lets a failure in the base
		// lookup, or in setting plusgregulationid, return regulationid to its earlier value before
		// the error is rethrown.
		PlusGPMReg pmReg = (PlusGPMReg) getMboValue().getMbo();
		try {
			pmReg.getMboValue("regulationid").takeCheckpoint();
			super.setValueFromLookup(mbo);
			//force flag to eliminate the access authorization
			//for set value using lookup. 
			this.getMboValue("plusgregulationid").setValue(
					mbo.getLong("plusgregulationid"), NOACCESSCHECK);
		} catch (MXException e) {
			pmReg.getMboValue("regulationid").rollbackToCheckpoint();
			throw e;
		}
	}
	
    /**
     * Overrides the default implementation of smartfind to add orgid and siteid to the
     * search if more than one result is returned
     */    
       public MboSetRemote smartFind(String fieldName, String value, boolean exactsearch)throws MXException, RemoteException {
    	   MboSetRemote results = super.smartFind(fieldName,value,exactsearch);
           // A single match or none is returned as found; the search is narrowed only when there
           // are several matches.
           if ((results != null) && (results.count() > 1)) {
               HashMap qualifier = new HashMap();
               boolean needsSearch = false;
               //add orgid for search
               String appOrgid = results.getMbo(0).getString("orgid");
               if ((appOrgid != null) && !(appOrgid.equals(""))) {
                   MboValue orgValue = getMboValue("orgid");
                   if (!orgValue.isNull()) {
                       qualifier.put("orgid", orgValue.getString());
                       needsSearch = true;
                   }
               }
               //add siteid if it exists
               String appSiteid = results.getMbo(0).getString("siteid");
               if ((appSiteid != null) && !(appSiteid.equals(""))) {
                   MboValue siteValue = getMboValue("siteid");
                   if (!siteValue.isNull()) {
                       qualifier.put("siteid", siteValue.getString());
                       needsSearch = true;
                   }
               }
               
               if (needsSearch) {
                   // keySet and values of the same unchanged HashMap iterate in the same order, so
                   // the names and values arrays line up.
                   Set keySet        = qualifier.keySet();
                   String[] qbeName     = new String[keySet.size()];
                   qbeName           = (String[]) keySet.toArray(qbeName);
                   Collection valueList = qualifier.values();
                   String[] qbeValue    = new String[valueList.size()];
                   qbeValue          = (String[]) valueList.toArray(qbeValue);
                   results.setQbe(qbeName, qbeValue);
                   results.reset();
               }
           }
           return results;
    }
    
    public void setValueFromLookup(MboRemote mbo, long val) throws MXException,
	RemoteException {
    	
    	// getSiteOrg gives site then org. A non-empty returned org or site must equal this
    	// record's value, and an empty field on this record skips that check; for example,
    	// returned org A with no orgid on the record passes.
    	String[] retOrgAndSite = mbo.getSiteOrg();
    	String returnSite = retOrgAndSite[0];
    	String returnOrg = retOrgAndSite[1]; 
    	
    	MboValue org = this.getMboValue("orgid");    	
    	MboValue site = this.getMboValue("siteid");
    	    	
		if(returnOrg != null && !returnOrg.equals("")){
			if(!org.isNull() && !returnOrg.equals(org.getString())){
				throw new MXApplicationException("plusgsystem", "notSameOrgSite");
			}			
		}		
		if(returnSite != null && !returnSite.equals("")){
			if(!site.isNull() && !returnSite.equals(site.getString())){
				throw new MXApplicationException("plusgsystem", "notSameOrgSite");
			}
		}
		
    	super.setValueFromLookup(mbo, val);
    }


}
