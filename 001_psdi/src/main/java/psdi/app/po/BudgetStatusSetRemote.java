/*
 * Remote interface for the budget status set, adding no members of its own.
 */
package psdi.app.po;

import psdi.mbo.MboSetRemote;

public interface BudgetStatusSetRemote extends MboSetRemote{

}
