/*
 * Asset set that builds customized asset objects and removes an asset's subunit rows before the
 * base delete runs.
 */
package cpc.app.asset;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.asset.PlusGAssetSet;
import psdi.util.MXException;

public class CustPlusGAssetSet extends PlusGAssetSet implements CustPlusGAssetSetRemote{

	private static final long serialVersionUID = 1L;

	public CustPlusGAssetSet(MboServerInterface ms) throws MXException,
			RemoteException {
		super(ms);
	}
	
	/**
	 * Every record this set creates or loads is a CustPlusGAsset, so its add, save and init
	 * behavior applies.
	 */
	protected Mbo getMboInstance(MboSet mboset) throws MXException, RemoteException{
		return new CustPlusGAsset(mboset);
	}

	/**
	 * 删除设备时连带删除子单元表单
	 * @param con
	 * @param mbo
	 * @throws MXException
	 * @throws RemoteException
	 * @throws SQLException
	 */
	protected void deleteMbo(Connection con, Mbo mbo) throws MXException, RemoteException, SQLException {
		//删除子单元表单
		MboSetRemote fAMSubunitSet = mbo.getMboSet("F_AMSUBUNIT");
		// Subunits are deleted first so they go with the asset; an empty set skips the call.
		if (!fAMSubunitSet.isEmpty())
			fAMSubunitSet.deleteAll();

		super.deleteMbo(con, mbo);
	}
	
}
