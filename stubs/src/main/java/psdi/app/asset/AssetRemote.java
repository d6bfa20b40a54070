/*
 * Stand-in for the maintenance host's remote interface of a asset record.
 */
package psdi.app.asset;

import psdi.mbo.StatefulMboRemote;

public interface AssetRemote extends StatefulMboRemote
{

	Double getDepreciationCurrentValue() throws psdi.util.MXException, java.rmi.RemoteException;

	Double getCurrentMeterLife(String meterName) throws psdi.util.MXException, java.rmi.RemoteException;
}
