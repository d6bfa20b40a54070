/*
 * Record-key strategy for tickets whose linked application depends on the record's class. It
 * defines no source or target fields and returns null for both lists rather than empty arrays.
 */
package psdi.plusg.app.common.strategy;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusg.util.PlusGUtil;
import psdi.util.MXException;

public class PlusGTicketRecKeyStrategy implements PlusGIRecKeyStrategy {

	public String[] getSourceFields() {
		String[] sourceFields = null;
		return sourceFields;
	}

	public String[] getTargetFields() {
		String[] targetFields = null;
		return targetFields;
	}

	public String[] getAppLink(MboRemote mbo) throws RemoteException, MXException {
		String[] appLink = null;
		String defect = PlusGUtil.getExternalValue("TKCLASS", "DEFECT", mbo);
		String inv = PlusGUtil.getExternalValue("TKCLASS", "INVESTIGATION", mbo);

		String tclass = mbo.getString("class");
		// The record's class is compared with the two looked-up values. A match on the DEFECT
		// value gives plusgdef, a match on the INVESTIGATION value gives plusginv, and any other
		// class leaves appLink null.
		if(tclass.equals(defect)) {
			String[] def = {"plusgdef"};
			appLink = def;
		}
		else if(tclass.equals(inv)) {
			String[] ia = {"plusginv"};
			appLink = ia;
		}
		return appLink;
	}

}
