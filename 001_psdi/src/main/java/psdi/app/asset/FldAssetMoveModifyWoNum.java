/*
 * Drives the work order field of an asset move or modify. action finds the work order, first from
 * the field's related set and otherwise through the owner chain. It then finds the matching
 * multi-asset record and copies swap replacement data and move destinations onto the asset.
 * getWoOwner returns the work order only when asset, multi-asset record and work order keys all
 * agree. validate uses it to let the owning work order pass without the inherited checks.
 */
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWonum;
import psdi.app.workorder.MultiAssetLocCI;
import psdi.app.workorder.WO;
import psdi.app.workorder.WORemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class FldAssetMoveModifyWoNum extends FldWonum
{

	public FldAssetMoveModifyWoNum(MboValue mbv) throws MXException
	{
		super(mbv, "OPEN");
		setListCriteria(getListCriteria());
	}

	   public void action() throws MXException, RemoteException {
		      AssetRemote asset = (AssetRemote)getMboValue().getMbo();
		      // A null work order returns at once, so super.action is not called.
		      if (getMboValue().isNull()) {
		        return; 	 
		      }
		      // If the related set has no row, the work order reached through the owner chain is
		      // used. With neither, the method returns without copying anything and without
		      // super.action.
		      WORemote wo = (WORemote)getMboSet().getMbo(0);
		      if (wo == null) {
		        MboRemote temp = getWoOwner();
		         
		        if (temp != null)
		          wo = (WORemote)temp; 
		      } 
		      if (wo == null)
		        return; 
		      // The owner is used as the multi-asset record only when it is a MultiAssetLocCI with
		      // the same assetnum and siteid. Otherwise that record is queried by work order
		      // number, class, asset and site.
		      MboRemote multiAsset = asset.getOwner();
		      if (multiAsset == null || !(multiAsset instanceof MultiAssetLocCI) || 
		        !multiAsset.getString("assetnum").equals(asset.getString("assetnum")) || 
		        !multiAsset.getString("siteid").equals(asset.getString("siteid"))) {
		        SqlFormat sqlf = new SqlFormat(asset, "recordkey=:1 and recordclass=:2 and assetnum=:assetnum and worksiteid=:siteid");
		        sqlf.setObject(1, "WORKORDER", "WONUM", wo.getString("wonum"));
		        sqlf.setObject(2, "WORKORDER", "WOCLASS", wo.getString("woclass"));
		        // The named relationship is built on the work order with the formatted filter. Its
		        // first row may be null, and then nothing is copied.
		        MboSetRemote multiAssetSet = wo.getMboSet("$getMultiAsset", "MULTIASSETLOCCI", sqlf.format());
		        multiAsset = multiAssetSet.getMbo(0);
		      } 
		      if (multiAsset != null) {
		        // For swap work orders copy the replacement details from the multi asset record
		        		if(wo.getBoolean("woisswap"))
		        		{
		        		 asset.setValue("replaceassetsite", multiAsset.getString("replacementsite"), NOACCESSCHECK);
		        		 asset.setValue("replaceassetnum", multiAsset.getString("replaceassetnum"), 11L);
		        		 asset.setValue("newreplaceassetnum", multiAsset.getString("newreplaceassetnum"), NOACCESSCHECK);
		        		}
		        // Destination fields are copied unless the asset has no owner and the record lacks
		        // newassetnum or movetosite. An asset owned by the multi-asset record always gets
		        // them.
		        boolean multiIsNotOwner = (asset.getOwner() == null);
		        boolean noNewAssetSite = (multiAsset.isNull("newassetnum") || multiAsset.isNull("movetosite"));
		        if (multiIsNotOwner && noNewAssetSite) {
		        }
		        else {
		        	asset.setValue("newassetnum", multiAsset.getString("newassetnum"), NOACCESSCHECK);
		            asset.setValue("newsite", multiAsset.getString("movetosite"), 11L);
		            asset.setValue("newparent", multiAsset.getString("movetoparent"), NOACCESSCHECK);
		            asset.setValue("newlocation", multiAsset.getString("movetolocation"), NOACCESSCHECK);
		            asset.setValue("movemodifybinnum", multiAsset.getString("movetobin"), NOACCESSCHECK);
		       } 
		     } 
		      super.action();
		    }
	

	/**
	 * Both links must match key by key: assetnum and siteid with the asset, then recordkey,
	 * recordclass and worksiteid with wonum, woclass and siteid. Any mismatch returns null.
	 */
	public MboRemote getWoOwner() throws MXException, RemoteException {
	      MboRemote asset = getMboValue().getMbo();
	      MboRemote malc = asset.getOwner();
	      if (malc != null && malc instanceof MultiAssetLocCI && 
	        malc.getString("assetnum").equals(asset.getString("assetnum")) && 
	        malc.getString("siteid").equals(asset.getString("siteid"))) {
	        MboRemote wo = malc.getOwner();
	        if (wo != null && wo instanceof WO && 
	          malc.getString("recordkey").equals(wo.getString("wonum")) && 
	          malc.getString("recordclass").equals(wo.getString("woclass")) && 
	          malc.getString("worksiteid").equals(wo.getString("siteid")))
	          return wo; 
	      } 
	      return null;
	    }


	/**
	 * Null is accepted. A value equal to the owning work order's wonum is accepted without the
	 * inherited validation.
	 */
	public void validate() throws MXException, RemoteException {
	      if (getMboValue().isNull())
	        return; 
	      MboRemote woOwner = getWoOwner();
	      if (woOwner != null && woOwner.getString("wonum").equals(getMboValue().getString()))
	        return; 
	      super.validate();
	    }
}
