/*
 * Keeps a PM's LOCATION in step with its asset after the parent asset handling runs. LOCATION is
 * cleared when the asset is null or unknown; otherwise it is copied from the matching ASSET row.
 * resetWo clears LOCATION on the record passed in.
 */
package fpcc.app.pm;

import java.rmi.RemoteException;

import psdi.app.pm.FldPMAssetnum;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldAssetnum extends FldPMAssetnum {



    public FldAssetnum(MboValue mboValue) throws MXException
    {
        super(mboValue);
    }

    public void action() throws MXException, RemoteException
    {
        super.action();
        if(this.getMboValue().isNull()){
            this.getMboValue("LOCATION").setValueNull(NOACCESSCHECK);
        }else{
            // Only the first row is read; if several assets share the number, the others are
            // ignored.
            MboSetRemote assetSet = this.getMboValue().getMbo().getMboSet("$ASSET","ASSET","assetnum='" + this.getMboValue().getString().replace("'", "''") + "'");
            if(!assetSet.isEmpty()){
                this.getMboValue("LOCATION").setValue(assetSet.getMbo(0).getString("LOCATION"),NOACCESSCHECK);
            }else{
                this.getMboValue("LOCATION").setValueNull(NOACCESSCHECK);
            }
        }
    }
    
    public void resetWo(MboRemote mborem) throws MXException, RemoteException
    {
        mborem.setValueNull("LOCATION", NOACCESSCHECK);
    }

}
