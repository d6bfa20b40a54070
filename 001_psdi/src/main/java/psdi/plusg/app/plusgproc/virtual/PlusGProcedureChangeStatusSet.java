/*
 * Non-persistent change-status set for procedures, built on ChangeStatusSet: its rows are
 * PlusGProcedureChangeStatus objects, and getMboIntoSet picks which procedure set the status
 * change is applied to.
 */
package psdi.plusg.app.plusgproc.virtual;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.app.common.virtual.ChangeStatusSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class PlusGProcedureChangeStatusSet extends ChangeStatusSet implements NonPersistentMboSetRemote {

	private static final long serialVersionUID = -3849439066917789801L;

	public PlusGProcedureChangeStatusSet(MboServerInterface ms) throws RemoteException, MXException {
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusGProcedureChangeStatus(ms);
	}

	@Override
	protected MboSetRemote getMboIntoSet(MboRemote parent) throws MXException, RemoteException {
		// Default target is the set the owning procedure belongs to, which is used when the
		// parent's set has no selection.
		MboSetRemote procSet = this.getOwner().getThisMboSet();
		Vector vecSelectedProcRecs = parent.getThisMboSet().getSelection();
		// with a selection, work on a fresh set limited to the given procedure
		if (vecSelectedProcRecs != null && !vecSelectedProcRecs.isEmpty()) {
			procSet = getMboServer().getMboSet("PLUSGPROCEDURE", this.getUserInfo());
			// SqlFormat fills :plusgprocedureid from the parent record, so the fresh set holds
			// only the rows that match the parent's id.
			procSet.setWhere(new SqlFormat(parent, "plusgprocedureid = :plusgprocedureid").format());
		}
		return procSet;

	}

}
