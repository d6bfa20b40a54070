/*
 * Record-key strategy using only stdactgrpnum, mapped to recordkey, with no orgid or siteid on
 * either side, and plusgstag as the linked application.
 */
package psdi.plusg.app.common.strategy;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PlusGStandardActionGroupRecKeyStrategy implements PlusGIRecKeyStrategy {

	public String[] getSourceFields() {
		String[] sourceFields = {"stdactgrpnum"};
		return sourceFields;
	}

	public String[] getTargetFields() {
		String[] targetFields = {"recordkey"};
		return targetFields;
	}

	public String[] getAppLink(MboRemote mbo) throws RemoteException, MXException {
		String[] appLink = {"plusgstag"};
		return appLink;
	}

}
