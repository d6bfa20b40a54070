/*
 * Record-key strategy keyed on policynum, orgid and siteid. Each method returns a constant array,
 * so no result depends on object state or on the record passed to getAppLink.
 */
package psdi.plusg.app.common.strategy;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PlusGOperatingPolicyRecKeyStrategy implements
PlusGIRecKeyStrategy  {

	@Override
	public String[] getSourceFields() {
		String[] sourceFields = {"policynum","orgid","siteid"};
		return sourceFields;
	}

	@Override
	public String[] getTargetFields() {
		String[] targetFields = {"recordkey","orgid","siteid"};
		return targetFields;
	}

	@Override
	public String[] getAppLink(MboRemote mbo) throws RemoteException,
	MXException {
		String[] appLink = {"plusgpol"};
		return appLink;
	}

}
