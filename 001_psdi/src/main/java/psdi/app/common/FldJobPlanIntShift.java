package psdi.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Domain for the interval shift field; the value must be an existing shift
 * of the same organization, and the lookup list is limited to that organization.
 */

public class FldJobPlanIntShift extends MAXTableDomain {

	public FldJobPlanIntShift(MboValue mbv) {
		super(mbv);
		setRelationship("shift", "shiftnum=:intshift and orgid=:orgid");
		setListCriteria("orgid=:orgid");
		setErrorMessage("calendar", "shiftnotexist");
	}

	/**
	 * The org filter is applied again each time a list is built. With no record, the constructor's
	 * criteria stays in force.
	 */
	public MboSetRemote getList() throws MXException, RemoteException {
		MboRemote jobplan = getMboValue().getMbo();

		if (jobplan != null) {
			setListCriteria("orgid = :orgid");
		}
		return super.getList();
	}
}
