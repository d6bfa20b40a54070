package psdi.app.po;

import psdi.mbo.MboSetRemote;

/**
 * BudgetSetRemote interface.
 */
public interface BudgetSetRemote extends MboSetRemote {
}
