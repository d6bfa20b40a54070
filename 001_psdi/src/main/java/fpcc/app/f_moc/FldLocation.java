/*
 * Field action for LOCATION that refreshes asset and location details on the record. A null
 * location runs resetData, which clears every derived field and ASSETNUM. Otherwise the first
 * asset at the location supplies ASSETNUM and F_ASSEBPRIO. The first LOCATIONS row with that key
 * then supplies the risk, LOF, COF, safety integrity level and location priority fields.
 * FldAssetnum sets LOCATION from an asset, which runs this action, so ASSETNUM is written here
 * with NOACTION to stop the two actions from calling each other back.
 */
package fpcc.app.f_moc;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldLocation extends MboValueAdapter {
    public FldLocation(MboValue mbv) {
        super(mbv);
    }

    @Override
    public void action() throws MXException, RemoteException {
        super.action();

        if (getMboValue().isNull()){
            resetData();
            return;
        }

        MboRemote thisMboRemote = getMboValue().getMbo();
        String location = getMboValue().getString();

        MboSetRemote asset$ = thisMboRemote.getMboSet("$ASSET", "ASSET", "location='" + location.replace("'", "''") + "'" );

        MboRemote asset;
        // With no asset at this location, ASSETNUM and F_ASSEBPRIO keep their previous values.
        if (!asset$.isEmpty()){
            asset = asset$.getMbo(0);
            getMboValue("ASSETNUM").setValue(asset.getString("ASSETNUM"), MboConstants.NOACTION);
            getMboValue("F_ASSEBPRIO").setValue(asset.getString("PRIORITY"));
        }

        MboSetRemote locations$ = thisMboRemote.getMboSet("$LOCATIONS", "LOCATIONS" , "LOCATION='" + location.replace("'", "''") + "'");

        MboRemote loc;
        // An unknown location leaves the risk and priority fields from the previous location in
        // place.
        if (!locations$.isEmpty()){
            loc = locations$.getMbo(0);

            // Subunit and PM number are cleared and are not refilled from the new location.
            getMboValue("F_ASSEBSUBUNIT").setValueNull();
            getMboValue("F_LOCABPMNUM").setValueNull();

            getMboValue("F_BPLUSGRISKASSESSED").setValue(loc.getString("PLUSGRISKASSESSED"));

            getMboValue("F_BPLUSGRISKTYPE").setValue(loc.getString("PLUSGRISKTYPE"));
            getMboValue("F_BPLUSGRBICODE").setValue(loc.getString("PLUSGRBICODE"));
            getMboValue("F_BLOF").setValue(loc.getString("F_LOF"));
            getMboValue("F_BCOF").setValue(loc.getString("F_COF"));
            getMboValue("F_BPLUSGSAFINTEGLEV").setValue(loc.getString("PLUSGSAFINTEGLEV"));
            getMboValue("F_LOCABPRIO").setValue(loc.getString("LOCPRIORITY"));
        }
    }

    public void resetData() throws MXException, RemoteException {

        getMboValue("F_BPLUSGRISKASSESSED").setValue(false);

        getMboValue("F_BPLUSGRISKTYPE").setValueNull();
        getMboValue("F_BPLUSGRBICODE").setValueNull();
        getMboValue("F_BLOF").setValueNull();
        getMboValue("F_BCOF").setValueNull();
        getMboValue("F_BPLUSGSAFINTEGLEV").setValueNull();
        getMboValue("F_LOCABPRIO").setValueNull();

        getMboValue("F_ASSEBPRIO").setValueNull();
        getMboValue("F_ASSEBSUBUNIT").setValueNull();
        getMboValue("F_LOCABPMNUM").setValueNull();

        // NOACTION keeps ASSETNUM's own field action from running and writing LOCATION again.
        getMboValue("ASSETNUM").setValueNull(MboConstants.NOACTION);

    }
}
