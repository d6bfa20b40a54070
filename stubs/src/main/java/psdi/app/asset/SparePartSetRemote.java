/*
 * Stand-in for the maintenance host's remote interface of a set of a spare part of an asset (SPAREPART) records.
 */
package psdi.app.asset;

import psdi.mbo.MboSetRemote;

public interface SparePartSetRemote extends MboSetRemote
{
}
