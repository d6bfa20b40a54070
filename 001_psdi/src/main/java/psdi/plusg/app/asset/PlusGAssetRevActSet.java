/*
 * Set of asset review actions in which each record created is a PlusGAssetRevAct. canAdd blocks
 * new actions while the set is read-only under an asset, and it reports the asset's number and
 * status in the same way as the record's canDelete.
 */
package psdi.plusg.app.asset;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PlusGAssetRevActSet extends PlusGBasicMboSet implements
        PlusGAssetRevActSetRemote
{

    public PlusGAssetRevActSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    public void canAdd() throws MXException
    {
        super.canAdd();
        try
        {
            // This is the set's owner record; adding is refused only when that owner is an asset
            // and the set carries READONLY.
            MboRemote owner = getOwner();// checks for the owner obj and not
                                         // owner set
            if (owner != null && owner instanceof PlusGAssetRemote)
            {
                if (this.isFlagSet(READONLY))
                {
                    Object[] params = { owner.getString("assetnum"),
                            owner.getString("status") };
                    // When bidirectional text is enabled, both values are wrapped for the user's
                    // language, using the owner's object name and attribute.
                    if (BidiUtils.isBidiEnabled())
                    {
                        params[0] = BidiUtils.buildAndPush(owner.getName(),
                                "assetnum", (String) params[0], owner
                                        .getUserInfo().getLangCode());
                        params[1] = BidiUtils.buildAndPush(owner.getName(),
                                "status", (String) params[1], owner
                                        .getUserInfo().getLangCode());
                    }
                    throw new MXApplicationException("plusgass", "AssetRevActEdit", params);
                }
            }
        }
        catch (RemoteException e)
        {
            // Remote failures from the owner lookups become an MXSystemException.
            throw new MXSystemException("system", "remote", e);
        }
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new PlusGAssetRevAct(ms);
    }

}
