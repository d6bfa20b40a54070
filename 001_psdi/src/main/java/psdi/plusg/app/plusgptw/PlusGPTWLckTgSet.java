/*
 * Collection for PLUSGPTWLCKTG records; getMboInstance makes each record it holds a PlusGPTWLckTg.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class PlusGPTWLckTgSet extends PlusGBasicMboSet implements PlusGPTWLckTgSetRemote {

	public PlusGPTWLckTgSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}
	
	

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		// The set calls this for each record it loads or adds, so the field locking and validation
		// apply to all of them.
		return new PlusGPTWLckTg(ms);
	}

}
