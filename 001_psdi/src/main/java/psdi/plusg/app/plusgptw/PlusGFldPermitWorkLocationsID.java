/*
 * Handles the numeric location ID field on a permit work record, checked against LOCATIONS by
 * locationsid. It is also refused when one of the record's PLUSGPERWORKLOCS rows already holds the
 * same ID.
 */
package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldPermitWorkLocationsID extends psdi.mbo.MAXTableDomain {


	public PlusGFldPermitWorkLocationsID(psdi.mbo.MboValue mbv) {
		super(mbv);
		setRelationship("LOCATIONS","locationsid = :locationsid");
	}

	public void validate() throws MXException, RemoteException {

		MboSetRemote ptwlocset = mboValue.getMbo().getMboSet("PLUSGPERWORKLOCS");

		if (!mboValue.isNull()) {
			int count = ptwlocset.count();
			boolean found = false;
			// The first row with an equal ID throws alreadyAssociatedMultipleLocations; a null
			// value skips the scan and goes straight to the standard check.
			for (int i = 0; i < count && !found; i++) {
				MboRemote wi = ptwlocset.getMbo(i);
				if (mboValue.getInt() == wi.getInt("locationsid")) {
					throw new MXApplicationException("plusgptw", "alreadyAssociatedMultipleLocations");
				}

			}
		}
		super.validate();
	}
}
