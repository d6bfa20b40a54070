package fpcc.app.f_moc;

import java.rmi.RemoteException;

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
        // Only the first asset with this number is used. LOCATION is set without NOACTION, so its
        // own field action runs too.
        if (!asset$.isEmpty()){
            asset = asset$.getMbo(0);
            getMboValue("F_ASSEBPRIO").setValue(asset.getString("PRIORITY"));
            getMboValue("LOCATION").setValue(asset.getString("LOCATION"));
        }
    }
}
