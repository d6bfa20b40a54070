package psdi.plusg.app.plusglog.virtual;

import java.rmi.RemoteException;

import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;

/**
 * Remote interface of the non persistent query asset/location MboSet.
 * 
 */
public interface PlusGQryAssetLocSetRemote extends NonPersistentMboSetRemote
{

    /**
     * Used to set the properties of the asset and location fields of the first Mbo.
     * 
     * @exception MXException - Any kind of MXException.
     * @exception RemoteException - Any kind of RemoteException.
     */
    public void setFieldProperty() throws MXException, RemoteException;

    /**
     * ASSET matches the relationship name used by the asset number domain.
     */
    public static final String ASSET = "ASSET";
    public final static String PLUSGCRSR = "PLUSGCRSR";
    public final static String PLUSGCRINC = "PLUSGCRINC";

}
