package psdi.plusg.app.asset;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGIBasicMbo;

import java.rmi.RemoteException;

import psdi.app.asset.AssetRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * The PlusGAsset Business Object represents functionality associated with individual Asset records.  
 * This is an extension of the Asset Business Object
 */
public interface PlusGAssetRemote extends AssetRemote, PlusGIBasicMbo
{

    /** Copies the selected regulations to this Asset */
    public void copyRegulations(MboSetRemote regulations) throws MXException,
            RemoteException;
    
    /**
     * copy all action records corresponding to a specific action group
     * @param groupId
     * @throws RemoteException
     * @throws MXException
     */
    public void copyReviewActionGroup(int groupId) throws RemoteException, MXException;
   
   
}
