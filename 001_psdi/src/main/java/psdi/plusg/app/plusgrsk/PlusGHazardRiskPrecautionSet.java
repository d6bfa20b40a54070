/*
 * Holds the precaution rows of a hazard risk, creating each as a PlusGHazardRiskPrecaution, and
 * guards adding new ones. canAdd refuses while the owning hazard risk is read-only, reporting the
 * grandparent's status, and asks the user to select a hazard when the owner is a zombie.
 */
package psdi.plusg.app.plusgrsk;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGHazardRiskPrecautionSet extends MboSet implements PlusGHazardRiskPrecautionSetRemote{

	public PlusGHazardRiskPrecautionSet(MboServerInterface ms) throws RemoteException {
		super(ms);

	}
	
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusGHazardRiskPrecaution(ms);
	}
	
	public void canAdd() throws MXException {
		MboRemote riskbasemodelMbo, mbo = getOwner();
		try {
			// A zombie owner means no real hazard row is selected. With no owner, or an owner of
			// another type, only the base canAdd applies; remote failures are rewrapped since
			// canAdd declares only MXException.
			riskbasemodelMbo = mbo != null ? mbo.getOwner() : null;
			if (mbo != null && !mbo.isZombie() && mbo instanceof PlusGHazardRiskRemote) {
				try {
					if (((PlusGHazardRiskRemote)mbo).isMboInReadOnlyStatus()) {
						String dupStatus = riskbasemodelMbo.getString("status");
						Object errorMsgParams[] = { dupStatus};
						if (BidiUtils.isBidiEnabled()) {
							errorMsgParams[0] = BidiUtils.buildAndPush(riskbasemodelMbo.getName(), "status", (String) errorMsgParams[0],riskbasemodelMbo.getUserInfo().getLangCode());
						}
						throw new MXApplicationException("plusgsystem", "cannotAddStatus", errorMsgParams);
					}
				} catch (RemoteException e) {
					throw new MXApplicationException("system", "remoteexception");			
				}
			} else if (mbo != null && mbo.isZombie()) {
				throw new MXApplicationException("plusgrsk", "mustSelectHazard");
			}
		} catch (RemoteException e) {
			throw new MXApplicationException("system", "remoteexception");			
		}
		
		super.canAdd();
	}
}
