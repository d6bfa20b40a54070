/*
 * Record-key strategy for work orders: wonum, woclass and siteid map by position to recordkey,
 * class and siteid, and the linked application is chosen from the record's class.
 */
package psdi.plusg.app.common.strategy;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusg.util.PlusGUtil;
import psdi.util.MXException;

public class PlusGWorkOrderRecKeyStrategy implements
PlusGIRecKeyStrategy {

	public String[] getSourceFields() {
		String[] sourceFields = {"wonum", "woclass", "siteid"};
		return sourceFields;
	}

	public String[] getTargetFields() {
		String[] targetFields = {"recordkey", "class", "siteid"};
		return targetFields;
	}

	public String[] getAppLink(MboRemote mbo) throws RemoteException, MXException {
		String[] appLink = null;
		String imp = PlusGUtil.getExternalValue("WOCLASS", "IMPROVEMENT", mbo);
		String mcr = PlusGUtil.getExternalValue("WOCLASS", "MOC REQUEST", mbo);
		String moc = PlusGUtil.getExternalValue("WOCLASS", "MOC", mbo);
		String drl = PlusGUtil.getExternalValue("WOCLASS", "DRILLCOMP", mbo);
		String byp = PlusGUtil.getExternalValue("WOCLASS", "BYPASS", mbo);
		String tclass = mbo.getString("class");
		// The branches test the IMPROVEMENT, MOC REQUEST, MOC, DRILLCOMP and BYPASS values in that
		// order, and the first match wins. For example, a class equal to the MOC value yields
		// plusgmoc, and a class matching none of them leaves appLink null.
		if(tclass.equals(imp)) {
			String[] impg = {"plusgimp"};
			appLink = impg;
		}
		else if(tclass.equals(mcr)) {
			String[] mcrg = {"plusgmcr"};
			appLink = mcrg;
		}
		else if(tclass.equals(moc)) {
			String[] mocg = {"plusgmoc"};
			appLink = mocg;
		}
		else if(tclass.equals(drl)) {
			String[] drlg = {"plusgdrl"};
			appLink = drlg;
		}
		else if(tclass.equals(byp)) {
			String[] bypg = {"plusgbyp"};
			appLink = bypg;
		}
		return appLink;
	}

}
