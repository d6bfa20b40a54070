/*
 * Material use transaction set that creates CustMatUseTrans members and customises issuing from
 * reservations. copyInvReserveSet walks the selected reservation rows and calls
 * addMatUseFromInvReserve for each one: once per unit for rotating items, or once for the whole
 * quantity otherwise. It then sets the requested and issue quantities, plus F_VENDOR and F_UN from
 * the reservation's F_WPITEM relation. addMatUseFromInvReserve copies F_SUBUNIT, F_MI and F_AMMIID
 * from a WPITEM row that shares the reservation's REQUESTNUM.
 */
package cpc.app.inventory;

import java.rmi.RemoteException;

import psdi.app.inventory.MatUseTransSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class CustMatUseTransSet extends MatUseTransSet implements
		CustMatUseTransSetRemote {

	private static final long serialVersionUID = 1L;

	public CustMatUseTransSet(MboServerInterface ms) throws MXException,
			RemoteException {
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CustMatUseTrans(ms);
	}
	
	@Override
	public MboRemote addMatUseFromInvReserve(MboRemote invRes)
			throws MXException, RemoteException {
		
		MboRemote newMatUse = super.addMatUseFromInvReserve(invRes);
		
		if (newMatUse != null) {
			try {
				// If reading or writing these fields throws, the new transaction is deleted and
				// removed from its set before the exception is rethrown to the caller.
				MboSetRemote wpmSets = invRes.getMboSet("$WPITEM", "WPITEM", "REQUESTNUM=:REQUESTNUM");
				// When several WPITEM rows share the REQUESTNUM, only the first is used; with
				// none, the three fields are left unset.
				if (wpmSets.count() > 0) {
					MboRemote wpm = wpmSets.getMbo(0);
					newMatUse.setValue("F_SUBUNIT", wpm.getString("WPM4"));
					newMatUse.setValue("F_MI", wpm.getString("WPM6"));
					newMatUse.setValue("F_AMMIID", wpm.getString("F_AMMIID"));
					System.out.println("F_SUBUNIT:" + wpm.getString("WPM4"));
					System.out.println("F_MI:" + wpm.getString("WPM6"));
					System.out.println("F_AMMIID:" + wpm.getString("F_AMMIID"));
				}
			} 
			catch(MXException m) {
				newMatUse.delete();
				newMatUse.getThisMboSet().remove();
				throw m;
			}
			catch(RemoteException r) {
				newMatUse.delete();
				newMatUse.getThisMboSet().remove();
				throw r;
			}
		}
		
		return newMatUse;
	}
	
	@Override
	public void copyInvReserveSet(MboSetRemote invReserveSet)
			throws MXException, RemoteException {

			for (int i=0; i< invReserveSet.count(); i++) {
				MboRemote invRes = invReserveSet.getMbo(i);
				// A null row ends the whole copy, not just this iteration, so later selected
				// reservations are skipped.
				if (invRes == null) {
					return;
				}
				
				// Only for selected records
				if (invRes.isSelected()) {

					double qtyForIssue = invRes.getDouble("RESERVEDQTY");
					
					// handling for rotating asset
					if (invRes.getBoolean("ITEM.rotating")) {
						// Example: a RESERVEDQTY of 2.5 on a rotating item runs j = 0, 1, 2,
						// giving three single-unit lines; a quantity of 0 gives none.
						for (int j=0; j<qtyForIssue; j++) {
							MboRemote newMatUse = addMatUseFromInvReserve(invRes);
							
							newMatUse.setValue("QTYREQUESTED", 1.0, 11L);
							newMatUse.setValue("quantity", 1.0, NOACCESSCHECK);
						    newMatUse.setValue("F_VENDOR",invRes.getString("F_WPITEM.WPM2"));
						    newMatUse.setValue("F_UN",invRes.getString("F_WPITEM.F_UN"));
						}
					} else {
						MboRemote newMatUse = addMatUseFromInvReserve(invRes);
						newMatUse.setValue("QTYREQUESTED", invRes.getDouble("RESERVEDQTY"), 11L);
						newMatUse.setValue("quantity", qtyForIssue, NOACCESSCHECK);
						newMatUse.setValue("F_VENDOR",invRes.getString("F_WPITEM.WPM2"));
						newMatUse.setValue("F_UN",invRes.getString("F_WPITEM.F_UN"));
					}
				}
			}
	}
}
