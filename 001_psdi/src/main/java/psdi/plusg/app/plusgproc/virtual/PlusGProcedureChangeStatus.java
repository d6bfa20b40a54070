/*
 * Non-persistent row used by the procedure change-status set; it adds no logic to
 * NonPersistentMbo.
 */
package psdi.plusg.app.plusgproc.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;

public class PlusGProcedureChangeStatus extends NonPersistentMbo implements NonPersistentMboRemote {

	private static final long serialVersionUID = -8463254166730905762L;

	public PlusGProcedureChangeStatus(MboSet ms) throws RemoteException {
		super(ms);
	}

}
