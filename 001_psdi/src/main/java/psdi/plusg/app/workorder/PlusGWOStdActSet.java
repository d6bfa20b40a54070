/*
 * Set of standard actions whose factory method makes every record a PlusGWOStdAct; all other
 * behaviour comes from PlusGBasicMboSet.
 */
package psdi.plusg.app.workorder;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGWOStdActSet extends PlusGBasicMboSet implements PlusGWOStdActSetRemote{

	public PlusGWOStdActSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException,RemoteException {
		return new PlusGWOStdAct(ms);
	}
	
}
