/*
 * Record-key strategy keyed on pertypenum, orgid and siteid, mapped by position to recordkey,
 * orgid and siteid. getAppLink always returns the one-element array holding plusgpct.
 */
package psdi.plusg.app.common.strategy;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PlusGPermitCertificateTypeRecKeyStrategy implements
PlusGIRecKeyStrategy {

	public String[] getSourceFields() {
		String[] sourceFields = {"pertypenum","orgid","siteid"};
		return sourceFields;
	}

	public String[] getTargetFields() {
		String[] targetFields = {"recordkey","orgid","siteid"};
		return targetFields;
	}

	public String[] getAppLink(MboRemote mbo) throws RemoteException, MXException {
		String[] appLink = {"plusgpct"};
		return appLink;
	}

}
