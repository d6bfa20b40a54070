/*
 * Fixed record-key strategy keyed on certnum. It returns constant arrays that pair certnum, orgid
 * and siteid with recordkey, orgid and siteid, and links only to plusgcert.
 */
package psdi.plusg.app.common.strategy;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PlusGCertRecKeyStrategy implements PlusGIRecKeyStrategy {

	public String[] getSourceFields() {
		String[] sourceFields = {"certnum","orgid","siteid"};
		return sourceFields;
	}

	public String[] getTargetFields() {
		String[] targetFields = {"recordkey","orgid","siteid"};
		return targetFields;
	}

	public String[] getAppLink(MboRemote mbo) throws RemoteException, MXException {
		String[] appLink = {"plusgcert"};
		return appLink;
	}

}
