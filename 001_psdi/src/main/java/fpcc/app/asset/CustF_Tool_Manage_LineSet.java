/*
 * Set for tool-management lines that creates a CustF_Tool_Manage_Line for each row. The line rules
 * in that class therefore apply to every loaded or added line.
 */
package fpcc.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

/**
 * Customer CustomMboSet;
 */
public class CustF_Tool_Manage_LineSet extends CustomMboSet implements CustF_Tool_Manage_LineSetRemote {

	private static final long serialVersionUID = 1L;

	public CustF_Tool_Manage_LineSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return (Mbo) new CustF_Tool_Manage_Line(ms);
	}

}
