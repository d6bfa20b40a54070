/*
 * Record-key strategy with a single key field and no org or site columns: solution maps to
 * recordkey, and the linked application is also named solution.
 */
package psdi.plusg.app.common.strategy;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PlusGSolutionRecKeyStrategy implements PlusGIRecKeyStrategy  {

	@Override
	public String[] getSourceFields() {
		String[] sourceFields = {"solution"};
		return sourceFields;
	}

	@Override
	public String[] getTargetFields() {
		String[] targetFields = {"recordkey"};
		return targetFields;
	}

	@Override
	public String[] getAppLink(MboRemote mbo) throws RemoteException,
	MXException {
		String[] appLink = {"solution"};
		return appLink;
	}

}
