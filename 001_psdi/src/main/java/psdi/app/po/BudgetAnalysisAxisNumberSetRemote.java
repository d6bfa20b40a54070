package psdi.app.po;

import psdi.mbo.MboSetRemote;

public interface BudgetAnalysisAxisNumberSetRemote extends MboSetRemote
{
}
