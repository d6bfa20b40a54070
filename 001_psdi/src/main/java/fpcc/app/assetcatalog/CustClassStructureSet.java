/*
 * Set of class-structure records that builds CustClassStructure instances. Before a record is
 * deleted, it removes the child rows reached through that record's F_BD_SUBUNIT and F_CL_SYSTEM
 * relationships.
 */
package fpcc.app.assetcatalog;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;

import psdi.app.assetcatalog.ClassStructureSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * 功能描述：扩展分类编码模块CLASSSTRUCTURE集合
 */
public class CustClassStructureSet extends ClassStructureSet implements CustClassStructureSetRemote {

	private static final long serialVersionUID = 1L;

	public CustClassStructureSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CustClassStructure(ms);
	}

	/**
	 * The child sets are cleared before the parent is handed to super.deleteMbo. The isEmpty
	 * guards skip deleteAll when a relationship returns no rows.
	 */
	protected void deleteMbo(Connection conn, Mbo mbo)
			throws MXException, RemoteException, SQLException {
		MboSetRemote bdsubunit = mbo.getMboSet("F_BD_SUBUNIT");
		if (!bdsubunit.isEmpty()) {
			bdsubunit.deleteAll();
		}
		MboSetRemote clsystem = mbo.getMboSet("F_CL_SYSTEM");
		if (!clsystem.isEmpty()) {
			clsystem.deleteAll();
		}
		super.deleteMbo(conn, mbo);
	}
}
