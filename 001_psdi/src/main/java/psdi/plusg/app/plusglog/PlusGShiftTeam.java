/*
 * A team member row of a shift log. On add it takes the owner's shift log id, and on init its
 * read-only flag follows the owner's read-only status. Deletion is refused while that status
 * holds.
 */
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PlusGShiftTeam extends Mbo implements PlusGShiftTeamRemote {

	public PlusGShiftTeam(MboSet mboset) throws RemoteException {
		super(mboset);
	}

	public void add() throws MXException, RemoteException {
		super.add();
		MboRemote owner = this.getOwner();
		if (owner != null && owner instanceof PlusGShiftLogRemote) {
			this.setValue("shiftlogid", owner.getString("plusgshiftlogid"), 11L);
		}		
	}

	public void init() throws MXException {
		super.init();
		MboRemote owner = this.getOwner();
		if (owner != null && owner instanceof PlusGShiftLogRemote) {
			try {
				PlusGShiftLogRemote shiftLog = (PlusGShiftLogRemote)owner; 
				// The flag is set both ways, so a row becomes editable again once the owner's
				// status is no longer read-only.
				setFlag(READONLY, shiftLog.isMboInReadOnlyStatus());
			}
			catch (RemoteException ex) {
				throw new MXApplicationException("system", "remoteexception");
			}
		}
	}

	public void canDelete() throws MXException, RemoteException {
		// Unlike the spec record, the base checks run first here, so their errors take precedence
		// over the status error below.
		super.canDelete();
		try {
			MboRemote owner = this.getOwner();
			if (owner != null && owner instanceof PlusGShiftLogRemote) {
				PlusGShiftLogRemote shiftLog = (PlusGShiftLogRemote)owner; 
				if (shiftLog.isMboInReadOnlyStatus()) {
					Object args[] = { owner.getString("status") };
					if (BidiUtils.isBidiEnabled()) {
						args[0] = BidiUtils.buildAndPush(owner.getName(), "status", (String)args[0], owner.getUserInfo().getLangCode());
					}
					throw new MXApplicationException("plusglog", "shiftTeamNoDelete", args);					
				}
			}		
		}
		catch (RemoteException ex) {
			// Keeps the RemoteException as the cause, unlike the set's canAdd.
			throw new MXSystemException("system", "remoteexception", ex);
		}
	}

}
