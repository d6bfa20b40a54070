/*
 * Reacts to a change of a location's status by setting six check-box fields on the same location
 * record. The entered status is mapped through the LOCASSETSTATUS domain to its internal value,
 * and only that value picks the branch. On DECOMMISSIONED all six are forced true and locked; on
 * any other status the four remove/change flags end false and locked, and the two roll flags are
 * unlocked and cleared if they had been locked. An empty status leaves every flag untouched.
 */
package cpc.app.location.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldLocationChangeStatus extends psdi.app.location.virtual.FldLocationChangeStatus {
	public FldLocationChangeStatus(MboValue mbo) throws MXException, RemoteException {
		super(mbo);
	}

	public void action() throws MXException, RemoteException {
		// These access flags go on each setValue that forces a value, including on fields locked
		// here; the plain setValue calls are used only on fields just checked to be editable or
		// just unlocked.
		int intval = 11;
		MboRemote location = this.getMboValue().getMbo();
		if (!this.getMboValue().isNull()) {
			String cstatus = this.getMboValue().getString();
			// Comparing the internal value means a synonym of DECOMMISSIONED in the domain takes
			// this branch too.
			String status = this.getTranslator().toInternalString("LOCASSETSTATUS", cstatus);
			if (status.equalsIgnoreCase("DECOMMISSIONED")) {
				location.setValue("rolltoallchildren", true, intval);
				location.setFieldFlag("rolltoallchildren", READONLY, true);
				location.setValue("rolltoallequipment", true, intval);
				location.setFieldFlag("rolltoallequipment", READONLY, true);
				location.setValue("removefromallroutes", true, intval);
				location.setFieldFlag("removefromallroutes", READONLY, true);
				location.setValue("removefromalljp", true, intval);
				location.setFieldFlag("removefromalljp", READONLY, true);
				location.setValue("removefromactivesp", true, intval);
				location.setFieldFlag("removefromactivesp", READONLY, true);
				location.setValue("changepmstatus", true, intval);
				location.setFieldFlag("changepmstatus", READONLY, true);
			} else {
				if (!this.getMboValue("removefromallroutes").isReadOnly()) {
					location.setValue("removefromallroutes", false);
				}

				if (!this.getMboValue("removefromalljp").isReadOnly()) {
					location.setValue("removefromalljp", false);
				}

				if (!this.getMboValue("removefromactivesp").isReadOnly()) {
					location.setValue("removefromactivesp", false);
				}

				if (!this.getMboValue("changepmstatus").isReadOnly()) {
					location.setValue("changepmstatus", false);
				}

				// From here the four flags are read-only, so the checks below only catch values
				// left true while locked, e.g. after a switch from DECOMMISSIONED, where the
				// editable-only clears above were skipped.
				location.setFieldFlag("removefromallroutes", READONLY, true);
				location.setFieldFlag("removefromalljp", READONLY, true);
				location.setFieldFlag("removefromactivesp", READONLY, true);
				location.setFieldFlag("changepmstatus", READONLY, true);
				// Roll flags are reset only when found locked; editable ones keep the user's
				// choice.
				if (this.getMboValue("rolltoallchildren").isReadOnly()) {
					location.setFieldFlag("rolltoallchildren", READONLY, false);
					location.setValue("rolltoallchildren", false);
				}

				if (this.getMboValue("rolltoallequipment").isReadOnly()) {
					location.setFieldFlag("rolltoallequipment", READONLY, false);
					location.setValue("rolltoallequipment", false);
				}

				if (this.getMboValue("removefromallroutes").isReadOnly() && this.getMboValue("removefromallroutes").getBoolean()) {
					location.setValue("removefromallroutes", false, intval);
				}

				if (this.getMboValue("removefromalljp").isReadOnly() && this.getMboValue("removefromalljp").getBoolean()) {
					location.setValue("removefromalljp", false, intval);
				}

				if (this.getMboValue("removefromactivesp").isReadOnly() && this.getMboValue("removefromactivesp").getBoolean()) {
					location.setValue("removefromactivesp", false, intval);
				}

				if (this.getMboValue("changepmstatus").isReadOnly() && this.getMboValue("changepmstatus").getBoolean()) {
					location.setValue("changepmstatus", false, intval);
				}
			}
		}

	}
}
