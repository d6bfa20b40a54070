package psdi.app.po;

import psdi.mbo.MboSetRemote;

public interface BudgetFlagSetRemote extends MboSetRemote
{
}
