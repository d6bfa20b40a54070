/*
 * Gives benefit records a fixed record-key strategy: three source fields map by position onto
 * three target fields, with one linked application.
 */
package psdi.plusg.app.common.strategy;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PlusGBenefitRecKeyStrategy implements PlusGIRecKeyStrategy {

	public String[] getSourceFields() {
		// bennum at index 0 pairs with recordkey at index 0, while orgid and siteid keep their own
		// names on both sides.
		String[] sourceFields = {"bennum","orgid","siteid"};
		return sourceFields;
	}

	public String[] getTargetFields() {
		String[] targetFields = {"recordkey","orgid","siteid"};
		return targetFields;
	}

	public String[] getAppLink(MboRemote mbo) throws RemoteException, MXException {
		String[] appLink = {"plusgben"};
		return appLink;
	}

}
