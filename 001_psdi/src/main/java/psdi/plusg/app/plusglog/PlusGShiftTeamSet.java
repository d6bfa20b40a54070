/*
 * Set of shift team members. It builds PlusGShiftTeam rows and refuses to add rows while the
 * owning shift log reports a read-only status.
 */
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGShiftTeamSet extends MboSet implements  PlusGShiftTeamSetRemote {

    public PlusGShiftTeamSet(MboServerInterface ms) throws RemoteException {
          super(ms);
    }
    
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
          Mbo mbo = new PlusGShiftTeam(ms);
        return mbo;
    }

    public void canAdd() throws MXException {
        MboRemote owner = this.getOwner();
        if (owner != null && owner instanceof PlusGShiftLogRemote) {
            try {
            	PlusGShiftLogRemote shiftLog = (PlusGShiftLogRemote)owner;
            	if (shiftLog.isMboInReadOnlyStatus()) {
            		// The error names the owner's status, reformatted for bidirectional text when
            		// enabled; a RemoteException becomes a system error without its cause.
            		String args[] = { owner.getString("status") }; 
					if (BidiUtils.isBidiEnabled()) {
						args[0] = BidiUtils.buildAndPush(owner.getName(), "status", args[0], owner.getUserInfo().getLangCode());
					}
            		throw new MXApplicationException("plusglog", "shiftTeamNoAdd", args);
            	}
            }
            catch (RemoteException ex) {
            	throw new MXApplicationException("system", "remoteexception");
            }
        }
        // The base add checks run only when the status check passes or the owner is not a shift
        // log.
        super.canAdd();
    }	

}
