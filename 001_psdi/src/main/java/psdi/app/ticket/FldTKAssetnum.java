/*
 * Validates and looks up a ticket's asset number, keeping the ticket's location, asset site, GL
 * account, CI and linear-asset record in step with the chosen asset. The constructor and getList
 * limit the lookup to assets that are not decommissioned, narrowed by site or organisation, the
 * user's site authorisations and the asset filter preference. In interactive sessions validate
 * runs as a dialog over several calls: determineLocationAction and determineGLAccountAction throw
 * MXApplicationYesNoCancelException when no answer has been recorded yet, and the instance fields
 * keep the answers between calls. Non-interactive callers get no prompts. After validation, action
 * clears the dialog state and, for a linear asset, creates or refreshes the primary multi-asset
 * record.
 */
package psdi.app.ticket;

import com.ibm.tivoli.maximo.srvad.app.common.SACommonWOSR;
import com.ibm.tivoli.maximo.srvad.app.common.WOTKTCommonFld;

import java.rmi.RemoteException;

import psdi.app.asset.FldAssetnum;
import psdi.app.asset.LinearRefMethod;
import psdi.app.location.LocationRemote;
import psdi.app.workorder.MultiAssetLocCIRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

public class FldTKAssetnum extends FldAssetnum
{
    /**
     * getList rebuilds this from the status filter on every call and then appends site,
     * authorisation and person clauses, so clauses from earlier lookups do not pile up.
     */
    private String criteria = null;
    private String siteCriteria = null;
    boolean assetDialogShown = false;
    boolean glDialogShown = false;
    /**
     * Holds "DIDNOTASK" (no location decision yet), "CHANGE" or "NOCHANGE"; set by
     * determineLocationAction and put back to "DIDNOTASK" by resetFldState and action.
     */
    String changeLocation = "DIDNOTASK";
    /**
     * "CHANGE" or "NOCHANGE", set from the answers to the location and GL prompts.
     */
    String changeGL = "CHANGE";
    /**
     * Location of the asset picked by determineLocationAction, stored as "" when the asset has
     * none or no asset was found.
     */
    String  newLocation = "";
    /**
     * Set just before the location prompt is thrown, so the next validate calls
     * determineLocationAction again to read the answer.
     */
    boolean needuserchoice = false;
    /**
     * Runs the replacement confirmation prompts and actions that validate asks for, and holds
     * their state until reset.
     */
    WOTKTCommonFld saReplacementController;

    
    /**
     * FldTKAssetnum constructor method.
     */
    public FldTKAssetnum(MboValue mbv) throws MXException
    {
		super(mbv);

		// Gives the external values of the DECOMMISSIONED status as a list that can go inside the
		// SQL IN clause below.
		String status = getTranslator().toExternalList("LOCASSETSTATUS","DECOMMISSIONED");
		criteria = "status not in ("+status+")";
		// Set the listCriteria
		setListCriteria(criteria);
		//set relationship
		String thisAttr = getMboValue().getAttributeName();
		// The relationship binds to this field's own attribute name, so it still works when the
		// class is attached to an attribute other than assetnum.
		setRelationship("ASSET"," assetnum = :" +thisAttr);
        // The arrays are paired by position: the chosen asset's siteid goes into the ticket's
        // assetsiteid and its assetnum into assetnum.
        String target[] = {"assetsiteid","assetnum"};
        String source[] = {"siteid","assetnum"};
        setLookupKeyMapInOrder(target,source);
        setErrorMessage("asset", "NotValidAsset");
        
        Ticket ticketMbo = (Ticket)getMboValue().getMbo();
		// A zombie mbo is skipped, so only a real ticket in the VIEWSR application gets its linear
		// asset fields made read-only; a RemoteException here is ignored so that construction does
		// not fail.
		if (! ticketMbo.isZombie())
		{
			try
			{
				String app = ticketMbo.getThisMboSet().getApp();
				if (app != null && app.equalsIgnoreCase("VIEWSR"))
				{
					ticketMbo.setLinearAssetFieldsReadOnly(null, true);
				}
			}
			catch (RemoteException re) {}
		}
		
		saReplacementController = new WOTKTCommonFld() ;
	}
    
    /**
     * Set when the first replacement-by-location prompt is raised, so the block below calls it a
     * second time to read the answer and then clears the flag.
     */
    private boolean didPromptForReplacement = false;
    
    public void validate() throws MXException, RemoteException
    {
        super.validate();
		Ticket ticket = (Ticket) getMboValue().getMbo();
		boolean locationSetByProgram = false;
		
		UserInfo userInfo = ticket.getUserInfo();
		
		// Without a user to answer, a location decision of CHANGE is applied at once, followed by
		// linear and cascade updates and a GL merge, and then the replacement flow runs with no
		// prompts.
		if (!userInfo.isInteractive()){
			 determineLocationAction();

			 if (changeLocation.equals("CHANGE")) {
				 ticket.setValue("Location", newLocation, NOACCESSCHECK);
				 // apply linear, then cascade to all pointed children
				 ticket.applyAssetLoc();		
				 String mergedGLAccount = ticket.calcGLAccount();
				 // merge the GL account values of the  ticket with the asset GL account
				 ticket.setValue("GLAccount", mergedGLAccount, NOACCESSCHECK);
			 }
			 saReplacementController.executeNonInteractiveFlow(getMboValue());
			 return;
		}
		
		// Reads the answer to a TICKETGL prompt that determineGLAccountAction threw on an earlier
		// call.
		int userGLInput = MXApplicationYesNoCancelException.getUserInput(
				"TICKETGL", MXServer.getMXServer(), userInfo);
		// A GL response of CANCEL, or a cancelled replacement prompt, puts the previous asset back
		// and resets all dialog state.
		if (userGLInput == MXApplicationYesNoCancelException.CANCEL || saReplacementController.hasPromptedAndCancelled(userInfo)){
			resetFldState();
		}
		else{		
			// The asset was cleared, so only the location-based replacement confirmation applies.
			if (getMboValue().isNull()) {
				if (saReplacementController.needsToConfirmLocation(userInfo))
				{
					didPromptForReplacement = true;
					saReplacementController.confirmReplacementByLocationsOrDelete(getMboValue("AssetNum"));
				}				
				
				// The flag is cleared before the second call, so this block runs at most once per
				// prompt; a response of CANCEL puts the previous asset back.
				if (didPromptForReplacement) {
                        didPromptForReplacement = false ;
						int response = saReplacementController.confirmReplacementByLocationsOrDelete(getMboValue("AssetNum")) ;
						if ( response== MXApplicationYesNoCancelException.CANCEL ){
							resetFldState();
						}	
				}
				
			}
			else {
				
				if (saReplacementController.needsToConfirmAsset(userInfo)) {
					// When the ASSET relationship finds nothing, the asset is looked up by number
					// alone across sites before it is confirmed.
					if (!getMboValue().isNull() && ticket.getMboSet("ASSET").isEmpty() ){
							saReplacementController.confirmAsset(getMboValue(), FldTKAssetnum.getAssetWithoutSiteId(ticket, getMboValue(), getTranslator()));
					} else saReplacementController.confirmAsset(getMboValue());
				}
			}
		
			// This may throw the location prompt; when it does, the steps below do not run on this
			// call.
			if ((!assetDialogShown && changeLocation.equals("DIDNOTASK")) ||
			    needuserchoice)
			     if (!getMboValue().isNull())
			          determineLocationAction();

			if (!glDialogShown) {
				// The new location is set before the GL merge so that calcGLAccount inside
				// determineGLAccountAction takes it into account; it is cleared again afterwards
				// when changeLocation is CHANGE, and the next block sets it once more.
				if (changeLocation.equals("CHANGE") || changeGL.equals("CHANGE")) {
	 	 	 		if (newLocation != null && !newLocation.equals("") && 
	 	 	 		!changeLocation.equals("DIDNOTASK") && !changeLocation.equals("NOCHANGE")) {
	 	 	 	      ticket.setValue("Location",newLocation, 11L);
	 	 	 	      locationSetByProgram = true;
	 	 	 		}
	 	 	 		// merge based on GL
	 	 	 		determineGLAccountAction();
	 	 	 		// unset the flag from determineGLAccountAction 
	 	 	 		// for next iteration
	 	 	 		if (locationSetByProgram)
	 	 	 		{
	 	 	 			if (!ticket.isNull("location")
	 	 	 			&& changeLocation.equals("CHANGE"))
	                        ticket.setValueNull("location", 11L);
	 	 	 		}
			    }
			}
			
			// Setting the location again here means the ticket ends with the asset's location
			// whatever the GL step did to it.
			if (changeLocation.equals("CHANGE")) {
	 	 		ticket.setValue("Location",newLocation, 11L);
	 	 		if (SACommonWOSR.isUsingLocationsSA(userInfo)){
	 	 			saReplacementController.reset();
	 	 		}	 	 		
					//Default up the CI on the ticket when the asset is selected..
				setCIForAsset();
			}	
			
			// this is necessary to execute the newAsset/oldAsset method
			saReplacementController.executeAction(getMboValue());
			// must be done AFTER the above newAsset/oldAsset conditional execution
	 	 	ticket.applyAssetLoc();
        }	
        
    }

	/**
	 * Puts back the asset's previous value and, if the location was changed and is not empty, the
	 * previous location. All dialog fields then return to their starting values, so the next
	 * validate begins a new round of prompts.
	 */
	private void resetFldState() throws MXException, RemoteException {
		getMboValue().setValue(getMboValue().getPreviousValue().toString(), 11L);
		if (changeLocation.equals("CHANGE") && !getMboValue("Location").isNull()) {
			getMboValue("Location").setValue(getMboValue("Location").getPreviousValue().toString(), 11L);
		}
		needuserchoice = false;
		assetDialogShown = false;
		glDialogShown = false;
		changeGL = "CHANGE";
		changeLocation = "DIDNOTASK";
		
		saReplacementController.reset();
	}
	
	
	/**
     * Returns a list of assets filtered according to the site ID or organisation ID
     * and the asset filtering preferences (filter assets by user/custodian or all)
     */
    public MboSetRemote getList() throws MXException, RemoteException
    {
        // Built again from scratch here because criteria also holds whatever clauses the last call
        // added.
        String status = getTranslator().toExternalList("LOCASSETSTATUS","DECOMMISSIONED");
        criteria = "status not in ("+status+")";
        Mbo mbo = getMboValue().getMbo();
        String assetsiteid = mbo.getString("ASSETSITEID");
        String siteId = mbo.getString("SITEID");
        String siteToUse = null;
        // Site order is assetsiteid first, then siteid, then assetorgid; siteToUse stays null for
        // the organisation case or no filter, and it later chooses between correlated and
        // uncorrelated subqueries.
        if (assetsiteid != null && assetsiteid.length() > 0)
        {
            criteria += " and (siteid=:assetsiteid)";
            siteToUse = assetsiteid;
        }
        else if (siteId != null && siteId.length() > 0)
        {
            criteria += " and (siteid=:siteid)";
            siteToUse = siteId;
        }
        else if (!mbo.isNull("assetorgid"))
        {
            criteria += " and orgid=:assetorgid ";
        }
        String user = getMboValue().getMbo().getUserInfo().getUserName();

        // siteSet is non-empty only when the user has a site authorisation through one of their
        // groups.
        MboSetRemote siteSet =
            getMboSet("exists (select 1 from siteauth where exists (select 1 from groupuser where siteauth.groupname=groupuser.groupname and groupuser.userid = '" +user +"'))");

        // For a zombie mbo, assets are limited to the user's authorised sites (when there are any)
        // and no person filter is applied.
        if(mbo.isZombie())
        {
            if (!siteSet.isEmpty())  {
               criteria = criteria + " and siteid in (select siteid from siteauth where exists (select 1 from groupuser where siteauth.groupname=groupuser.groupname and groupuser.userid = '" + user + "'))";
            }
            setListCriteria(criteria);
            
        }
        else {
            String assetuser = mbo.getString("ASSETUSER");
            String assetcust = mbo.getString("ASSETCUST");            
            // get the translator
            String assetfilterby = mbo.getTranslator().toInternalString("ASSETFILTERBY", mbo.getString("assetfilterby"));

            // If the filter by preference is set to public 
            //  criteria is constructed such that the assets for this site which
            //  do not appear under assetusercust table are brought as an option ..
            if (assetfilterby.equals("PUBLIC")) {
                // PUBLIC keeps only assets with no user or custodian row at all, matched on site
                // when a site filter is in use.
                if (siteToUse != null)
                    criteria +=  " and " +
                                 " not exists (select assetnum from assetusercust where assetusercust.siteid=asset.siteid and assetusercust.assetnum=asset.assetnum) ";
                else
                    criteria +=  " and " +
                                 " assetnum not in (select assetnum from assetusercust) ";
                
                // set the criteria
                setListCriteria(criteria);
                
            }else if (assetfilterby.equals("USERCUST")) {
            	//  If no user/cust field is entered
                //  allow all the assets in for that site
                if (((assetuser==null || assetuser.equals("")) &&
                    (assetcust==null || assetcust.equals(""))))
                    // Set the listCriteria
                    setListCriteria(criteria);
                //  check whether user and cust are one and the same
                //  if this is the case, take out the part that searches on iscustodian
                else if (assetuser!=null && !assetuser.equals("")) {
                    if (assetcust!= null && !assetcust.equals("")) {
                        // Example: user "A" and custodian "A" match any assetusercust row for A,
                        // whatever its isuser or iscustodian flags; user "A" and custodian "B"
                        // (the else branch) match assets where A is user or B is custodian.
                        if (assetuser.equals(assetcust)){
                        	
                        	if(siteToUse!=null)
                        	{
                        	 criteria +=   " and " +
                            		 	   " (assetnum in (select assetnum from assetusercust where personid=:assetuser and assetusercust.siteid=asset.siteid))" ;
                        	}
                        	else{
                            	criteria +=   " and " +
                            	          " (assetnum in (select assetnum from assetusercust where personid=:assetuser))" ;
                            }
                            // set the criteria
                            setListCriteria(criteria);
                        }
                        else {
                            criteria +=   " and " +
                                  "(assetnum in (select assetnum from assetusercust where personid=:assetuser and isuser=:yes) or "  +
                                  "assetnum in (select assetnum from assetusercust where personid=:assetcust and iscustodian=:yes))";
                            // set the criteria
                            setListCriteria(criteria);
                        }
                    }
                    else  {
                        criteria +=   " and " +
                                  "(assetnum in (select assetnum from assetusercust where personid=:assetuser and isuser=:yes ))";
                        // set the criteria
                        setListCriteria(criteria);
                    }
                } else  {
                    // Reached when only the custodian is given.
                    criteria +=   " and " +
                                  "(assetnum in (select assetnum from assetusercust where personid=:assetcust and iscustodian=:yes ))";
                    // set the criteria
                    setListCriteria(criteria);
                }

            }
            else 
            	 // set the criteria
            	 setListCriteria(criteria);
        }

        // The parent builds the list from the criteria set above.
        return super.getList();
    }
    
    
	/**
	 * action method.
	 */
	public void action() throws MXException, RemoteException
	{
		// Clears the dialog answers once the value is accepted, so the next change to the asset
		// prompts again.
		assetDialogShown = false;
		glDialogShown = false;
		changeLocation = "DIDNOTASK";
		needuserchoice = false;
		Ticket ticketMbo = (Ticket)getMboValue().getMbo();
		if (changeLocation.equals("CHANGE"))
		      ticketMbo.setValue("Location",newLocation, 11L); 
	 	
		// set the readonly status of assetsiteid as required..
		if (getMboValue().isNull() && 
		    (ticketMbo.getString("location") == null || 
		    ticketMbo.getString("location").equals("") )) {
		    ticketMbo.setFieldFlag("assetsiteid",READONLY,false);
		}
		
		// LINEAR ASSET issues
		MboRemote assetMbo = ticketMbo.getMboSet("ASSET").getMbo(0);
		// Only a linear asset gets a primary multi-asset record.
		if (assetMbo != null && assetMbo.getBoolean("IsLinear"))
		{
			createPrimaryMultiAssetRecord();
		}
	}
	
	private void createPrimaryMultiAssetRecord() throws MXException, RemoteException
	{
		Ticket ticketMbo = (Ticket)getMboValue().getMbo();
		
		boolean dontSkipCreatePrimaryMALCI = ticketMbo.getDontSkipCreatePrimaryMALCI();
		
		if(getMboValue().getMbo().getUserInfo().isInteractive())
		{			
			; // code execution should continue..			
		}
		else 				
		{
			// Non-interactive callers only continue when the ticket or the
			// psdi.ticket.dontSkipLinearCreate property asks for it.
			if (!dontSkipCreatePrimaryMALCI)
			{
				boolean callCreateMALCI = false;
				String allowCreateMALCI = MXServer.getMXServer().getProperty("psdi.ticket.dontSkipLinearCreate");
				if (allowCreateMALCI!=null)
				{					
					// Example: "1", "true" or "TRUE" allow the creation; any other value, or no
					// property, returns without creating.
					callCreateMALCI = allowCreateMALCI.equals("1") || allowCreateMALCI.equalsIgnoreCase("true"); 
				}
				
				if (!callCreateMALCI)
					return;
			}
		}
		
		MboSetRemote multiAssetSet = ticketMbo.getMboSet("LINEARRELATED");
		// A ticket that is to be deleted or has no asset keeps no LINEARRELATED rows.
		if (ticketMbo.toBeDeleted() || ticketMbo.isNull("assetnum"))
		{
			multiAssetSet.deleteAll();
		}
		else
		{
			MultiAssetLocCIRemote multiAssetMbo;
			// Only the first row is used: an existing one has its old linear fields cleared and is
			// reused, otherwise a new row is added.
			if (multiAssetSet.isEmpty())
			{
				multiAssetMbo = (MultiAssetLocCIRemote)multiAssetSet.add();	
			}
			else
			{
				multiAssetMbo = (MultiAssetLocCIRemote)multiAssetSet.getMbo(0);	
				// clean out old info
				ticketMbo.clearLinearAssetFields(multiAssetMbo);
			}
			multiAssetMbo.setValue("isprimary", true, 11L);
			// only copy non-linear related fields
			ticketMbo.copyTicketFieldsToMultiAsset(multiAssetMbo);
			ticketMbo.setLinearAssetFieldsReadOnly(multiAssetMbo, false);
			MboRemote linearAssetMbo = ticketMbo.getMboSet("ASSET").getMbo(0);	
			// default in from Asset
			multiAssetMbo.setValue("startmeasure", linearAssetMbo.getDouble("startmeasure"), NOACCESSCHECK);
			multiAssetMbo.setValue("endmeasure", linearAssetMbo.getDouble("endmeasure"), NOACCESSCHECK);
			multiAssetMbo.setFieldFlag("startoffset",READONLY,true);
			multiAssetMbo.setFieldFlag("endoffset",READONLY,true);			
	
			// default in from lrm
			LinearRefMethod lrmMbo = (LinearRefMethod)linearAssetMbo.getMboSet("LINEARREFMETHOD").getMbo(0);
			multiAssetMbo.setValue("basemeasureunitid", lrmMbo.getString("basemeasureunitid"), 11L);
			multiAssetMbo.setValue("startoffsetunitid", lrmMbo.getString("offsetmeasureunitid"), 11L);
			multiAssetMbo.setValue("endoffsetunitid", lrmMbo.getString("offsetmeasureunitid"), 11L);
			multiAssetMbo.setValue("startmeasureunitid", lrmMbo.getString("measureunitid"), 11L);
			multiAssetMbo.setValue("endmeasureunitid", lrmMbo.getString("measureunitid"), 11L);
			multiAssetMbo.setValue("startyoffsetref", lrmMbo.getString("yoffsetref"), 11L);
			multiAssetMbo.setValue("endyoffsetref", lrmMbo.getString("yoffsetref"), 11L);
			multiAssetMbo.setValue("startzoffsetref", lrmMbo.getString("zoffsetref"), 11L);
			multiAssetMbo.setValue("endzoffsetref", lrmMbo.getString("zoffsetref"), 11L);
		}
	}
	
	/**
	 * Finds non-decommissioned assets with this number in any site, preferring one whose site
	 * equals the ticket's assetsiteid. Example: matches in SITE1 and SITE2 with assetsiteid SITE2
	 * return the SITE2 row; with no assetsiteid the loop runs to the end, asset becomes null, and
	 * the first match is returned. Returns null when no asset matches.
	 */
	public static MboRemote getAssetWithoutSiteId(MboRemote ticket, MboValue assetMbv, Translate xlator)
		throws RemoteException, MXException
	{
		MboRemote asset = null;
		SqlFormat sqlf = new SqlFormat("assetnum=:1 and status not in (" + xlator.toExternalList("LOCASSETSTATUS","DECOMMISSIONED") + ")");
		sqlf.setObject(1, "ASSET", "assetnum", assetMbv.getString());
		MboSetRemote assetsset = ticket.getMboSet("$$$$$$-ASSET","ASSET",sqlf.format());
		for (int i=0; (asset=assetsset.getMbo(i)) != null; i++)
		{
			if (!ticket.isNull("assetsiteid") && asset.getString("siteid").equals(ticket.getString("assetsiteid")))
				break;
		}
		if (asset == null)
			asset = assetsset.getMbo(0);
		return asset;
	}
    
    private void determineLocationAction() throws MXException, RemoteException {
		Ticket ticket = (Ticket) getMboValue().getMbo();
		String oldLocation = ticket.getString("Location");
		MboSetRemote assetsset = ticket.getMboSet("ASSET");
		MboRemote asset=null;
		String assetsiteid = null;
		// When the site-bound ASSET relationship is empty, a site-free lookup is tried; otherwise
		// the loop picks the last asset whose status is OPERATING or NOT READY, and assets with
		// other statuses give null.
		if (assetsset.isEmpty()) {
			asset = FldTKAssetnum.getAssetWithoutSiteId(ticket, getMboValue(), getTranslator());
		}
		if (asset == null) {
			for (int i = 0 ; i < assetsset.count() ; i++) {
				MboRemote tmpAsset = assetsset.getMbo(i);
				String status = getTranslator().toInternalString("LOCASSETSTATUS", tmpAsset.getString("STATUS"));
		        if (status.equalsIgnoreCase("OPERATING") || status.equalsIgnoreCase("NOT READY")) {
					asset = tmpAsset;
		        }
			}
		}
		if (asset!=null)
		{
			newLocation = asset.getString("location");
			assetsiteid = asset.getString("siteid");
		} 
		else
		{
			newLocation = null;
		}
		// Takes the asset's site when the ticket has none or has a different one; with no asset
		// found, this can write null.
		if (ticket.isNull("assetsiteid") || (assetsiteid!=null && !assetsiteid.equals(ticket.getString("assetsiteid"))))
		{
			ticket.setValue("assetsiteid",assetsiteid,NOACCESSCHECK);
		}
		if (newLocation==null || newLocation.trim().equals(""))
			newLocation = "";
		if (oldLocation==null || oldLocation.trim().equals(""))
			oldLocation = "";
		// Example: old "" and new "L1" change the location without asking; old "L2" and new "L1"
		// ask an interactive user; equal locations just apply the asset and location.
		if (!newLocation.equals(oldLocation)) {
			LocationRemote lr = null;
			MboRemote ar = ticket.getMboSet("ASSET").getMbo(0);
			if (ar!=null)
				lr = (LocationRemote) ar.getMboSet("LOCATION").getMbo(0);
			if (oldLocation.equals(""))
				changeLocation = "CHANGE";
			else if (!ticket.isNull("Location") && !newLocation.equals(ticket.getString("Location"))) {

			    UserInfo userInfo = ticket.getUserInfo();
			    
			    if (!userInfo.isInteractive()){
			    	if ((ticket.getString("Location") == null || ticket.getString("Location").equals("")) && 
			    		!newLocation.equals("")){
		 			   ticket.setValue("LOCATION",newLocation, 11L);
		 			   // apply linear, then cascade to all pointed children
		 			   ticket.applyAssetLoc();		
		 			   String mergedGLAccount = ticket.calcGLAccount();
		 			   // merge the GL account values of the  ticket with the asset GL account
		 			   ticket.setValue("GLAccount", mergedGLAccount, NOACCESSCHECK);

			    	}
			    }
			    else{
				Object [] params = {newLocation};
				int userInput =
					MXApplicationYesNoCancelException.getUserInput(
							"ticketassetlocation_change", MXServer.getMXServer(), userInfo);
				// NULL means the question has not been asked yet, so the prompt is thrown with the
				// new location as its message argument; NO keeps the location, YES changes it, and
				// both leave the GL marked for a merge.
				switch ( userInput ) {
					
					case MXApplicationYesNoCancelException.NULL:
				 	  	needuserchoice = true;
				        throw new MXApplicationYesNoCancelException("ticketassetlocation_change","ticket" ,"AssetChangeLocation",params);
					case MXApplicationYesNoCancelException.NO:
						changeLocation = "NOCHANGE";
						changeGL = "CHANGE";
	 		  	 		needuserchoice = false;
	 		  	 		break;
					case MXApplicationYesNoCancelException.YES:
						changeLocation = "CHANGE";
						changeGL = "CHANGE";
						needuserchoice = false;
						break;
			    }
				
				// apply linear, then cascade to all pointed children
				ticket.applyAssetLoc();
			    }
			}
		} 
		else {
		     ticket.applyAssetLoc();

			}				
	}

	/**
	 * Works out the merged account from calcGLAccount: an empty GL account is filled in without
	 * asking, a different one leads to the TICKETGL prompt, and an equal one is left alone.
	 * Nothing is done when the asset is empty.
	 */
	private void determineGLAccountAction() throws MXException, RemoteException {

			Ticket ticket = (Ticket) getMboValue().getMbo();
			MboValue glValue = getMboValue("GLAccount");
			String glAccount = getMboValue("GLAccount").getString();
			String mergedGLAccount = ticket.calcGLAccount();    
			UserInfo userInfo = getMboValue().getMbo().getUserInfo();
			
			MboValue assetValue = getMboValue();
			if (assetValue.isNull())
			   return;

			if (glAccount.equals("")) {
				glValue.setValue(mergedGLAccount,NOACCESSCHECK);
			} else if (!glAccount.equals(mergedGLAccount)) {
				int userInput = MXApplicationYesNoCancelException.getUserInput(
							"TICKETGL", MXServer.getMXServer(), userInfo);
				switch ( userInput ) {
					case MXApplicationYesNoCancelException.NULL:
					  // The answer is read on the next call, here or by validate, which brings
					  // back the previous values on CANCEL.
					  throw new MXApplicationYesNoCancelException("TICKETGL","ticket","ChangeGLAccount");
					case MXApplicationYesNoCancelException.NO:   
						glValue.setValue(glAccount,NOACCESSCHECK);
						changeGL="NOCHANGE";
						needuserchoice = false;
						break;
					case MXApplicationYesNoCancelException.YES:
 						glValue.setValue(mergedGLAccount,NOACCESSCHECK);
						changeGL="CHANGE";
						needuserchoice = false;
						break;
				}
			}
 }
    
    /**
     * Copies the cinum of the first ASSETCI row onto the ticket; when there is none, the ticket's
     * CI is left as it was.
     */
    public void setCIForAsset() throws MXException, RemoteException{
    	Ticket ticketMbo = (Ticket)getMboValue().getMbo();
    	MboRemote ci = ticketMbo.getMboSet("ASSETCI").getMbo(0);
    	if(ci!=null)
    	{
    		String cinum = ci.getString("cinum");
    		ticketMbo.setValue("cinum",cinum,11L);
    	}
		
	}
}
