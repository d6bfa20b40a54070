/*
 * Fixed record-key strategy: permitworknum with orgid and siteid maps by position onto recordkey,
 * orgid and siteid, and the linked application is always plusgptw.
 */
package psdi.plusg.app.common.strategy;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PlusGPermitWorkRecKeyStrategy implements PlusGIRecKeyStrategy {

	public String[] getSourceFields() {
		String[] sourceFields = {"permitworknum","orgid","siteid"};
		return sourceFields;
	}

	public String[] getTargetFields() {
		String[] targetFields = {"recordkey","orgid","siteid"};
		return targetFields;
	}

	public String[] getAppLink(MboRemote mbo) throws RemoteException, MXException {
		String[] appLink = {"plusgptw"};
		return appLink;
	}

}
