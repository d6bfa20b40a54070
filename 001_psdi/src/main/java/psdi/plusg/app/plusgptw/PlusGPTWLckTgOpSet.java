/*
 * Collection for PLUSGPTWLCKTGOP records; getMboInstance makes every record it holds a
 * PlusGPTWLckTgOp.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class PlusGPTWLckTgOpSet extends PlusGBasicMboSet implements PlusGPTWLckTgOpSetRemote {

	
	public PlusGPTWLckTgOpSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}
	
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		// Called by the set for each record it loads or adds.
		return new PlusGPTWLckTgOp(ms);
	}

}
