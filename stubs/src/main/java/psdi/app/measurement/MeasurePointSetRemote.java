/*
 * Stand-in for the maintenance host's remote interface of a set of measurement point records.
 */
package psdi.app.measurement;

import psdi.mbo.MboSetRemote;

public interface MeasurePointSetRemote extends MboSetRemote
{
}
