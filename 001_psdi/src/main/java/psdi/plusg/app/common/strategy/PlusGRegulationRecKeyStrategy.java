/*
 * Record-key strategy keyed on regulationid. orgid and siteid carry across unchanged while
 * regulationid lands in recordkey, and plusgreg is returned as the linked application.
 */
package psdi.plusg.app.common.strategy;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PlusGRegulationRecKeyStrategy implements PlusGIRecKeyStrategy {

	public String[] getSourceFields() {
		String[] sourceFields = {"regulationid","orgid","siteid"};
		return sourceFields;
	}

	public String[] getTargetFields() {
		String[] targetFields = {"recordkey","orgid","siteid"};
		return targetFields;
	}

	public String[] getAppLink(MboRemote mbo) throws RemoteException, MXException {
		String[] appLink = {"plusgreg"};
		return appLink;
	}

}
