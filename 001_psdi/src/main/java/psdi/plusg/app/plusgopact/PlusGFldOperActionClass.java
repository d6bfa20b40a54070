/*
 * Supplies the pick list for an operational action's class attribute. Its validate body is empty,
 * so this class adds no check of its own.
 */
package psdi.plusg.app.plusgopact;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusGFldOperActionClass extends MboValueAdapter {

	public PlusGFldOperActionClass(MboValue mbv) throws MXException,
			RemoteException {
		super(mbv);
	}

	public void validate() throws MXException, RemoteException {
	}

	public boolean hasList() {
		return true;
	}

	public MboSetRemote getList() throws MXException, RemoteException {
		
		// The list holds the synonym domain rows of eight class domains, combined in one set named
		// $operActClassSet.
		return mboValue.getMbo().getMboSet("$operActClassSet", "SYNONYMDOMAIN", "domainid in ('PLUSGPTWCLASS','WOCLASS','PLUSGRISKCLASS', 'PLUSGCERTCLASS', 'PLUSGASSETCLASS', 'PLUSGLOCATIONCLASS','PLUSGINVESTCLASS', 'PLUSGACTTRACKCLASS')");
	}
}
