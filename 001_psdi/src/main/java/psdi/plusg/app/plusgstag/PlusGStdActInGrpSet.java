/*
 * Records owned by a standard action group cannot be added while that owner reports a read-only
 * status. In that case the owner's status value goes into the error message. Otherwise the base
 * add checks decide.
 */
package psdi.plusg.app.plusgstag;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGStdActInGrpSet extends MboSet implements PlusGStdActInGrpSetRemote {

	public PlusGStdActInGrpSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms)
   throws MXException, RemoteException {
		return new PlusGStdActInGrp(ms);
	}
	
	public void canAdd() throws MXException{
		MboRemote owner = this.getOwner();
		if (owner instanceof PlusGStdActGrpRemote){
			try {
				if (((PlusGStdActGrpRemote) owner).isMboInReadOnlyStatus()){
					String[] params = new String[1];
					params[0] = owner.getString("status");
					if (BidiUtils.isBidiEnabled()){
						// With bidirectional text enabled, the status is wrapped for the user's
						// language before it goes into the message.
						params[0] = BidiUtils.buildAndPush("", "", params[0], owner.getUserInfo().getLangCode());
					}
					throw new MXApplicationException ("plusgstdactgrp", "cannotAddStatus", params);
				}
			} catch (RemoteException e) {
				// canAdd declares only MXException, so a remote failure is reported as a generic
				// system error instead.
				throw new MXApplicationException ("system", "remoteexception");
			}
		}
		super.canAdd();
	}

}
