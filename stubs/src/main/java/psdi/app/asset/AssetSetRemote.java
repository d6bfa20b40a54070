/*
 * Stand-in for the maintenance host's remote interface of a set of asset records.
 */
package psdi.app.asset;

import psdi.mbo.MboSetRemote;

public interface AssetSetRemote extends MboSetRemote
{
	boolean getSwapAssetPageFlag() throws psdi.util.MXException, java.rmi.RemoteException;
}
