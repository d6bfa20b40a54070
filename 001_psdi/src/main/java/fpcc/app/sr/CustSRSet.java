/*
 * Service-request set that makes every record a CustSR. When a request is deleted, the set removes
 * the request's related F_WORK_REQUEST rows first.
 */
package fpcc.app.sr;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;

import psdi.app.ticket.SRSet;
import psdi.app.ticket.SRSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class CustSRSet extends SRSet implements SRSetRemote {
	private static final long serialVersionUID = 1L;
	public CustSRSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CustSR(ms);
	}

	protected void deleteMbo(Connection con, Mbo mbo) throws MXException, RemoteException, SQLException {

		// The related work-request rows are deleted before the base delete, so they go together
		// with the request.
		MboSetRemote workRequestSet = mbo.getMboSet("F_WORK_REQUEST");
		if (!workRequestSet.isEmpty()) {
			workRequestSet.deleteAll();
		}
		super.deleteMbo(con, mbo);
	}
}
