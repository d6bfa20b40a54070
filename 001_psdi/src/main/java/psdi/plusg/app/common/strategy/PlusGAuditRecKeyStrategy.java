/*
 * Describes audit records as a record-key strategy: paired source and target field lists plus one
 * fixed linked application, plusgaudit.
 */
package psdi.plusg.app.common.strategy;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PlusGAuditRecKeyStrategy implements PlusGIRecKeyStrategy  {

	@Override
	public String[] getSourceFields() {
		// The entries line up by position with getTargetFields, so auditnum pairs with recordkey.
		// A new array is built on each call.
		String[] sourceFields = {"auditnum","orgid","siteid"};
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
		String[] appLink = {"plusgaudit"};
		return appLink;
	}

}
