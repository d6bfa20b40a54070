/*
 * Set of permit work records built on PlusGBasicMboSet; its only own logic is that every record it
 * creates is a PlusGPermitWork.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGPermitWorkSet extends PlusGBasicMboSet implements PlusGPermitWorkSetRemote {

	public PlusGPermitWorkSet(MboServerInterface ms) throws RemoteException {
		super(ms);
		
	}
	
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusGPermitWork(ms);
	}
}
