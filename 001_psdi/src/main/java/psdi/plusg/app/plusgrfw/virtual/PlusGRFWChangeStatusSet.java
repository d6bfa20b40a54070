/*
 * Non-persistent change-status set for RFW records: each row is a PlusGRFWChangeStatus, and
 * getMboIntoSet chooses which RFW set the inherited status change works on, either a fresh query
 * for one record or the owner's own set.
 */
package psdi.plusg.app.plusgrfw.virtual;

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

public class PlusGRFWChangeStatusSet extends ChangeStatusSet implements
				NonPersistentMboSetRemote {

	public PlusGRFWChangeStatusSet(MboServerInterface ms)
					throws MXException, RemoteException {
		super(ms);
	}
	
	protected Mbo getMboInstance(MboSet ms) throws MXException,
					RemoteException { 
		return new PlusGRFWChangeStatus(ms);
	}


	protected MboSetRemote getMboIntoSet(MboRemote mbo)
					throws MXException, RemoteException {
		// A non-empty selection on the record's set counts as coming from a list; a null or empty
		// selection means the owner's current set is used.
		Vector v = mbo.getThisMboSet().getSelection();
		boolean fromList = (v != null) && (!(v.isEmpty()));
		MboSetRemote pS = null;
		if (fromList) {
			pS = getMboServer().getMboSet("PLUSGRFW", getUserInfo());
			String whereClause = new SqlFormat(mbo,
							"plusgrfwid = :plusgrfwid").format();
			pS.setWhere(whereClause);
		} else {
			pS = getOwner().getThisMboSet();
		}
		return pS;
	}

	protected void changeMboStatus(MboRemote plusgSup,
					MboRemote plusgChStatus) throws MXException, RemoteException {
		super.changeMboStatus(plusgSup, plusgChStatus);
	}
}
