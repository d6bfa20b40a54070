/*
 * Stand-in for the maintenance host's remote interface of a key performance indicator record.
 */
package psdi.app.kpi;

import psdi.mbo.MboRemote;

public interface KPIRemote extends MboRemote
{
}
