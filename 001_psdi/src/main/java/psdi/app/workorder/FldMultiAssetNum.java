/*
 * Validates an asset number on a multi asset/location row and reacts to the change. validate
 * restores the saved list criteria, runs the inherited asset check and, if no decision is pending,
 * decides whether the row's location should follow the asset's location, asking interactive users.
 * action applies that decision, locks or unlocks siteid, resets the decision, then either copies
 * measures and units from a linear asset or rechecks the owning work order's haslinear flag.
 * getList narrows the lookup by the owner's asset user/custodian filter.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.app.asset.FldAssetnum;
import psdi.app.asset.LinearRefMethod;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

public class FldMultiAssetNum extends FldAssetnum
{
    /**
     * Location of the chosen asset, saved by determineLocationAction and written to the row by
     * action when changeLocation is "CHANGE".
     */
    String newLocation = "";
    /**
     * Takes the values "DIDNOTASK" (no decision yet), "CHANGE" or "NOCHANGE"; action resets it to
     * "DIDNOTASK" so the next change is evaluated again.
     */
    String changeLocation = "DIDNOTASK";

    /**
     * List criteria saved at construction and restored in validate and for asset filters other
     * than PUBLIC or USERCUST.
     */
    private String criteria = "";
    /**
     * Clause that drops decommissioned assets; it stays empty when the row was a zombie at
     * construction, so no status filter is added then.
     */
    private String statuscriteria = "";
    public FldMultiAssetNum(MboValue mbv) throws MXException
    {
        super(mbv);

        // Specify that the lookup key is to map the SITEID & ASSETNUM to the parent
        String[] target = {"siteid", "assetnum"};
        String[] source = {"siteid", "assetnum"};
        setLookupKeyMapInOrder(target, source);

        // Remember the default list criteria and exclude decommissioned assets
        criteria = this.getListCriteria();
        Mbo mbo = getMboValue().getMbo();
	if (!mbo.isZombie()) {
	    // The result goes straight into a "not in (...)" list, so it must already be in SQL list
	    // form.
	    String status = getTranslator().toExternalList("LOCASSETSTATUS", "DECOMMISSIONED", mbo);
	    statuscriteria = " and status not in (" + status + ")";    
	}

	this.setKeyMap("asset", new String[] { "siteid", "assetnum" } , new String[]{ "siteid", "assetnum" } );
    }

    public void validate() throws MXException, RemoteException
    {
	// Validation always runs against the constructor-time criteria, whatever criteria were set on
	// this field since.
	setListCriteria(criteria);
        super.validate();
        // The location decision is made once per value; a decision that is still pending after
        // action has reset it triggers the check again.
        if(changeLocation.equals("DIDNOTASK"))
        {
            determineLocationAction();
        }
    }

    public void action() throws MXException, RemoteException
    {
        MultiAssetLocCI multi = (MultiAssetLocCI) getMboValue().getMbo();
        if (!getMboValue().isNull() && changeLocation.equals("CHANGE"))
        {
            // Copies the location only for a non-empty asset and a "CHANGE" decision, meaning the
            // row had no location or the user answered yes.
            multi.setValue("Location",newLocation,66L);
        }

        // siteid stays editable only while both asset and location are empty.
        if (getMboValue().isNull() && getMboValue("location").isNull())
        {
            multi.setFieldFlag("siteid",READONLY,false);
        }
        else
        {
            multi.setFieldFlag("siteid",READONLY,true);
        }

        changeLocation = "DIDNOTASK";

        // Linear fields are cleared only for interactive users, so non-interactive updates keep
        // existing linear values.
        if(multi.getUserInfo().isInteractive())
        {
            multi.clearLinearAssetFields();
        }

        //Get the owner (normally the work order)
        MboRemote owner = getMboValue().getMbo().getOwner();

        //Get this asset
        MboRemote assetMbo = getMboSet().getMbo(0);


        // getMboSet().getMbo(0) is the asset just chosen; it is null when nothing matched, which
        // takes the non-linear branch.
        if(assetMbo != null && assetMbo.getBoolean("IsLinear"))
        {
            if(multi.getUserInfo().isInteractive())
            {

                // Only a plain work order owner, not a change, release or activity subtype, gets
                // its haslinear flag updated.
                if (owner != null &&
                    owner.isBasedOn("WORKORDER") &&
                    !owner.isBasedOn("WOCHANGE") &&
                    !owner.isBasedOn("WORELEASE") &&
                    !owner.isBasedOn("WOACTIVITY"))
                {

			owner.setValue("haslinear",true);
		 
                }

        		// The row's measures start from the asset's own start and end measures, while
        		// offsets are locked read only.
        		multi.setLinearAssetFieldsReadOnly(false);
        		multi.setValue("startmeasure", assetMbo.getDouble("startmeasure"), NOACCESSCHECK);
        		multi.setValue("endmeasure", assetMbo.getDouble("endmeasure"), NOACCESSCHECK);
    			multi.setFieldFlag("startoffset", READONLY, true);
    			multi.setFieldFlag("endoffset", READONLY, true);

        		// Measure units and offset references for both ends come from the asset's linear
        		// referencing method.
        		LinearRefMethod lrmMbo = (LinearRefMethod) assetMbo.getMboSet("LINEARREFMETHOD").getMbo(0);

            multi.setValue("basemeasureunitid", lrmMbo.getString("basemeasureunitid"), 11L);
            multi.setValue("startoffsetunitid", lrmMbo.getString("offsetmeasureunitid"), 11L);
            multi.setValue("endoffsetunitid", lrmMbo.getString("offsetmeasureunitid"), 11L);
        		multi.setValue("startmeasureunitid", lrmMbo.getString("measureunitid"), 11L);
            multi.setValue("endmeasureunitid", lrmMbo.getString("measureunitid"), 11L);
            multi.setValue("startyoffsetref", lrmMbo.getString("yoffsetref"), 11L);
            multi.setValue("endyoffsetref", lrmMbo.getString("yoffsetref"), 11L);
            multi.setValue("startzoffsetref", lrmMbo.getString("zoffsetref"), 11L);
            multi.setValue("endzoffsetref", lrmMbo.getString("zoffsetref"), 11L);

            }
        }
        else
        {
        	//not a linear asset: make the linear fields read only
        	multi.setLinearAssetFieldsReadOnly(true);

            // For a non-linear or empty asset, the work order's haslinear flag is rechecked
            // against all its assets.
            if (owner != null &&
                owner.isBasedOn("WORKORDER") &&
                !owner.isBasedOn("WOCHANGE") &&
                !owner.isBasedOn("WORELEASE") &&
                !owner.isBasedOn("WOACTIVITY"))
            {

			//nothing to reset if the workorder is not marked as having a linear asset
			if (! owner.getBoolean("haslinear"))
			{
				// Nothing to reset when the work order is not marked as linear.
				return;
			}

			//check the asset on the workorder and check each multi asset for a linear
			//asset ... if none is found then mark haslinear to false

			boolean done = false;

			MboRemote asset = null;

			// The work order's own asset is checked first; if it is linear, haslinear stays true
			// and the method ends.
			if (! owner.isNull("assetnum"))
			{
				asset = owner.getMboSet("ASSET").getMbo(0);
				if (asset.getBoolean("islinear"))
				{
					done = true;
					return;
				}
			}

			MboRemote multiAsset = null;
			MboSetRemote multiAssetSet = owner.getMboSet("MULTIASSETLOCCI");
			// Each multi asset row that has an asset is checked; finding a linear one returns at
			// once, leaving haslinear true.
			for (int ii=0; (multiAsset =multiAssetSet.getMbo(ii)) != null && (!done);ii++)
			{
				if (! multiAsset.isNull("assetnum"))
				{
					asset = multiAsset.getMboSet("ASSET").getMbo(0);
					if (asset.getBoolean("islinear"))
					{
						done = true;
						return;
					}
				}
			}

			if (! done)
			{
				// Reached only when no linear asset was found on the work order or its multi asset
				// rows.
				owner.setValue("haslinear",false);
			}
									
		 
            }
        }
    }

    public MboSetRemote getList() throws MXException, RemoteException
    {
        MboRemote owner = getMboValue().getMbo().getOwner();
        // Filtering applies only to a live owner that is not based on workview; otherwise the
        // inherited list is returned unchanged.
        if (owner != null &&
                !owner.isZombie() &&
                !owner.isBasedOn("workview"))
        {
	        MboSetRemote assetSet = super.getList();
	        String assetuser = owner.getString("ASSETUSER");
	        String assetcust = owner.getString("ASSETCUST");
	        String whereusercust = null ;

            // Translating to the internal value makes the comparisons below hold whatever external
            // value is displayed.
            String assetfilterby = ((Mbo) owner).getTranslator().toInternalString("ASSETFILTERBY",owner.getString("assetfilterby"));

	        // PUBLIC keeps only assets with no user/custodian records.
	        if (assetfilterby.equals("PUBLIC"))
	        {
	            whereusercust = "assetnum not in (select assetnum from assetusercust)";
	        }
	        else if (assetfilterby.equals("USERCUST"))
	        {
	            // USERCUST builds a clause from which of custodian (:1) and user (:2) is set; when
	            // both name the same person, any of that person's records matches.
	            if (!owner.isNull("ASSETCUST") && owner.isNull("ASSETUSER"))
	            {
	                 whereusercust = "assetnum in (select assetnum from assetusercust where personid=:1 and iscustodian=:yes)";
	            }
	            else if (owner.isNull("ASSETCUST") && !owner.isNull("ASSETUSER"))
	            {
	                whereusercust = "assetnum in (select assetnum from assetusercust where personid=:2 and isuser=:yes) ";
	            }
	            else if (!owner.isNull("ASSETCUST") && !owner.isNull("ASSETUSER") && assetuser.equals(assetcust))
	            {
	                whereusercust = "assetnum in (select assetnum from assetusercust where personid=:1)  " ;
	            }
	            else if (!owner.isNull("ASSETCUST") && !owner.isNull("ASSETUSER"))
	            {
	                whereusercust = "(assetnum in (select assetnum from assetusercust where personid=:2 and isuser=:yes) " +
	                                         "or assetnum in (select assetnum from assetusercust where personid=:1 and iscustodian=:yes)) ";
	            }
	            else
	            {
	                // With neither custodian nor user set, the clause matches nothing, so the list
	                // is empty.
	                whereusercust = " 1=2 ";
	            }
	        } else {
		    // For any other filter value, only the saved criteria are restored.
		    this.setListCriteria(criteria);
		}
	        if (whereusercust != null && !whereusercust.equals(""))
	        {
                    // statuscriteria is appended here, so decommissioned assets are excluded only
                    // on the PUBLIC and USERCUST paths; :1 is bound to the custodian and :2 to the
                    // user.
                    SqlFormat sqfucs = new SqlFormat(getMboValue().getMbo().getUserInfo(),whereusercust+statuscriteria );
                    System.out.println(" sql="+criteria+" and "+whereusercust);
	            sqfucs.setObject(1,"assetusercust","PERSONID",assetcust);
	            sqfucs.setObject(2,"assetusercust","PERSONID",assetuser);
	            // The formatted clause is applied to the inherited list as its relationship.
	            assetSet.setRelationship(sqfucs.format());
	        }
            return assetSet;
        }
        else
        {
            return super.getList();
        }

    }

    private void determineLocationAction() throws MXException, RemoteException
    {
        // An empty asset needs no location decision, so changeLocation is left as it is.
        if (getMboValue().isNull())
        {
            return;
        }

        MultiAssetLocCI multi = (MultiAssetLocCI) getMboValue().getMbo();
        // Only an asset that has a location can change the row's location.
        if (!getMboSet().getMbo(0).isNull("LOCATION"))
        {
            newLocation = getMboSet().getMbo(0).getString("LOCATION");
            // An empty row location is filled without asking.
            if (multi.isNull("LOCATION"))
            {
                changeLocation = "CHANGE";
            }
            else if (!newLocation.equals(multi.getString("LOCATION")))
            {
                UserInfo userInfo = multi.getUserInfo();
                // Non-interactive callers get the new location at once, and changeLocation stays
                // "DIDNOTASK".
                if (!userInfo.isInteractive())
                {
                    multi.setValue("LOCATION", newLocation, 66L);
                }
                else
                {
                    Object params[] = { newLocation };
                    // While no answer is recorded (NULL), the exception is thrown to put the
                    // question to the user, with the new location as its parameter. Any other
                    // answer leaves changeLocation unchanged.
                    int userInput = MXApplicationYesNoCancelException.getUserInput("multiassetlocation_change", MXServer.getMXServer(), userInfo);
                    switch(userInput)
                    {
                        case MXApplicationYesNoCancelException.NULL:
                            throw new MXApplicationYesNoCancelException("multiassetlocation_change", "workorder", "AssetChangeLocation", params);
                        // YES leads action to copy the location, NO keeps the current one.
                        case MXApplicationYesNoCancelException.YES:
                            changeLocation = "CHANGE";
                            break;

                        case MXApplicationYesNoCancelException.NO:
                            changeLocation = "NOCHANGE";
                            break;
                    }
                }
                
            }
        }

    }

}
