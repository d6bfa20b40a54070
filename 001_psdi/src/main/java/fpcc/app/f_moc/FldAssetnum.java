package fpcc.app.f_moc;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldAssetnum extends MboValueAdapter {
    public FldAssetnum(MboValue mbv) { super(mbv); }
    @Override
    public void action() throws MXException, RemoteException {
        super.action();

        // Clearing the asset also clears LOCATION. The lookup below still runs afterwards.
        if (getMboValue().isNull()){
            getMboValue("LOCATION").setValueNull();
        }

        MboRemote thisMboRemote = getMboValue().getMbo();
        String assetnum = getMboValue().getString();

        MboSetRemote asset$ = thisMboRemote.getMboSet("$ASSET", "ASSET", "assetnum='" + assetnum.replace("'", "''") + "'");

        MboRemote asset;
        // Only the first asset with this number is used. LOCATION's own field action fills the
        // location's fields; this asset and its priority are then put back over what it set.
        if (!asset$.isEmpty()){
            asset = asset$.getMbo(0);
            getMboValue("LOCATION").setValue(asset.getString("LOCATION"));
            getMboValue().setValue(assetnum, MboConstants.NOACTION);
            getMboValue("F_ASSEBPRIO").setValue(asset.getString("PRIORITY"));
        }
    }
}
