/*
 * Stand-in for the maintenance host's remote interface of a meter group record.
 */
package psdi.app.meter;

import psdi.mbo.MboRemote;

public interface MeterGroupRemote extends MboRemote
{
}
