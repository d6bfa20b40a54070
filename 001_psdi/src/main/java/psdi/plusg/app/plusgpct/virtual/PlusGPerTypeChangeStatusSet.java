/*
 * Non-persistent change-status set for per-type records. getMboIntoSet chooses the records a
 * status change works on, and getMboInstance makes PlusGPerTypeChangeStatus rows.
 */
package psdi.plusg.app.plusgpct.virtual;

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

public class PlusGPerTypeChangeStatusSet extends ChangeStatusSet implements NonPersistentMboSetRemote {
	public PlusGPerTypeChangeStatusSet(MboServerInterface ms) throws RemoteException, MXException {
		super(ms);
	}

	protected MboSetRemote getMboIntoSet(MboRemote parentMbo)
			throws MXException, RemoteException {
		MboSetRemote mboset = null;
		Vector selectedMbos = parentMbo.getThisMboSet().getSelection();
		// A null or empty selection both count as no selection.
		boolean hasSelectedMbos = selectedMbos != null && !selectedMbos.isEmpty();

		if (hasSelectedMbos) {
			mboset = this.getMboServer().getMboSet("PLUSGPERTYPE", this.getUserInfo());
			// The where clause binds plusgpertypeid from parentMbo, so the new PLUSGPERTYPE set
			// holds just that one record rather than every selected one.
			SqlFormat sqf = new SqlFormat(parentMbo, "plusgpertypeid = :plusgpertypeid");
			mboset.setWhere(sqf.format());
		}
		else {
			// no selection, so run it on the original set
			MboRemote owner = this.getOwner();
			// Reuses the owner's own set as it stands, with no new query.
			mboset = owner.getThisMboSet();
		}
		return mboset;
	}
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusGPerTypeChangeStatus(ms);
	}
}
