/*
 * Set of material-use transactions whose factory makes every record a CustMatUseTrans.
 * copyInvReserveSet walks the selected inventory reservations and creates transactions through
 * addMatUseFromInvReserve. After the base copy, that method fills the subunit, MI and AMMI fields
 * from the first matching WPITEM row. Each new transaction then gets its quantities, plus vendor,
 * bin, F_UN, condition code and F_EGNO, read through the reservation's F_WPITEM relationship.
 */
package fpcc.app.inventory;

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
	protected Mbo getMboInstance(MboSet ms) throws MXException,
			RemoteException {
		return new CustMatUseTrans(ms);
	}

	@Override
	public MboRemote addMatUseFromInvReserve(MboRemote invRes)
			throws MXException, RemoteException {
		MboRemote newMatUse = super.addMatUseFromInvReserve(invRes);
		if (newMatUse != null) {
			try {
				// The :REQUESTNUM bind takes its value from the reservation, so only WPITEM rows
				// with the same request number match; if none match, the three fields stay unset.
				MboSetRemote wpmSets = invRes.getMboSet("$WPITEM", "WPITEM","REQUESTNUM=:REQUESTNUM");
				if (wpmSets.count() > 0) {
					MboRemote wpm = wpmSets.getMbo(0);
					newMatUse.setValue("F_SUBUNIT", wpm.getString("WPM4"));
					newMatUse.setValue("F_MI", wpm.getString("WPM6"));
					newMatUse.setValue("F_AMMIID", wpm.getString("F_AMMIID"));
				}

			} catch (MXException m) {
				// On a failed copy, the half-filled transaction is deleted and removed from its
				// set before the error is rethrown, so no partial record is left behind.
				newMatUse.delete();
				newMatUse.getThisMboSet().remove();
				throw m;
			} catch (RemoteException r) {
				newMatUse.delete();
				newMatUse.getThisMboSet().remove();
				throw r;
			}

		}
		return newMatUse;
	}

	 @Override
	public void copyInvReserveSet(MboSetRemote invReserveSet)  throws MXException,RemoteException 
	{
		 for(int i = 0;i<invReserveSet.count();i++) 
			{
				MboRemote invRes = invReserveSet.getMbo(i);
				// A null reservation ends the whole copy, not just this entry.
				if(invRes==null){
					return;
				}
				
				if(invRes.isSelected()) { 
					double qtyForIssue = invRes.getDouble("RESERVEDQTY");
					if(invRes.getBoolean("ITEM.rotating"))
					{
						// rotating items are issued one per transaction
						for(int j=0;j<qtyForIssue;j++)
						{
							// The loop runs while j is below RESERVEDQTY, so 3 gives three
							// transactions of quantity 1, and 2.5 also gives three.
							MboRemote newMatUse = addMatUseFromInvReserve(invRes);
							newMatUse.setValue("QTYREQUESTED",1.0,NOACCESSCHECK|NOVALIDATION_AND_NOACTION);
							newMatUse.setValue("quantity", 1.0,NOACCESSCHECK);
							newMatUse.setValue("F_VENDOR", invRes.getString("F_WPITEM.WPM2"));
							newMatUse.setValue("BINNUM", invRes.getString("F_WPITEM.F_BINNUM"));
							newMatUse.setValue("F_UN", invRes.getString("F_WPITEM.F_UN"));
							newMatUse.setValue("F_CONDITIONCODE", invRes.getString("F_WPITEM.F_CONDITIONCODE"));
							newMatUse.setValue("F_EGNO", invRes.getString("F_WPITEM.F_EGNO"));
						
						}
					}
					else 
					{
						MboRemote newMatUse = addMatUseFromInvReserve(invRes);
						newMatUse.setValue("QTYREQUESTED",invRes.getDouble("RESERVEDQTY"),NOACCESSCHECK|NOVALIDATION_AND_NOACTION);
						newMatUse.setValue("quantity", qtyForIssue,NOACCESSCHECK);
						newMatUse.setValue("F_VENDOR", invRes.getString("F_WPITEM.WPM2"));
						newMatUse.setValue("BINNUM", invRes.getString("F_WPITEM.F_BINNUM"));
						newMatUse.setValue("F_UN", invRes.getString("F_WPITEM.F_UN"));
						newMatUse.setValue("F_CONDITIONCODE", invRes.getString("F_WPITEM.F_CONDITIONCODE"));
						newMatUse.setValue("F_EGNO", invRes.getString("F_WPITEM.F_EGNO"));
						
					}
				}
			}
		 
	}
}
