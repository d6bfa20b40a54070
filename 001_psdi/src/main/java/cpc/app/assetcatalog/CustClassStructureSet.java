/*
 * Class-structure set that creates CustClassStructure objects. When one is deleted, it first
 * deletes every record reached through that structure's F_BD_SUBUNIT relationship, then lets the
 * parent class delete the structure itself.
 */
package cpc.app.assetcatalog;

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
 * 继承原ClassStructureSet mboSet,用于实现删除结构时，删除相应结构的所有单位信息.
 */
public class CustClassStructureSet extends ClassStructureSet implements
		CustClassStructureSetRemote {

	private static final long serialVersionUID = 1L;
	
	public CustClassStructureSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}
	
	/**
	 * For 添加自定义mbo
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException 
	{
		return new CustClassStructure(ms);
	}
	
	/**
	 * Children are removed first, while the structure and its relationship can still be resolved;
	 * the isEmpty check skips deleteAll when there is nothing to remove.
	 */
	protected void deleteMbo(Connection conn, Mbo mbo) throws MXException, RemoteException, SQLException {
		MboSetRemote bdsubunit = mbo.getMboSet("F_BD_SUBUNIT");
		if (!bdsubunit.isEmpty()) {
			bdsubunit.deleteAll();
		}
		super.deleteMbo(conn, mbo);
	}

}
