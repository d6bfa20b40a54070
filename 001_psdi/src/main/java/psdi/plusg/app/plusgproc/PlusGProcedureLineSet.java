/*
 * Set of procedure lines that creates a PlusGProcedureLine for each row. Before any line is added,
 * it asks the owning procedure whether its status is read-only and, if so, refuses the addition
 * and shows the owner's status in the message. The line objects make the matching checks for
 * editing and deletion.
 */
package psdi.plusg.app.plusgproc;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGProcedureLineSet extends MboSet implements
		PlusGProcedureLineSetRemote {

	private static final long serialVersionUID = -8515742973953157248L;

	public PlusGProcedureLineSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException,
			RemoteException {
		return new PlusGProcedureLine(ms);
	}
	
	@Override
	public void canAdd() throws MXException {
		// When the set has no procedure owner, the status check is skipped and only the
		// framework's canAdd applies.
		MboRemote procMbo = getOwner();
		if (procMbo != null && procMbo instanceof PlusGProcedureRemote) {
			try {
				if (((PlusGProcedureRemote) procMbo).isMboInReadOnlyStatus()) {
					String[] params = new String[] { procMbo.getString("status") };
					params = BidiUtils.isBidiEnabled() ? new String[] { BidiUtils
							.buildAndPush(procMbo.getName(), "status", params[0],
									procMbo.getUserInfo().getLangCode()) }
							: params;
					throw new MXApplicationException("plusgsystem",
							"cannotAddStatus", params);
				}
			} catch (RemoteException re) {
				// canAdd declares only MXException, so RemoteException is turned into a generic
				// system error.
				throw new MXApplicationException("system",
						"remoteexception");
			}
		}
		super.canAdd();
	}

}
