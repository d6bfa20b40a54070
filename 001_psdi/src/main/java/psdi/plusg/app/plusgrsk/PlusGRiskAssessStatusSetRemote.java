package psdi.plusg.app.plusgrsk;

import psdi.mbo.MboSetRemote;

/**
 * Interface for {@link PlusGRiskAssessStatusSet}
 */
public interface PlusGRiskAssessStatusSetRemote extends MboSetRemote
{
	//	There are no additional functions to implement.
}
