/*
 * Looks up and links an operational action's record number against the table of the record it came
 * from. The constructor registers, for each origin table, which action attributes map to which key
 * columns of that table. getAppLink then picks the application to open from the action's class
 * value. The class is tested against each class domain's value in a fixed order, and the first
 * match wins.
 */
package psdi.plusg.app.plusgopact;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldOperActionRecordNum extends MAXTableDomain {

	public PlusGFldOperActionRecordNum(MboValue mbv) throws MXException {
		super(mbv);
		// Permits are matched only on record number and site, against permitworknum.
		this.setKeyMap("PLUSGPERMITWORK", new String[] {"recnum","siteid"}, new String[] {"permitworknum","siteid"});
		// The four work-order-based tables share a three-part key, so the action's class must also
		// equal woclass, not just the number and site.
		String[] mboKey = {"recnum","class", "siteid"};
		String[] domainKey = {"wonum","woclass", "siteid"};
		this.setKeyMap("PLUSGBYP", mboKey, domainKey);
		this.setKeyMap("WORKORDER", mboKey, domainKey);
		this.setKeyMap("PLUSGMOC", mboKey, domainKey);
		this.setKeyMap("PLUSGACT", mboKey, domainKey);
		this.setKeyMap("PLUSGRISKASSESS", new String[] {"recnum","siteid"}, new String[] {"riskassessnum","siteid"});
		this.setKeyMap("PLUSGCERT", new String[] {"recnum","siteid"}, new String[] {"certnum","siteid"});
		this.setKeyMap("ASSET", new String[] {"recnum","siteid"}, new String[] {"assetnum","siteid"});
		this.setKeyMap("LOCATIONS", new String[] {"recnum","siteid"}, new String[] {"location","siteid"});
		this.setKeyMap("PROBLEM", new String[] {"recnum","siteid"}, new String[] {"ticketid","siteid"});
	}

	public String[] getAppLink() throws MXException, RemoteException {
		Mbo m = getMboValue().getMbo();
		// With no class the target application cannot be narrowed, so all eleven candidate
		// applications are returned.
		if (m.isNull("class")) {
			return new String[] {"plusgptw","plusgbyp","plusgmoc","plusgwo","plusgcert","plusgrsk","plusgass","plusgloc","plusginv","plusgact","plusgiso"};
		}
		
		// Each test turns an internal value into the external synonym value of that domain and
		// compares it ignoring case; for example, PLUSGBYP in WOCLASS.
		if (m.getString("class").equalsIgnoreCase(getTranslator().toExternalDefaultValue("WOCLASS", "PLUSGBYP", m))) {
			return new String[] {"plusgbyp"};
		}
		if (m.getString("class").equalsIgnoreCase(getTranslator().toExternalDefaultValue("PLUSGPTWCLASS", "PLUSGPTW", m))) {
			return new String[] {"plusgptw"};
		}
		// PLUSGISO is a second internal value in the permit class domain, and it links to its own
		// application.
		if (m.getString("class").equalsIgnoreCase(getTranslator().toExternalDefaultValue("PLUSGPTWCLASS", "PLUSGISO", m))) {
			return new String[] {"plusgiso"};
		}
		if (m.getString("class").equalsIgnoreCase(getTranslator().toExternalDefaultValue("WOCLASS", "PLUSGMOC", m))) {
			return new String[] {"plusgmoc"};
		}
		if (m.getString("class").equalsIgnoreCase(getTranslator().toExternalDefaultValue("WOCLASS", "WORKORDER", m))) {
			return new String[] {"plusgwo"};
		} 
		if (m.getString("class").equalsIgnoreCase(getTranslator().toExternalDefaultValue("PLUSGRISKCLASS", "PLUSGRISK", m))) {
			return new String[] {"plusgrsk"};
		} 
		if (m.getString("class").equalsIgnoreCase(getTranslator().toExternalDefaultValue("PLUSGCERTCLASS", "PLUSGCERT", m))) {
			return new String[] {"plusgcert"};
		}
		if (m.getString("class").equalsIgnoreCase(getTranslator().toExternalDefaultValue("PLUSGASSETCLASS", "PLUSGASS", m))) {
			return new String[] {"plusgass"};
		}
		if (m.getString("class").equalsIgnoreCase(getTranslator().toExternalDefaultValue("PLUSGLOCATIONCLASS", "PLUSGLOC", m))) {
			return new String[] {"plusgloc"};
		}
		if (m.getString("class").equalsIgnoreCase(getTranslator().toExternalDefaultValue("PLUSGINVESTCLASS", "PLUSGINV", m))) {
			return new String[] {"plusginv"};
		}
		if (m.getString("class").equalsIgnoreCase(getTranslator().toExternalDefaultValue("PLUSGACTTRACKCLASS", "PLUSGACT", m))) {
			return new String[] {"plusgact"};
		}		
		// A class that matches none of the tests falls back to the inherited link lookup.
		return super.getAppLink();
	}
}
