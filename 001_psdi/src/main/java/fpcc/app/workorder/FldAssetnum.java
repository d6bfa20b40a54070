package fpcc.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.workorder.PlusGFldWOAssetnum;
import psdi.plusg.app.workorder.PlusGWO;
import psdi.util.MXException;

/**
 * PLUS CUSTOMIZATION: FIELD CLASS
 * <p>
 * The Asset field:
 * <ul>
 * <li>Modify Failure Code field value</li>
 * <li>Modify Location field value</li>
 * </ul>
 */
public class FldAssetnum extends PlusGFldWOAssetnum {

	/**
	 * Field Constructor
	 */
	public FldAssetnum(MboValue paramMboValue) throws MXException {
		super(paramMboValue);
	}

	/**
	 * PLUS CUSTOMIZATION: Method modifies Failure Code and Location values
	 * from the asset, or clears them when the asset is empty.
	 */
	@Override
	public void action() throws MXException, RemoteException {
		MboValue mbovalue = getMboValue();
		PlusGWO woRemote = (PlusGWO) mbovalue.getMbo();
		// An empty asset clears failure code and location and skips the inherited action.
		if (mbovalue.isNull()){
			resetWo(woRemote);
			return;
		}
		// Clearing first makes the next set a change from null, even when the asset's location
		// equals the current one.
		woRemote.setValueNull("LOCATION", NOACCESSCHECK);
		woRemote.setValue("LOCATION", woRemote.getString("WO_ASSET.LOCATION"), NOACCESSCHECK);
		// After the location's action, which clears or sets the failure code from the location.
		woRemote.setValue("FAILURECODE", woRemote.getString("WO_ASSET.FAILURECODE"), NOACCESSCHECK);
		// Runs after the copies, so anything the inherited action sets on these fields wins.
		super.action();
	}

	private static final String RELATION_ASSET = "WO_ASSET";
	public void resetWo(MboRemote woRemote) throws MXException, RemoteException{
		woRemote.setValueNull("FAILURECODE", NOACCESSCHECK);
		woRemote.setValueNull("LOCATION", NOACCESSCHECK);
	}
}
