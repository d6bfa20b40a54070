package psdi.plusg.app.plusgrsk;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Hazard & Risk Assessment Team.
 * 
 * 
 */
public class PlusGRiskTeamSet extends PlusGBasicMboSet implements PlusGRiskTeamSetRemote {

	/**
	 * Constructor for Hazard & risk assessment team related information class Risktreamset Mboset.
	 * @param ms
	 * @throws RemoteException
	 * 
	 */
	public PlusGRiskTeamSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Creates a new PlusGRiskTeam for this set
	 * 
	 * 
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		// Every record this set creates is a PlusGRiskTeam, so each new member takes its owner's
		// assessment id on add.
		return new PlusGRiskTeam(ms);
	}

}
