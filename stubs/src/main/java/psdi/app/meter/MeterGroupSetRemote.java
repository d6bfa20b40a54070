/*
 * Stand-in for the maintenance host's remote interface of a set of meter group records.
 */
package psdi.app.meter;

import psdi.mbo.MboSetRemote;

public interface MeterGroupSetRemote extends MboSetRemote
{
}
