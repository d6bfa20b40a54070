/*
 * Inspection report record tied to a work order. A new report takes WONUM and SITEID from its
 * owning record. LOCATION and ASSETNUM become read-only once the report is no longer being added.
 * A report that carries a service request number cannot be deleted.
 */
package fpcc.app.f_inspreport;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CustF_InspReport extends Mbo {

	private static final long serialVersionUID = 1L;

	private static final String[] readOnlyField = { "LOCATION", "ASSETNUM" };

	public CustF_InspReport(MboSet ms) throws RemoteException {
		super(ms);
	}

	public void init() throws MXException {
		setFieldFlag(readOnlyField, READONLY, !(this.toBeAdded()));
		super.init();
	}

	public void add() throws MXException, RemoteException {
		super.add();
		MboRemote mbo = this.getOwner();
		this.setValue("WONUM", mbo.getString("WONUM"));
		this.setValue("SITEID", mbo.getString("SITEID"));
	}

	public void delete(long accessModifier) throws MXException, RemoteException {
		String srnum = this.getString("SRNUM");
		if (srnum != null && !srnum.equals("")) {
			// The SRNUM is passed as the parameter of the NoDeleteWithSR message, so the user sees
			// which request blocks the delete.
			throw new MXApplicationException("access", "NoDeleteWithSR", new Object[] { srnum });
		}
		super.delete(accessModifier);
	}
}
