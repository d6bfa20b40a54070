/*
 * Collection whose getMboInstance makes each record it holds a PlusGPerWorkCFW, so the numbering
 * and read-only rules apply to them.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class PlusGPerWorkCFWSet extends PlusGBasicMboSet implements PlusGPerWorkCFWSetRemote {

	public PlusGPerWorkCFWSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusGPerWorkCFW(ms);
	}

}
