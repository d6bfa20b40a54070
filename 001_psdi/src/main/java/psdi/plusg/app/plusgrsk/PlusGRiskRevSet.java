package psdi.plusg.app.plusgrsk;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * HSE Risk Assessment Review MBOSet PlusGRiskRevSet
 * 
 * 
 */
public class PlusGRiskRevSet extends PlusGBasicMboSet implements PlusGRiskRevSetRemote {

	/**
	 * Constructor for PlusGRiskRevSet class
	 * @param ms
	 * @throws RemoteException
	 * 
	 * 
	 */
	public PlusGRiskRevSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Creates a new PlusGRiskRev for this set
	 * 
	 * 
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusGRiskRev(ms);
	}

	/**
	 * Refuses adding while the owner's PLUSGRISKAPPR records have unsaved changes
	 * 
	 * 
	 */
	public void canAdd() throws MXException {
		MboRemote thisMbo = this.getOwner();

		try {

			// Adding a review is refused while the owner's PLUSGRISKAPPR set has unsaved changes.
			// With no owner, the check is skipped.
			if (thisMbo != null
					&& thisMbo.getMboSet("PLUSGRISKAPPR")
							.toBeSaved()) {
				throw new MXApplicationException("plusgsystem", "mustSave");
			}

		} catch (RemoteException remoteException) {
			// Checked exception
			throw new MXApplicationException("system", "remoteexception");

		}
		// The base add checks run only after the unsaved-changes check passes.
		super.canAdd();

	}
}
