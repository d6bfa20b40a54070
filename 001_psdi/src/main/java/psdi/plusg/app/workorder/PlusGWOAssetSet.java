/*
 * Set of work order asset lines that builds each record as a PlusGWOAsset and refuses new lines
 * while the owning work order is locked or in a read-only status.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGWOAssetSet extends MboSet implements PlusGWOAssetSetRemote {

	public PlusGWOAssetSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusGWOAsset(ms);
	}

	public void canAdd() throws MXException {
		try {
			// The lock is checked first, so a locked work order reports CannotAddWOAsset even if
			// its status is also read-only.
			if (getOwner().getBoolean("plusglock")) {
				throw new MXApplicationException("plusgwo", "CannotAddWOAsset");
			}
			MboRemote woparent = getOwner();
			if (woparent instanceof PlusGWORemote) {
				PlusGWORemote pgwoobj = (PlusGWORemote) woparent;
				if (((PlusGWORemote) woparent).isMboInReadonlyStatus()) {
					String wostatus = pgwoobj.getString("status");
					if (BidiUtils.isBidiEnabled()) {
						wostatus = BidiUtils.buildAndPush(pgwoobj.getName(), "status", wostatus, pgwoobj.getUserInfo().getLangCode());
					}

					throw new MXApplicationException("plusgwoasset", "modifyWorkPackageNotAllowed", new Object[]{wostatus});
				}
			}
		} catch (RemoteException rex) {
			// canAdd only declares MXException, so remote failures are wrapped with the cause
			// attached.
			throw new MXApplicationException("system", "remoteexception", rex);
		}
		super.canAdd();
	}
}
