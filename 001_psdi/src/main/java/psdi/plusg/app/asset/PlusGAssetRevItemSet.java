/*
 * Set of review items whose factory method creates each record as a PlusGAssetRevItem, adding
 * nothing else to PlusGBasicMboSet.
 */
package psdi.plusg.app.asset;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGAssetRevItemSet extends PlusGBasicMboSet implements
        PlusGAssetRevItemSetRemote
{

    public PlusGAssetRevItemSet(MboServerInterface ms) throws RemoteException
    {

        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new PlusGAssetRevItem(ms);
    }

}
