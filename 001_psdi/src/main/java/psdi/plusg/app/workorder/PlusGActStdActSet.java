/*
 * Standard action set whose getMboInstance returns a PlusGActStdAct, so the companion-record
 * handling applies to every action this set creates.
 */
package psdi.plusg.app.workorder;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGActStdActSet extends PlusGBasicMboSet implements PlusGActStdActSetRemote {

	public PlusGActStdActSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusGActStdAct(ms);
	}
}
