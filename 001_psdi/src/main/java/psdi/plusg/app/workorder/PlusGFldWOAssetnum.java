/*
 * Extends the standard work order asset field. After the base action, it copies the location's
 * safety, environmental and commercial criticality flags. It copies regulations from the asset or
 * the location, whichever was modified. When PLUSGEXWODEFAULT is ASSET for the record's org/site,
 * it also copies the asset's two plusgex values.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWOAssetnum;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldWOAssetnum extends FldWOAssetnum
{

	public PlusGFldWOAssetnum(MboValue asset) throws MXException {
		super(asset);
	}

	public void action() throws MXException, RemoteException {
		super.action();
		// The owning record is reached through the location value; the rest runs only for
		// PlusGWORemote records.
		Mbo woMbo = this.getMboValue("location").getMbo();
		if(woMbo instanceof PlusGWORemote){
			PlusGWORemote wo = (PlusGWORemote)woMbo;
			MboRemote loc = wo.getMboSet("LOCATION").getMbo(0);
			if (loc != null) {
				wo.setValue("plusgsafetycrit", loc.getBoolean("plusgsafetycrit"));
				wo.setValue("plusgenvcrit", loc.getBoolean("plusgenvcrit"));
				wo.setValue("plusgcomcrit", loc.getBoolean("plusgcomcrit"));				
			}

			if (this.getMboValue("assetnum").isModified()) {
				wo.copyFieldRegulations("ASSET");
			}

			if (this.getMboValue("location").isModified()) {
				wo.copyFieldRegulations("LOCATION");
			}
			
			if(!this.getMboValue().isNull()){
				// Only a non-empty asset under this setting copies the two values; other settings
				// leave them as they are.
				if(((PlusGWO)wo).getMboServer().getMaxVar().getString("PLUSGEXWODEFAULT", wo.getOrgSiteForMaxvar("PLUSGEXWODEFAULT")).equals("ASSET")){
					wo.setValue("plusgexregistered", wo.getString("ASSET.plusgexregistered"));
					wo.setValue("plusgexatexstd", wo.getString("ASSET.plusgexatexstd"));
				}
			}
		}
		
	}

}
