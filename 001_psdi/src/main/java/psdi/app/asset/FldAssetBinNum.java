/*
 * Bin-number field for assets that reuses the inventory bin logic, passing the location and
 * conditioncode names to the parent. Validation is overridden to do nothing.
 */
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.app.inventory.FldCommonBinNum;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldAssetBinNum extends FldCommonBinNum
{
    public FldAssetBinNum(MboValue mbv) throws MXException
    {
        super(mbv, "location", null, "conditioncode");
    }

    public void validate() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
    
    // existing assets may only change the bin interactively
	public void action() throws MXException, RemoteException {
		if (getMboValue().isNull()) {
			return;
		}
		
		MboRemote mbo = getMboValue().getMbo();
		// A row that is already saved may change its bin only through an interactive session; a
		// non-interactive update throws cannotUpdateBinnum before the parent action runs.
		if (!mbo.toBeAdded() && !getMboValue().getMbo().getUserInfo().isInteractive()) {
			throw new MXApplicationException("asset", "cannotUpdateBinnum");
		}
		
		super.action();
	}
}
