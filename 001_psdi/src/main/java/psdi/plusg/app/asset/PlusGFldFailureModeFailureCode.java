/*
 * Failure code field limited to top-level failure list entries, those whose parent is null. While
 * the failure code is empty, problemcode is cleared and read-only; once it has a value,
 * problemcode is editable, both on load and on change.
 */
package psdi.plusg.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldFailureModeFailureCode extends MAXTableDomain {
	public PlusGFldFailureModeFailureCode(MboValue paramMboValue)
			throws MXException {
		super(paramMboValue);
		setRelationship("FAILURELIST",
				"failurecode=:failurecode and orgid=:orgid");
		setListCriteria("parent is null");
		setLookupKeyMapInOrder(new String[] { "failurecode" },
				new String[] { "failurecode" });
	}

	public void init() throws MXException, RemoteException {
		// On load, an empty failure code also nulls problemcode, so a stored problem code without
		// a failure code is cleared.
		if (getMboValue().isNull()) {
			getMboValue("problemcode").setValueNull();
			getMboValue("problemcode").setFlag(READONLY, true);
		} else {
			getMboValue("problemcode").setFlag(READONLY, false);
		}
	}

	public void action() throws MXException, RemoteException {
		super.action();
		if (getMboValue().isNull()) {
			getMboValue("problemcode").setValueNull();
			getMboValue("problemcode").setFlag(READONLY, true);
		} else {
			getMboValue("problemcode").setFlag(READONLY, false);
		}
	}
}
