/*
 * Handles the location code field on a permit work record, checked against LOCATIONS by code and
 * limited by the parent system org/site criteria. action copies the chosen location's numeric
 * locationsid into the locationsid field. initValue works the other way, filling the code from
 * PLUSGLOCATIONS when the ID is set. setValueFromLookup refuses a location from another site or
 * org, and validate blocks clearing the code while multiple-location rows exist.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGSystemOrgSiteConstants;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldPermitWorkLocation extends psdi.mbo.MAXTableDomain {

     /**
      * Shared by the constructor's relationship and the set opened in action, so changing it
      * changes both.
      */
     protected String RELATIONSHIP = "location = :location";
     
	public PlusGFldPermitWorkLocation(psdi.mbo.MboValue mbv) {

		super(mbv);
		
		setRelationship("LOCATIONS", RELATIONSHIP);
		setListCriteria(PlusGSystemOrgSiteConstants.PARENT_SYSORGSITE);
		// A lookup return copies only location into location.
		setLookupKeyMapInOrder(new String[] {"location"}, new String[] {"location"});
		setErrorMessage("locations","NotValidLoc");
	}
	
	public void validate() throws MXException,  RemoteException {
			MboSetRemote ptwlocset = mboValue.getMbo().getMboSet("PLUSGPERWORKLOCS");
			
			// A blank location is refused while PLUSGPERWORKLOCS has any row; with no such rows
			// the field may be cleared.
			if(mboValue.isNull()&& !ptwlocset.isEmpty()) throw new MXApplicationException("plusgptw", "cannotCleanUpMultiLocFound");
			
			super.validate();
		
	}
	
	/**
	  * The action is to based on the location that you selected, 
	  * get the primary id of that location from between the PlusgPermitWork and Location tables.  
	 * @throws java.rmi.RemoteException 
	 * @throws MXException 
	  */
	public void action() throws MXException,  java.rmi.RemoteException {
			 if (getMboValue().isNull()) { 
				 
				// Clearing the code also clears the stored ID, so the two fields stay consistent.
				getMboValue().getMbo().setValueNull("locationsid");
				 
			 } else {
					// Opens a named PLUSGLOCATIONS set on LOCATIONS with the same key clause plus
					// the org/site criteria, so a code outside the allowed sites returns no row.
					MboSetRemote locationMboSet = mboValue.getMbo().getMboSet("PLUSGLOCATIONS", "LOCATIONS", RELATIONSHIP 
							+ " and " + PlusGSystemOrgSiteConstants.PARENT_SYSORGSITE);
					MboRemote locationMbo = locationMboSet.getMbo(0);
					// When no row matches, action raises the same NotValidLoc message used by
					// field validation.
					if (locationMbo == null) throw new MXApplicationException("locations","NotValidLoc");
					getMboValue().getMbo().setValue("locationsid", locationMbo.getInt("locationsid"));
			 }
			super.action();
	}

  /**
   * Initiate the value of the location field based on the value of the location 
   * from between the PlusgPermitWork and Location tables
   * @throws java.rmi.RemoteException 
   * @throws MXException 
  */
  
  public void initValue() throws MXException,  java.rmi.RemoteException {
        super.initValue();
        if(!(getMboValue("locationsid").isNull())){
              MboValue mv = getMboValue();
              MboRemote mbo = mv.getMbo();
              // The code is loaded from the first related location; with none, the field keeps its
              // initialized value.
              if(!mbo.getMboSet("PLUSGLOCATIONS").isEmpty()){
            	  mv.setValue(mbo.getMboSet("PLUSGLOCATIONS").getMbo(0).getString("location"), 11L);
              }
        }
  }

	public void setValueFromLookup(MboRemote mbo) throws MXException,  RemoteException {

		String[] siteOrg=mbo.getSiteOrg();
		String masterSite=siteOrg[0];
		String masterOrg=siteOrg[1];
		siteOrg=this.getMboValue().getMbo().getSiteOrg();
		String myOrg=siteOrg[1];

		//Only allow locations with same site or same parent level orgs. 
		if (  (masterSite!=null && !masterSite.equals("") && !java.util.Arrays.equals(siteOrg,mbo.getSiteOrg()) ) 
				||(masterOrg!=null && !masterOrg.equals("") && !masterOrg.equals(myOrg))) {
		      String[] param = {mbo.getMboValueInfoStatic("location").getTitle(), mbo.getMboValueData("location").getData()};
		      if (BidiUtils.isBidiEnabled()) {
		          param[0]=BidiUtils.buildAndPush("","",param[0],mbo.getUserInfo().getLangCode());
		          param[1]=BidiUtils.buildAndPush(mbo.getName(),"location",param[1],mbo.getUserInfo().getLangCode());
		      }
		      throw new MXApplicationException("system","notvalid", param);
		   }

		super.setValueFromLookup(mbo);
	}
	
}
