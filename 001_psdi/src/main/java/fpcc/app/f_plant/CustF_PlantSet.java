/*
 * Builds the set of plant records, creating each member as a CustF_Plant so its field locks apply.
 * When a plant is deleted, every record reached through its F_DEPT relationship is deleted as
 * well.
 */
package fpcc.app.f_plant;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

public class CustF_PlantSet extends CustomMboSet implements CustF_PlantSetRemote
//---------------------------------------------------------------
{
	private static final long serialVersionUID = 1L;

	public CustF_PlantSet(MboServerInterface ms) throws RemoteException
	//---------------------------------------------------------------
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	//---------------------------------------------------------------
	{
		CustF_Plant CustF_Plant = new CustF_Plant(ms);
		return CustF_Plant;
	}

	/**
	 * 增加级联删除功能
	 */
	protected void deleteMbo(Connection con, Mbo mbo) throws MXException, RemoteException, SQLException
	//---------------------------------------------------------------
	{
		// The plant row is deleted first. The F_DEPT set is then taken from the same mbo and
		// emptied with deleteAll. A null or empty set is skipped, so a plant with no departments
		// deletes alone.
		super.deleteMbo(con, mbo);
		MboSetRemote f_dept = mbo.getMboSet("F_DEPT");
		if(f_dept != null && !f_dept.isEmpty())
		{
			f_dept.deleteAll();
		}
	}

}
