package psdi.app.bim.product;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Base product is a container where you can place product specifications, which represents base information used as pre-requisite 
 * for building product information data model.
 *  
 * @see psdi.app.bim.product.BIMProductBase
 *  
 */
public class BIMProductBaseSet extends MboSet implements BIMProductBaseSetRemote {

    /**
     * Class constructor.
     * 
     * @param ms
     *            MboServerInterface MboServerInterface object for this MboSet
     * @throws RemoteException
     *             RMI error occurred
     */
    public BIMProductBaseSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    /**
     * @return Mbo
     * @param ms
     *            MboSet
     * @throws MXException
     *             MXException thrown
     * @throws RemoteException
     *             RMI error occurred
     * @see psdi.mbo.MboSet#getMboInstance(MboSet)
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        // Every row in this set is built as a BIMProductBase, so that class's add, modify, save,
        // delete and duplicate rules apply to each member.
        return new BIMProductBase(ms);
    }

}
