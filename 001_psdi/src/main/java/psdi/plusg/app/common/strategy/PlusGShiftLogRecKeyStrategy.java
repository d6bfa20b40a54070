/*
 * Record-key strategy keyed on shiftnum, orgid and siteid, mapped by position onto recordkey,
 * orgid and siteid. getAppLink returns plusglog whatever record is given.
 */
package psdi.plusg.app.common.strategy;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PlusGShiftLogRecKeyStrategy implements PlusGIRecKeyStrategy  {

	@Override
	public String[] getSourceFields() {
		// Built anew on each call, so a caller that changes the returned array does not affect
		// later calls.
		String[] sourceFields = {"shiftnum","orgid","siteid"};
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
		String[] appLink = {"plusglog"};
		return appLink;
	}

}
