/*
 * Record-key strategy keyed on procnum with orgid and siteid. The three source names pair by index
 * with recordkey, orgid and siteid, and plusgproc is the only linked application.
 */
package psdi.plusg.app.common.strategy;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PlusGOperatingProcedureRecKeyStrategy implements PlusGIRecKeyStrategy  {

	@Override
	public String[] getSourceFields() {
		String[] sourceFields = {"procnum","orgid","siteid"};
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
		String[] appLink = {"plusgproc"};
		return appLink;
	}

}
