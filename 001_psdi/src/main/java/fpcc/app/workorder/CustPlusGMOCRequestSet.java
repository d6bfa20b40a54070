/*
 * Set of MOC change requests whose factory method builds each record as a CustPlusGMOCRequest.
 * Every row it creates therefore gets that class's save check, close-time propagation and copy
 * behaviour.
 */
package fpcc.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.plusg.app.workorder.PlusGMOCRequestSet;
import psdi.util.MXException;

public class CustPlusGMOCRequestSet extends PlusGMOCRequestSet implements CustPlusGMOCRequestSetRemote {

	private static final long serialVersionUID = 1L;

	public CustPlusGMOCRequestSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet mboSet) throws MXException, RemoteException {
	    return (new CustPlusGMOCRequest(mboSet));
	}

}
