/*
 * Stand-in for the maintenance host's remote interface of a measurement point record.
 */
package psdi.app.measurement;

import psdi.mbo.MboRemote;

public interface MeasurePointRemote extends MboRemote
{
}
