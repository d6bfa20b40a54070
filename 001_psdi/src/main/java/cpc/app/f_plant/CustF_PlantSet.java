/*
 * Set class for plant records that creates CustF_Plant objects. When a plant row is deleted, it
 * also deletes that plant's related F_DEPT rows.
 */
package cpc.app.f_plant;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

public class CustF_PlantSet extends CustomMboSet implements CustF_PlantSetRemote {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 * @param ms the mboserverinterface that this mboset is on
	 * @throws RemoteException
	 */
	public CustF_PlantSet(MboServerInterface ms) throws RemoteException	{
		super(ms);
	}
	
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CustF_Plant(ms);
	}
	/**
	 * 删除关联的部门
	 */
	@Override
	protected void deleteMbo(Connection con, Mbo mbo) throws MXException,
			RemoteException, SQLException {
		super.deleteMbo(con, mbo);
		// The department rows are fetched after the plant's own delete. deleteAll is called only
		// when the related set is non-null and holds rows.
		MboSetRemote f_dept = mbo.getMboSet("F_DEPT");
		if (f_dept!=null&&!f_dept.isEmpty())
		{
			f_dept.deleteAll();
		}
	}
	
	
}
