/*
 * Supplies the pick list for an operational action's status attribute. Its validate body is empty,
 * so this class adds no check of its own.
 */
package psdi.plusg.app.plusgopact;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusGFldOperActionStatus extends MboValueAdapter {

	public PlusGFldOperActionStatus(MboValue mbv) throws MXException,
			RemoteException {
		super(mbv);
	}

	public void validate() throws MXException, RemoteException {
	}

	public boolean hasList() {
		return true;
	}

	public MboSetRemote getList() throws MXException, RemoteException {
		// Rows from six status domains are combined in one synonym set named $operActStatusSet.
		return mboValue.getMbo().getMboSet("$operActStatusSet", "SYNONYMDOMAIN", "domainid in ('PLUSGPERWORKSTATUS','WOSTATUS','PLUSGCERTSTATUS','PLUSGRISKSTATUS', 'LOCASSETSTATUS', 'PROBLEMSTATUS')");
		
	}
}
