/*
 * Fixed record-key strategy keyed on consqnum, with orgid but no siteid on either side, so each
 * field list holds two entries.
 */
package psdi.plusg.app.common.strategy;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PlusGConsqRecKeyStrategy implements PlusGIRecKeyStrategy  {

	@Override
	public String[] getSourceFields() {
		String[] sourceFields = {"consqnum","orgid"};
		return sourceFields;
	}

	@Override
	public String[] getTargetFields() {
		// Same length and order as the source list: consqnum pairs with recordkey and orgid with
		// orgid.
		String[] targetFields = {"recordkey","orgid"};
		return targetFields;
	}

	@Override
	public String[] getAppLink(MboRemote mbo) throws RemoteException,
	MXException {
		String[] appLink = {"plusgcon"};
		return appLink;
	}

}
