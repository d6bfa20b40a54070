package psdi.plusg.app.workorder;

import psdi.mbo.MboSetRemote;

/**
 * MBO Set Remote Interface for PlusGActBenefitSet.
 */

public interface PlusGActBenefitSetRemote extends MboSetRemote 
{
	
}
