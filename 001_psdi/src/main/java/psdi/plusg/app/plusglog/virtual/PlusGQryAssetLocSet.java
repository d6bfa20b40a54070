package psdi.plusg.app.plusglog.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

/**
 * The PlusG-QueryAssetLocation object which is a Non persistent MboSet which holds non persistent MBOs.
 * 
 */
public class PlusGQryAssetLocSet extends NonPersistentMboSet implements PlusGQryAssetLocSetRemote
{
    /**
     * Standard constructor for non persistent Mbo Set.
     * 
     * @param ms - The MboServerInterface object we are creating the Mbo Set based on.
     * @exception MXException - Any kind of MXException.
     * @exception RemoteException - Any kind of RemoteException.
     */
    public PlusGQryAssetLocSet(MboServerInterface ms) throws MXException, RemoteException
    {
        super(ms);
    }

    /**
     * Used to get an Mbo to instances of this Mbo type.
     * 
     * @param ms - The MboSet that holds the mbo.
     * @return Mbo - The Non Persistent Mbo from the constructor method of this class.
     * @exception MXException - Any kind of MXException.
     * @exception RemoteException - Any kind of RemoteException.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        // Every Mbo in this set is a PlusGQryAssetLoc, and the cast in setFieldProperty relies on
        // this.
        return new PlusGQryAssetLoc(ms);
    }

    /**
     * Used to set the properties of the asset and location fields of the first Mbo.
     * 
     * @exception MXException - Any kind of MXException.
     * @exception RemoteException - Any kind of RemoteException.
     */
    public void setFieldProperty() throws MXException, RemoteException
    {
        PlusGQryAssetLoc qTemplate = null;
        // Expects the set to already hold a first Mbo. Only that first Mbo is changed.
        qTemplate = (PlusGQryAssetLoc) getMbo(0);
        // Both fields get the same flag cleared, regardless of any query type setting made
        // earlier.
        qTemplate.setFieldFlag("assetnum", READONLY, false);
        qTemplate.setFieldFlag("location", READONLY, false);
    }

}
