/*
 * Remote type of the budget rule set, with no methods of its own.
 */
package psdi.app.po;

import psdi.mbo.MboSetRemote;

public interface BudgetRuleSetRemote extends MboSetRemote {

}
