package psdi.plusg.app.plusgrsk;

import psdi.mbo.MboSetRemote;

/**
 * Interface of {@link PlusGRiskApprSet}
 */
public interface PlusGRiskApprSetRemote extends MboSetRemote
{
	//	There are no additional functions to implement.
}
