/*
 * Remote type of the association set, with no methods of its own.
 */
package psdi.app.po;

import psdi.mbo.MboSetRemote;

public interface BudgetRuleAssociationSetRemote extends MboSetRemote {

}
