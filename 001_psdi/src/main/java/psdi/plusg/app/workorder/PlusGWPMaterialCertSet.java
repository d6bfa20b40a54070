/*
 * Set of material certificate rows that blocks additions while the governing work order is in a
 * read-only status. canAdd runs the base checks first, then walks up the owner chain to find a
 * PlusGWO.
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

public class PlusGWPMaterialCertSet extends MboSet implements PlusGWPMaterialCertSetRemote {
	private static final long serialVersionUID = 7909640780555407739L;

	public PlusGWPMaterialCertSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	@Override
	protected  Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return (Mbo)new PlusGWPMaterialCert(ms);
	}

	@Override
	public void canAdd() throws MXException
	{	
		super.canAdd();
	  try
		{
			MboRemote owner = getOwner().getOwner();
			MboRemote regulation = null;
			// If the material's owner is a PlusGWO it is used directly; otherwise the check tries
			// one owner level higher.
			if (owner instanceof PlusGWO) { // Work Order Material certificates
				regulation = owner;
			}
			else {
				regulation = owner.getOwner();
			}
			PlusGWORemote workorder = null;
			// When neither level is a PlusGWO, no status check applies and the add goes ahead.
			if (regulation instanceof PlusGWO) {
				workorder = (PlusGWORemote)regulation;
				if (workorder.isMboInReadonlyStatus()) {
					// The message carries the work order's displayed status, wrapped for
					// bidirectional text when that is enabled.
					String[] parms = { regulation.getString("status"), };
					if(BidiUtils.isBidiEnabled())
					{
						parms[0] = BidiUtils.buildAndPush(regulation.getName(), "status", parms[0], regulation.getUserInfo().getLangCode());
					}
					throw new MXApplicationException("plusgsystem", "cannotAddStatus", parms);
				}
			}
		}
		catch(RemoteException exception)
		{
			throw new MXApplicationException("system", "remoteexception");
		}	
	}
}
