/*
 * Stand-in for the maintenance host's remote interface of a set of service receipt (SERVRECTRANS) records.
 */
package psdi.app.labor;

import psdi.mbo.MboSetRemote;

public interface ServRecTransSetRemote extends MboSetRemote
{
}
