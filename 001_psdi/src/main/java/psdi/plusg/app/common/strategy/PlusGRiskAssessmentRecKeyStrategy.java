/*
 * Record-key strategy keyed on riskassessnum, which pairs by index with recordkey alongside orgid
 * and siteid. Every getAppLink call returns a new one-element array naming plusgrsk.
 */
package psdi.plusg.app.common.strategy;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PlusGRiskAssessmentRecKeyStrategy implements PlusGIRecKeyStrategy {

	public String[] getSourceFields() {
		String[] sourceFields = {"riskassessnum","orgid","siteid"};
		return sourceFields;
	}

	public String[] getTargetFields() {
		String[] targetFields = {"recordkey","orgid","siteid"};
		return targetFields;
	}

	public String[] getAppLink(MboRemote mbo) throws RemoteException, MXException {
		String[] appLink = {"plusgrsk"};
		return appLink;
	}

}
