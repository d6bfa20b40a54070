/*
 * Stand-in for the maintenance host's remote interface of a set of key performance indicator records.
 */
package psdi.app.kpi;

import psdi.mbo.MboSetRemote;

public interface KPISetRemote extends MboSetRemote
{
}
