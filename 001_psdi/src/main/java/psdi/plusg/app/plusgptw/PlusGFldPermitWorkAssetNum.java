package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Domain for the permit's asset number. Lookups are limited to assets at the record's own site,
 * and assetid is filled alongside the number.
 */
public class PlusGFldPermitWorkAssetNum extends MAXTableDomain
{	
	protected String RELATIONSHIP="assetnum = :assetnum and siteid = :siteid"; 
	protected String LIST_CRITERIA="siteid = :siteid";

	public PlusGFldPermitWorkAssetNum(MboValue mbo) throws MXException
	{
		super(mbo);
		setRelationship("ASSET", RELATIONSHIP);   

		Mbo mbv = mboValue.getMbo();
		// List criteria are applied only when the owning record is not a zombie.
		if(!mbv.isZombie())
		{
			setListCriteria(LIST_CRITERIA);
		}
		// The lookup copies assetid and then assetnum from the chosen asset, in that order.
		String lkpAttribs[] = {"assetid", "assetnum"}; 
		setLookupKeyMapInOrder(lkpAttribs, lkpAttribs);
		
	}

	/**
	 * Clear the asset id when the asset number is cleared; otherwise set the
	 * asset id and the location from the matching asset.
	 */
    @Override
	public void action() throws MXException, RemoteException
	{
		super.action();
		MboRemote mbo = getMboValue().getMbo();
		
		if(mbo.isNull("assetnum"))
		{
			mbo.setValueNull("assetid");
		}
		// set assetid from the matching asset, and location from the asset's location
	
		else
		{
			//  Add Asset  MboSet
			MboSetRemote	mboSet = mbo.getMboSet("PLUSGASSET",
			                                                                           "ASSET",
			                                                                           RELATIONSHIP);
			if(mboSet != null){
				// If no asset matches the number and site, assetid keeps its previous value.
				MboRemote mboAsset = mboSet.getMbo(0);
				if (mboAsset != null)
				{
					mbo.setValue("assetid",mboAsset.getInt("assetid"));
				}
				//  now set location if we can find it on asset
				if (mboAsset != null && !mboAsset.isNull("location"))
				{
					MboSetRemote mboLocation = mboAsset.getMboSet("LOCATION");
					// Location is copied only when exactly one location row matches. With zero or
					// several rows, the current location stays as it is.
					if (mboLocation != null && mboLocation.count() == 1)
					{
						mbo.setValue("location",mboLocation.getMbo(0).getString("location"));
					}   // end if (mboLocation have 1 item)
				}   //  end  if (mboAsset is not null)
			} // End if (Asset MboSet is not null)
		} // end else (assetnum is not null)
	}   //  end action()

 @Override
	public void initValue() throws MXException, RemoteException
	{
		super.initValue();
		// On load, the number is refilled from the related asset whenever assetid is set.
		if(!getMboValue("assetid").isNull()) 
		{
		  MboValue mbv = getMboValue();
		  mbv.setValue(mbv.getMbo().getMboSet("PLUSGASSET").getMbo(0)
							.getString("assetnum"),
							                            11L);	
		}
	}	
 
 @Override
		public void setValueFromLookup(MboRemote remotembo, long ljn) throws MXException, RemoteException
		{
      MboValue checkPointField =getMboValue("assetid");

  	   // Both assetid and the number are checkpointed, so a failed lookup rolls both back before
  	   // the error is rethrown.
  	   checkPointField.takeCheckpoint();																				
  	   getMboValue().takeCheckpoint();
  	  

  	try { 
  	  super.setValueFromLookup(remotembo, ljn);
  	} catch (MXException mxe) { 
  		checkPointField.rollbackToCheckpoint();;							
  		getMboValue().rollbackToCheckpoint();
  		throw mxe;
  	}
  	
		}
 @Override
	public void setValueFromLookup(MboRemote mboRemote) throws MXException, RemoteException
	{
		// A lookup record with a site must match the owner on both site and organization. A record
		// with only an organization must share the owner's organization. For example, owner {S1,
		// O1} and lookup {S2, O1} is rejected.
		String[] transSiteOrg = mboRemote.getSiteOrg();
		String transSite = transSiteOrg [0];
		String transOrg = transSiteOrg[1];

		Mbo mbo = getMboValue().getMbo();		
		String[] ownerSiteOrg = mbo.getSiteOrg();
		String ownerOrg = ownerSiteOrg[1];
		
		//reject a lookup record from another site or organization
		if (transSite != null && !transSite.equals("") && 
				!Arrays.equals(ownerSiteOrg, transSiteOrg) ||
					(transOrg != null && !transOrg.equals("") && 
							!transOrg.equals(ownerOrg)))
		{					
			String args[] = {
				mboRemote.getMboValueInfoStatic("assetnum").getTitle(),mboRemote.getMboValueData("assetnum").getData()
				};	
			// When bidi is enabled, the title and value are wrapped for the user's language before
			// the error is raised.
			if(BidiUtils.isBidiEnabled())
			{
				String langCode = mboRemote.getUserInfo().getLangCode();							

	        		args[0] = BidiUtils.buildAndPush("","",args[0],langCode);
	        		args[1] = BidiUtils.buildAndPush(mboRemote.getName(),"assetnum",args[1],langCode);
			}	
			throw new MXApplicationException("system", "notvalid",args);
		}		
		super.setValueFromLookup(mboRemote);
	}
}
