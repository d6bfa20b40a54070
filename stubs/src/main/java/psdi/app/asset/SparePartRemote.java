/*
 * Stand-in for the maintenance host's remote interface of a spare part of an asset (SPAREPART) record.
 */
package psdi.app.asset;

import psdi.mbo.MboRemote;

public interface SparePartRemote extends MboRemote
{
}
