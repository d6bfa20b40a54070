package psdi.plusg.app.plusgrsk;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of the standard action set; no members added.
 */
public interface PlusGRiskAssessStdActSetRemote extends MboSetRemote
{
	//	There are no additional functions to implement.
}
