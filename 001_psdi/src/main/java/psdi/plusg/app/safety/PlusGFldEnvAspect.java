/*
 * Validates a flag on a hazard record: when the record is a PlusGHazard whose ENVASPECT is set,
 * each related PRECAUTION row must have plusgenvctrl set or empty, or an error is raised before
 * the base validation runs.
 */
package psdi.plusg.app.safety;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldEnvAspect extends MboValueAdapter {

	public PlusGFldEnvAspect(MboValue mbv) {
		super(mbv);
	}

	public void validate() throws MXException, RemoteException {
		MboRemote mbo = getMboValue().getMbo();
		if (!getMboValue().isNull()) {
			// The isEmpty check keeps getBoolean from being read on an empty ENVASPECT.
			if (mbo != null && mbo instanceof PlusGHazard && !mbo.getString("ENVASPECT").isEmpty() && mbo.getBoolean("ENVASPECT")) {
				MboSetRemote precationSet = mbo.getMboSet("PRECAUTION");
				MboRemote precaution = null;
				for(int i = 0; i < precationSet.count(); i++) {
					precaution = precationSet.getMbo(i);
					// An empty plusgenvctrl is skipped, so only an explicit false fails; the first
					// such row stops the loop.
					if (!precaution.getString("plusgenvctrl").isEmpty() && !precaution.getBoolean("plusgenvctrl")) {
						throw new MXApplicationException("plusghaz", "onlyEnvCtrlPrecautionAllowed");
					}
				}
			}
		}
		super.validate();
	}
}
