/*
 * Keeps a route stop's feature and featurelabel tied to an ASSETFEATURE record of the stop's asset
 * and site. For an existing record, initValue fills both fields from the related feature. getList
 * limits the lookup to the stop's asset and site, filtered by whichever of the two fields is
 * already set. setValueFromLookup stores the picked row in myAssetFeatureMbo, and action() uses
 * that row only when several features match, then clears it. action() either copies the start and
 * end linear data of the matched feature, or clears it and resets measures and offset references
 * from the asset.
 */
package psdi.app.route;

import java.rmi.RemoteException;

import psdi.app.asset.LinearRefMethod;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
  *<P>
   * Title: $Route
   * <P>
   * Description:<I>FldAssetfeature </I>
  */
public class FldAssetFeature extends MAXTableDomain
{
	
	public FldAssetFeature(MboValue mbv) throws MXException
	{
		super(mbv);
		// Binds the stop's assetnum, assetlocsiteid and feature, so the domain matches only
		// features of the stop's own asset and site.
		setRelationship("ASSETFEATURE", "(assetnum=:assetnum and siteid=:assetlocsiteid and feature=:feature)");
		
		// The two arrays pair by index, so they must keep the same length and order.
		String[] RouteMap = {"feature", "label"};
		String[] BMXMap = {"feature", "featurelabel"};
		// ASSETFEATURE.feature -> feature, ASSETFEATURE.label -> featurelabel
		setLookupKeyMapInOrder(BMXMap, RouteMap);
		
	}
	
	/**
	  * Load feature and featurelabel from the related ASSETFEATURE.
	  * Skipped for records that are being added.
	  */
	public void initValue() throws MXException, RemoteException
	{

		MboValue mbv = getMboValue();
		MboRemote mbo = mbv.getMbo();
		// For new records the method returns before super.initValue(), so the superclass
		// initialisation is skipped as well.
		if (mbo.toBeAdded())
		{
			// new record, nothing to load
			return;
		}
		MboSetRemote assetfeatureSet = mbo.getMboSet("ASSETFEATURE");
		// With no matching feature getMbo(0) is null, and feature and featurelabel keep their
		// current values.
		MboRemote assetFeature = assetfeatureSet.getMbo(0);
		if (assetFeature != null)
		{
			mbo.setValue("feature", assetFeature.getString("feature"), 11L);
			mbo.setValue("featurelabel", assetFeature.getString("label"), 11L);
		}
		super.initValue();
	}
	
	/**
	  * Copy Assetfeature information from ASSETFEATURE to the route stop.
	  */
	public void action() throws MXException, RemoteException
	{
		MboRemote mbo = getMboValue().getMbo();
		
		MboRemote assetfeature = null;
		// The query always filters on feature and adds the label only when featurelabel is not
		// null, so a blank label can match several features.
		MboSetRemote afSet = getAssetFeatureSet(mbo.getString("feature"),mbo.getString("featurelabel"));
		// getMbo(1) == null means exactly one row matched; with zero rows, assetfeature stays null
		// and the clearing branch runs.
		if (afSet != null && afSet.getMbo(0) != null && afSet.getMbo(1) == null)
		{
			assetfeature = afSet.getMbo(0);
		}
		else
			if (afSet != null && afSet.getMbo(0) != null && afSet.getMbo(1) != null)
			{
				// several matches: use the one picked in the lookup, if any
				if (myAssetFeatureMbo != null)
				{
					assetfeature = myAssetFeatureMbo;
				}
				else
						
				if (myAssetFeatureMbo == null && this.getMboValue().getAttributeName().equalsIgnoreCase("featurelabel"))
				{
					// With several matches, no lookup pick, and a featurelabel change, an already
					// modified assetfeatureid is kept and nothing below runs. In any other
					// multi-match case, assetfeature stays null and the fields are cleared.
					if (!mbo.isNull("assetfeatureid") && mbo.isModified("assetfeatureid"))
					{
						// IF user reselect the featurelabel, not feature, use the new assetfeature.		 
						return;
					}
				}
			}

		if (assetfeature != null)
		{
			
			// Every copy uses NOVALIDATION_AND_NOACCESSCHECK, so these writes don't run field
			// validation or access checks on the stop.
			mbo.setValue("assetfeatureid",assetfeature.getLong("assetfeatureid"), NOVALIDATION_AND_NOACCESSCHECK);
			mbo.setValue("startassetfeatureid",assetfeature.getLong("startassetfeatureid"), NOVALIDATION_AND_NOACCESSCHECK);
			
			// copy the start feature label and offset only when the asset feature has a start feature
			if (!assetfeature.isNull("startassetfeatureid") && assetfeature.getLong("startassetfeatureid") != 0L)
			{
			// Read only when startassetfeatureid is non-null and non-zero. The label comes from
			// the start feature's row, but the offset comes from the matched feature itself.
			MboSetRemote startfeatureSet = assetfeature.getMboSet("STARTASSETFEATURE");
			MboRemote startAF = startfeatureSet.getMbo(0);
				mbo.setValue("startfeaturelabel",startAF.getString("label"), NOVALIDATION_AND_NOACCESSCHECK);
				mbo.setValue("startoffset",assetfeature.getDouble("startoffset"), NOVALIDATION_AND_NOACCESSCHECK);
			}
			else
			{
				// Clearing here keeps a label or offset from a previously chosen feature from
				// staying on the stop.
				mbo.setValueNull("startfeaturelabel", NOVALIDATION_AND_NOACCESSCHECK);
				mbo.setValueNull("startoffset", NOVALIDATION_AND_NOACCESSCHECK);
			}
			// The measures and the y/z offsets are copied whether or not a start feature exists.
			mbo.setValue("startmeasure",assetfeature.getDouble("startmeasure"), NOVALIDATION_AND_NOACCESSCHECK);
			mbo.setValue("startyoffset",assetfeature.getDouble("startyoffset"), NOVALIDATION_AND_NOACCESSCHECK);
			mbo.setValue("startyoffsetref",assetfeature.getString("startyoffsetref"), NOVALIDATION_AND_NOACCESSCHECK);
			mbo.setValue("startzoffset",assetfeature.getDouble("startzoffset"), NOVALIDATION_AND_NOACCESSCHECK);
			mbo.setValue("startzoffsetref",assetfeature.getString("startzoffsetref"), NOVALIDATION_AND_NOACCESSCHECK);
			mbo.setValue("endassetfeatureid",assetfeature.getLong("endassetfeatureid"), NOVALIDATION_AND_NOACCESSCHECK);

			if (!assetfeature.isNull("endassetfeatureid") && assetfeature.getLong("endassetfeatureid") != 0L)
			{
				// Mirrors the start handling. A null or zero endassetfeatureid clears the end
				// label and offset.
				MboSetRemote endfeatureSet = assetfeature.getMboSet("ENDASSETFEATURE");
				MboRemote endAF = endfeatureSet.getMbo(0);
				mbo.setValue("endfeaturelabel",endAF.getString("label"), NOVALIDATION_AND_NOACCESSCHECK);
				mbo.setValue("endoffset",assetfeature.getDouble("endoffset"), NOVALIDATION_AND_NOACCESSCHECK);
			}
			else
			{
				mbo.setValueNull("endfeaturelabel", NOVALIDATION_AND_NOACCESSCHECK);
				mbo.setValueNull("endoffset", NOVALIDATION_AND_NOACCESSCHECK);
			}
			mbo.setValue("endmeasure",assetfeature.getDouble("endmeasure"), NOVALIDATION_AND_NOACCESSCHECK);
			mbo.setValue("endyoffset",assetfeature.getDouble("endyoffset"), NOVALIDATION_AND_NOACCESSCHECK);
			mbo.setValue("endyoffsetref",assetfeature.getString("endyoffsetref"), NOVALIDATION_AND_NOACCESSCHECK);
			mbo.setValue("endzoffset",assetfeature.getDouble("endzoffset"), NOVALIDATION_AND_NOACCESSCHECK);
			mbo.setValue("endzoffsetref",assetfeature.getString("endzoffsetref"), NOVALIDATION_AND_NOACCESSCHECK);
		}
		else
		{
			// no asset feature found: clear AssetFeatureID
			mbo.setValueNull("assetfeatureid", NOVALIDATION_AND_NOACCESSCHECK);
			// The field the user just edited keeps its value and the other one is cleared. For
			// example, a feature with no match clears featurelabel so the user can search again by
			// label.
			if (getMboValue().getAttributeName().equalsIgnoreCase("feature"))
			{
				// User will search AF by featurelabel so we clear it.
				mbo.setValueNull("featurelabel", 11L);
			}
			else if (getMboValue().getAttributeName().equalsIgnoreCase("featurelabel"))
			{
			mbo.setValueNull("feature", 11L);
			}
			// set null for all other feature-related columns
			mbo.setValueNull("startassetfeatureid", NOVALIDATION_AND_NOACCESSCHECK);
			mbo.setValueNull("startfeaturelabel", NOVALIDATION_AND_NOACCESSCHECK);
			mbo.setValueNull("startoffset", NOVALIDATION_AND_NOACCESSCHECK);
			mbo.setValueNull("startyoffset", NOVALIDATION_AND_NOACCESSCHECK);
			mbo.setValueNull("startzoffset", NOVALIDATION_AND_NOACCESSCHECK);
			mbo.setValueNull("endassetfeatureid", NOVALIDATION_AND_NOACCESSCHECK);
			mbo.setValueNull("endfeaturelabel", NOVALIDATION_AND_NOACCESSCHECK);
			mbo.setValueNull("endoffset", NOVALIDATION_AND_NOACCESSCHECK);
			mbo.setValueNull("endyoffset", NOVALIDATION_AND_NOACCESSCHECK);
			mbo.setValueNull("endzoffset", NOVALIDATION_AND_NOACCESSCHECK);
			
			// reset startmeasure/endmeasure and offset references from the ASSET
			MboSetRemote assetSet = mbo.getMboSet("ASSET");
			// With no feature, the stop falls back to the asset's full measure range.
			MboRemote assetMbo = assetSet.getMbo(0);
						
			mbo.setValue("startmeasure", assetMbo.getDouble("startmeasure"), NOVALIDATION_AND_NOACCESSCHECK);
			mbo.setValue("endmeasure", assetMbo.getDouble("endmeasure"), NOVALIDATION_AND_NOACCESSCHECK);
			
			// The asset's linear referencing method supplies one y and one z reference, which are
			// used for both start and end.
			MboSetRemote lrmSet = assetMbo.getMboSet("LINEARREFMETHOD");
			LinearRefMethod lrmMbo = (LinearRefMethod)lrmSet.getMbo(0);
						
			mbo.setValue("startyoffsetref", lrmMbo.getString("yoffsetref"), NOVALIDATION_AND_NOACCESSCHECK);
			mbo.setValue("startzoffsetref", lrmMbo.getString("zoffsetref"), NOVALIDATION_AND_NOACCESSCHECK);
			
			mbo.setValue("endyoffsetref", lrmMbo.getString("yoffsetref"), NOVALIDATION_AND_NOACCESSCHECK);
			mbo.setValue("endzoffsetref", lrmMbo.getString("zoffsetref"), NOVALIDATION_AND_NOACCESSCHECK);
			
		}
		
		// Reset so that a later action without a fresh lookup doesn't reuse an old pick.
		myAssetFeatureMbo = null;
	}
	
	protected MboSetRemote getAssetFeatureSet(String feature, String featurelabel) throws RemoteException, MXException
	{
		// all asset features of this asset and site matching the feature (and label, if set)
		MboRemote mbo = this.getMboValue().getMbo();
		// The :4 placeholder is added only when featurelabel has a value.
		String sql = "assetnum = :1 and siteid = :2 and feature=:3 ";
		if (!mbo.isNull("featurelabel"))
		{
			sql += " and label=:4 ";
		}
		
		SqlFormat sqf = new SqlFormat(mbo, sql);
		sqf.setObject(1, "ROUTE_STOP", "ASSETNUM", mbo.getString("assetnum"));
		// The site comes from assetlocsiteid, the asset's site, and not from the stop's own
		// siteid.
		sqf.setObject(2, "ROUTE_STOP", "SITEID", mbo.getString("assetlocsiteid"));
		sqf.setObject(3, "ASSETFEATURE", "FEATURE", feature);
		sqf.setObject(4, "ASSETFEATURE", "LABEL", featurelabel);
		// The formatted where clause is applied through the $ASSETFETLOOKUP relationship on
		// ASSETFEATURE.
		return mbo.getMboSet("$ASSETFETLOOKUP", "ASSETFEATURE", sqf.format());
		
	}
	
	  public psdi.mbo.MboSetRemote getList() throws MXException, RemoteException {
		    MboRemote mbo = getMboValue().getMbo();
		    MboSetRemote mboSet = super.getList();
		   
		    //Set up restriction AssetNum and SiteId
		    mboSet.setQbe("assetnum", mbo.getString("assetnum"));
		    mboSet.setQbe("siteid", mbo.getString("assetlocsiteid"));
		    
		    // Cross-filter: a label lookup is narrowed to the chosen feature, and a feature lookup
		    // to the chosen label. If the other field is null, only asset and site apply.
		    if (getMboValue().getAttributeName().equalsIgnoreCase("featurelabel") && !getMboValue("feature").isNull())
		    {
		    	// only if featurelabel is lookup, let filter by feature limits
		    	mboSet.setQbe("feature", mbo.getString("feature"));
		    }
		    else if (getMboValue().getAttributeName().equalsIgnoreCase("feature") && !getMboValue("featurelabel").isNull())
			{
				// only if feature is lookup, let filter by featurelabel limits
		    	mboSet.setQbe("label", mbo.getString("featurelabel"));
			}
		    
		    // reset() re-runs the query so the QBE restrictions set above take effect.
		    mboSet.reset();
		    return mboSet;
	  }
	  
	  /**
	   * State shared with action(). It is set by a lookup and cleared at the end of every action()
	   * that doesn't return early.
	   */
	  MboRemote myAssetFeatureMbo = null;
	  // remember the asset feature picked in the lookup for action()
	  public void setValueFromLookup(MboRemote sourceMbo) throws MXException, RemoteException
	    {
	        // Stored before the superclass call. action() reads it only when more than one feature
	        // matches.
	        myAssetFeatureMbo = sourceMbo;
	        
	        super.setValueFromLookup(sourceMbo);
	    }

		
}
