/*
 * Holds review action records and builds each one as a PlusGRiskRevAct. canAdd runs the base
 * checks, then refuses new actions when the set's owner is a risk assessment and the set carries
 * the READONLY flag. It reports this with the assessment number and status.
 */
package psdi.plusg.app.plusgrsk;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * HSE Risk Assessment Review MBOSet PlusGRiskRevActSet
 * 
 * 
 */
public class PlusGRiskRevActSet extends PlusGBasicMboSet implements PlusGRiskRevActSetRemote {

	/**
	 * Constructor for PlusGRiskRevActSet class
	 * @param ms
	 * @throws RemoteException
	 * 
	 */
	public PlusGRiskRevActSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	@Override
	public void canAdd() throws MXException {
		// The base add checks run first, so their errors come before the read-only check below.
		super.canAdd();
		try {
			
			MboRemote owner = this.getOwner();
			if (owner != null && owner instanceof PlusGRiskAssessRemote
					&& isFlagSet(READONLY)) {
				Object[] params = { owner.getString("riskassessnum"),
						owner.getString("status") };
				// With bidirectional text enabled, each parameter is rebuilt for the owner's
				// attribute in the user's language.
				if (BidiUtils.isBidiEnabled()) {
					params[0] = BidiUtils.buildAndPush(owner.getName(),
							"riskassessnum", (String) params[0], owner
									.getUserInfo().getLangCode());
					params[1] = BidiUtils.buildAndPush(owner.getName(),
							"status", (String) params[1], owner.getUserInfo()
									.getLangCode());
				}
				throw new MXApplicationException("plusgrsk",
						"RiskRevActEdit", params);
			}
		} catch (RemoteException e) {
			// canAdd declares only MXException, so remote failures are wrapped as a system error.
			throw new MXSystemException("system", "remote", e);
		}		
	}

	/**
	 * Creates a new PlusGRiskRevAct for this set
	 * 
	 * 
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusGRiskRevAct(ms);
	}
}
