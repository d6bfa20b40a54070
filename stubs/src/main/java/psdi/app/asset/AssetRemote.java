/*
 * Stand-in for the maintenance host's remote interface of an asset record.
 */
package psdi.app.asset;

import psdi.mbo.StatefulMboRemote;

public interface AssetRemote extends StatefulMboRemote
{

	void changeStatus(String status, boolean rollToAllChildren, boolean removeFromActiveRoutes, boolean removeFromActiveSP,
			boolean changePMStatus) throws psdi.util.MXException, java.rmi.RemoteException;

	void moveAssetWithinNonInventory(String newLocation, String memo, java.util.Date moveDate, String wonum, String newParent,
			boolean bCheckChild, boolean bMoveChild, boolean bSetParent) throws psdi.util.MXException, java.rmi.RemoteException;

	Double getDepreciationCurrentValue() throws psdi.util.MXException, java.rmi.RemoteException;

	Double getCurrentMeterLife(String meterName) throws psdi.util.MXException, java.rmi.RemoteException;

	void checkForNewAssetSite(boolean fromReplace) throws psdi.util.MXException, java.rmi.RemoteException;
}
