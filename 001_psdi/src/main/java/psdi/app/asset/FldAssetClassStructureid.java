/*
 * Class-structure field for assets whose action, in place of the inherited one, rebuilds the
 * asset's specification set through the ASSETCATALOG service, using the asset's itemnum.
 */
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.AssetCatalogService;
import psdi.app.assetcatalog.FldClassStructureId;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.server.AppService;
import psdi.util.MXException;

public class FldAssetClassStructureid extends FldClassStructureId
{
	public FldAssetClassStructureid(MboValue mbv) throws MXException, RemoteException
	{
		super(mbv);
	}
	
	@Override
	public void action() throws MXException, RemoteException{
		
		MboRemote thisMbo = getMboValue().getMbo();
		// When an item is set and its spec has already been created, the existing spec is kept and
		// nothing is regenerated.
		if (!thisMbo.isNull("itemnum") && ((Asset)thisMbo).hasAssetSpecBeenCreated() ) {
			return;
		}
		
		AssetCatalogService assetCatService = (AssetCatalogService) ((AppService)((Mbo)thisMbo).getMboServer()).getMXServer().lookup("ASSETCATALOG");
		
		assetCatService.generateSpecSet(thisMbo, thisMbo.getString("itemnum"));
		
	}
}
