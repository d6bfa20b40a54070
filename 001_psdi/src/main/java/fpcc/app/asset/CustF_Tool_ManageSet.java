/*
 * Set for tool-management requests that creates CustF_Tool_Manage objects. Deleting a request
 * first marks all of its F_TOOL_MANAGE_LINE children for deletion, then deletes the request row
 * itself.
 */
package fpcc.app.asset;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

/**
 * Customer CustomMboSet;
 */
public class CustF_Tool_ManageSet extends CustomMboSet implements CustF_Tool_ManageSetRemote {

	private static final long serialVersionUID = 1L;

	public CustF_Tool_ManageSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return (Mbo) new CustF_Tool_Manage(ms);
	}
	
	protected void deleteMbo(Connection con, Mbo mbo) throws MXException,RemoteException, SQLException {
		MboSetRemote fToolManageLineSet = mbo.getMboSet("F_TOOL_MANAGE_LINE");
		// deleteAll is called only when the request has at least one line.
		if (!fToolManageLineSet.isEmpty()) {
			fToolManageLineSet.deleteAll();
		}
		super.deleteMbo(con, mbo);
  }

}
