/*
 * Remote interface of that set, adding no methods.
 */
package psdi.app.po;

import psdi.mbo.MboSetRemote;

public interface BudgetMonitoredSetRemote extends MboSetRemote
{

}
