/*
 * Feature lookup field on an asset feature. Its action reads the chosen feature's featuretype.
 * When that type equals the external value of POINT, it copies each start attribute to its end
 * attribute and locks the end; for other or empty types it unlocks the ends. It then copies the
 * feature's classstructureid and rebuilds the specification set through the ASSETCATALOG service.
 * getList narrows the lookup for a zombie row owned by an asset.
 */
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.AssetCatalogServiceRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.AppService;
import psdi.util.MXException;

public class FldAssetFeatureFeature extends psdi.app.feature.FldFeature 
{
	public FldAssetFeatureFeature(MboValue mbv) throws MXException 
	{
		super(mbv, null);
		// The four lookup attributes map by position from the feature row to the same names on
		// this row.
		String[] source={"feature","shared","islinearref", "classstructureid"};
		String[] target={"feature","shared","islinearref", "classstructureid"};
		setLookupKeyMapInOrder(target, source);
	}

	@Override
	public void action() throws MXException, RemoteException 
	{
		super.action();

		String featuretype = "";
		String externalPointType = "";

		if (!getMboValue().isNull())
		{
			featuretype = getMboValue().getMbo().getMboSet("FEATURE").getMbo(0).getString("featuretype");
			// POINT is converted to its external value so it can be compared with the stored
			// featuretype text.
			externalPointType = getTranslator().toExternalDefaultValue("FEATURETYPE", "POINT", getMboValue().getMbo());
		}

		String attrsStartEnd[][] = {{"startmeasure","endmeasure"},{"startoffset","endoffset"},{"startyoffset","endyoffset"},{"startzoffset","endzoffset"},{"startfeaturelabel","endfeaturelabel"}};
		String attrStart = "";   String attrEnd = "";
		for (int j = 0; j < attrsStartEnd.length; j++) 
		{
			attrStart = attrsStartEnd[j][0]; attrEnd = attrsStartEnd[j][1];
			// An empty featuretype, which is what a cleared field leaves, is treated the same as a
			// non-point feature.
			if (featuretype.equalsIgnoreCase("") || !featuretype.equalsIgnoreCase(externalPointType))
			{
				getMboValue(attrEnd).setFlag(MboConstants.READONLY, false);
			}
			else
			{
				if (!getMboValue(attrStart).isNull()) 
				{
					// Only the label pair is text; the other pairs are copied as numbers. A null
					// start leaves its end unchanged but still locks it.
					if (attrStart.indexOf("label") > -1)
						getMboValue(attrEnd).setValue(getMboValue(attrStart).getString(), 11L);
					else 
						getMboValue(attrEnd).setValue(getMboValue(attrStart).getDouble(), 11L);
				}

				getMboValue(attrEnd).setFlag(MboConstants.READONLY, true);
			}
		}

		AssetFeatureRemote assetFeature = (AssetFeatureRemote)getMboValue().getMbo();

		if (featuretype.equalsIgnoreCase("") || !featuretype.equalsIgnoreCase(externalPointType))
		{
			assetFeature.setFieldFlag("endyoffsetref", MboConstants.READONLY, false);
			assetFeature.setFieldFlag("endzoffsetref", MboConstants.READONLY, false);
			// For non-point features, endoffset stays locked until an end asset feature is set.
			assetFeature.setFieldFlag("endoffset", MboConstants.READONLY, assetFeature.isNull("endassetfeatureid"));
		}
		else 
		{
			assetFeature.setFieldFlag("endyoffsetref", MboConstants.READONLY, true);
			assetFeature.setFieldFlag("endzoffsetref", MboConstants.READONLY, true);
		}
		
		//the action on the field changes the classstructureId in AssetFeature
		MboRemote featureMbo = getMboValue().getMbo().getMboSet("FEATURE").getMbo(0); 
		// When there is no related feature row or its feature is blank, classstructureid is
		// cleared without validation or access checks.
		if (featureMbo != null && !featureMbo.isNull("feature")){
			assetFeature.setValue("classstructureid", featureMbo.getString("classstructureid"), 11L);

			AssetCatalogServiceRemote assetCatService = (AssetCatalogServiceRemote) ((AppService)((Mbo)featureMbo).getMboServer()).getMXServer().lookup("ASSETCATALOG");
			assetCatService.generateSpecSet(assetFeature,featureMbo.getString("feature"), featureMbo);
			
		} else {
			assetFeature.setValueNull("classstructureid", MboConstants.NOVALIDATION_AND_NOACCESSCHECK);
		}
		
	}
	
	@Override
	public MboSetRemote getList() throws MXException, RemoteException
	{
		MboValue mbv = getMboValue();
		MboRemote thisMbo = mbv.getMbo();
		MboRemote asset = thisMbo.getOwner();
		
		if (thisMbo.isZombie() && asset != null && asset instanceof AssetRemote)
		{
			// For a zombie row owned by an asset, the list offers only features already used on
			// that asset's asset feature rows.
			String select = " feature in (select feature from assetfeature where assetnum=:1 and siteid=:2)";
			SqlFormat sqf = new SqlFormat(asset.getUserInfo(), select);
			
			String assetNum = asset.getString("assetnum");
			String siteid = asset.getString("siteid");
			sqf.setObject(1, "ASSET", "ASSETNUM", assetNum);
			sqf.setObject(2, "ASSET", "SITEID", siteid);
			
			// The set name carries assetnum and siteid, so each asset keeps its own list; for
			// example, asset A1 at site S1 uses $_FEATUREA1S1.
			return asset.getMboSet("$_FEATURE" + assetNum + siteid, "FEATURES", sqf.format());
		}
		
		return super.getList();
	}

}
