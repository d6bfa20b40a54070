/*
 * Set for tool-manage records: it builds each row as CustF_Tool_Manage and deletes a record's
 * lines along with it.
 */
package cpc.app.asset;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

public class CustF_Tool_ManageSet extends CustomMboSet implements CustF_Tool_ManageSetRemote {

	private static final long serialVersionUID = 1L;

	public CustF_Tool_ManageSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}
	
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CustF_Tool_Manage(ms);
	}
	
	/**
	 * Lines in F_TOOL_MANAGE_LINE are marked for deletion before the header is deleted, so no line
	 * is left without its header. An empty line set is skipped.
	 */
	@Override
	protected void deleteMbo(Connection con, Mbo mbo) throws MXException, RemoteException, SQLException {
		MboSetRemote fToolManageLineSet = mbo.getMboSet("F_TOOL_MANAGE_LINE");
		if (!fToolManageLineSet.isEmpty()) {
			fToolManageLineSet.deleteAll();
		}
		super.deleteMbo(con, mbo);
	}
}
