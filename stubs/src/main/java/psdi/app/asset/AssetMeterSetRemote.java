/*
 * Stand-in for the maintenance host's remote interface of a set of asset meters (ASSETMETER).
 */
package psdi.app.asset;

import psdi.mbo.MboSetRemote;

public interface AssetMeterSetRemote extends MboSetRemote
{
}
