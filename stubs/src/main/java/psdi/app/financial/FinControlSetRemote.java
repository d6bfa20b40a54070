/*
 * Stand-in for the maintenance host's remote interface of a set of financial control (project/task) records.
 */
package psdi.app.financial;

import psdi.mbo.MboSetRemote;

public interface FinControlSetRemote extends MboSetRemote
{
}
