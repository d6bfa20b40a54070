package psdi.plusg.app.plusgrsk;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * HSE Risk Assessment Review Action Item MBOSet PlusGRiskRevItemSet
 * 
 * 
 */
public class PlusGRiskRevItemSet extends PlusGBasicMboSet implements PlusGRiskRevItemSetRemote {

	/**
	 * Constructor for PlusGRiskRevItemSet class
	 * @param ms
	 * @throws RemoteException
	 * 
	 */
	public PlusGRiskRevItemSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Creates a new PlusGRiskRevItem for this set
	 * 
	 * 
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		// Every record this set creates is a PlusGRiskRevItem, so its add and canDelete rules
		// apply to all of them.
		return new PlusGRiskRevItem(ms);
	}

}
