/*
 * Asset record set that builds each record as a CustPlusGAsset. When an asset is deleted, it first
 * deletes that asset's F_AMSUBUNIT rows and then runs the base delete.
 */
package fpcc.app.asset;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.asset.PlusGAssetSet;
import psdi.util.MXException;

/**
 * 资产
 *
 */
public class CustPlusGAssetSet extends PlusGAssetSet implements CustPlusGAssetSetRemote {
    private static final long serialVersionUID = 1L;

    public CustPlusGAssetSet(MboServerInterface ms) throws MXException, RemoteException {
        super(ms);
    }

    @Override
    protected Mbo getMboInstance(MboSet mboset) throws MXException, RemoteException {
        return new CustPlusGAsset(mboset);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void deleteMbo(Connection con, Mbo mbo) throws MXException, RemoteException, SQLException {
        MboSetRemote fAMSubunitSet = mbo.getMboSet("F_AMSUBUNIT");

        // 删除部件
        if (!fAMSubunitSet.isEmpty()) {
            fAMSubunitSet.deleteAll();
        }

        // The base delete runs only after the subunits are removed, using the same connection that
        // was passed in.
        super.deleteMbo(con, mbo);
    }

}
