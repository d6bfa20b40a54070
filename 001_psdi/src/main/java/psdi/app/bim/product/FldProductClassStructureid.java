/*
 * Classification field for products whose action() replaces the inherited one. When the
 * classification changes, it looks up the ASSETCATALOG service through the server and has it
 * generate the specification set for the row.
 */
package psdi.app.bim.product;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.AssetCatalogService;
import psdi.app.assetcatalog.FldClassStructureId;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.server.AppService;
import psdi.util.MXException;

/**
 * 产品分类
 *
 */
public class FldProductClassStructureid extends FldClassStructureId {
	public FldProductClassStructureid(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
	}

	public void action() throws MXException, RemoteException  {
		MboRemote thisMbo = getMboValue().getMbo();
		AssetCatalogService assetCatService = (AssetCatalogService)((AppService)((Mbo)thisMbo).getMboServer()).getMXServer().lookup("ASSETCATALOG");
		assetCatService.generateSpecSet(thisMbo);
	}
}
