/*
 * Person set that creates the customised person class, so its save-time workflow-owner check
 * applies to every person loaded through this set.
 */
package fpcc.app.person;

import java.rmi.RemoteException;

import psdi.app.person.PersonSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class CustPersonSet extends PersonSet implements CustPersonSetRemote {
	private static final long serialVersionUID = 1L;

	/**
	 * Called by the set for each new or fetched record.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CustPerson(ms);
	}
	
	public CustPersonSet(MboServerInterface ms) throws RemoteException, MXException {
		super(ms);
	}
}
