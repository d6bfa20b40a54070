/*
 * Change set whose factory builds PlusGWOChange records.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WOChangeSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGWOChangeSet extends WOChangeSet implements
		PlusGWOChangeSetRemote {

	public PlusGWOChangeSet(MboServerInterface ms) throws MXException,
			RemoteException {
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException,
			RemoteException {
		// Each record made here gets the related-record delete check.
		return new PlusGWOChange(ms);
	}

}
