/*
 * Precaution-id field for HAZARDPREC rows: when the owning PlusGHazard has ENVASPECT set, the
 * lookup is narrowed to precautions with plusgenvctrl = 1 and validation rejects a precaution
 * whose plusgenvctrl is false. Other records keep the base list and validation.
 */
package psdi.plusg.app.safety;

import java.rmi.RemoteException;

import psdi.app.safety.FldPrecautionId;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldPrecautionId extends FldPrecautionId {
	
	public PlusGFldPrecautionId(MboValue v) throws MXException {
		super(v);
		MboRemote mbo;
		String listCriteria = getListCriteria();
		mbo = getMboValue().getMbo();
		
		// The constructor may only throw MXException, so a RemoteException from the owner checks
		// is rethrown as system/remoteexception.
		try {
			if (mbo.getName().equals("HAZARDPREC") && mbo.getOwner() != null && mbo.getOwner() instanceof PlusGHazard) {
				if (!mbo.getOwner().getString("ENVASPECT").isEmpty() && mbo.getOwner().getBoolean("ENVASPECT")) {
					listCriteria = listCriteria + " and plusgenvctrl = 1";
				}
			}
		} catch (RemoteException e) {
			throw new MXApplicationException("system", "remoteexception");
		}
		this.setListCriteria(listCriteria);
	}

	@Override
	public void validate() throws MXException, RemoteException {
		MboRemote mbo = getMboValue().getMbo();
		if (!getMboValue().isNull() && mbo.getName().equals("HAZARDPREC")) {
			MboRemote precaution = null;
			MboSetRemote precautionSet = mbo.getMboSet("PRECAUTION");
			// Only the first related PRECAUTION row is checked; an empty set or an empty
			// plusgenvctrl passes.
			if (!precautionSet.isEmpty()) {
				precaution = precautionSet.getMbo(0);
				if (mbo.getOwner() != null && mbo.getOwner() instanceof PlusGHazard &&
					!mbo.getOwner().getString("ENVASPECT").isEmpty() && mbo.getOwner().getBoolean("ENVASPECT")) {
					if (!precaution.getString("plusgenvctrl").isEmpty() && !precaution.getBoolean("plusgenvctrl"))
						throw new MXApplicationException("plusghaz", "onlyEnvCtrlPrecautionAllowed");
				}
			}
		}
		super.validate();
	}
	    
	
	
}
