/*
 * Precaution record that blocks deletion while any linked hazard-risk precaution row exists.
 * Otherwise it defers to the inherited deletion checks.
 */
package psdi.plusg.app.safety;

import java.rmi.RemoteException;

import psdi.app.safety.Precaution;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGPrecaution extends Precaution implements PlusGPrecautionRemote {
	
	public PlusGPrecaution(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
	
	@Override
	public void canDelete() throws MXException, RemoteException 
	{
		MboSetRemote hazRiskPrecautionSet = getMboSet("PLUSGHAZRISKPREC");
		// The PlusG check runs before the inherited one, so its message is reported when both
		// would fail.
		if (hazRiskPrecautionSet.count() > 0) {
			throw new MXApplicationException("plusgprecaution", "precautionInUse");
		}
		
		super.canDelete();
	}

}
