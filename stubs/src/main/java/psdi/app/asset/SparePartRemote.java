/*
 * Stand-in for the maintenance host's remote interface of an asset's spare part (SPAREPART).
 */
package psdi.app.asset;

import psdi.mbo.MboRemote;

public interface SparePartRemote extends MboRemote
{
}
