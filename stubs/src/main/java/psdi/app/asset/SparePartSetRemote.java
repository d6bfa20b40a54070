/*
 * Stand-in for the maintenance host's remote interface of a set of asset spare parts (SPAREPART).
 */
package psdi.app.asset;

import psdi.mbo.MboSetRemote;

public interface SparePartSetRemote extends MboSetRemote
{
}
