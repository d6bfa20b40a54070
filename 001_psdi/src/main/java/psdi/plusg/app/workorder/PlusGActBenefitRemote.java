package psdi.plusg.app.workorder;

import psdi.mbo.MboRemote;

/**
 * MBO Remote Interface for PlusGActBenefit.
 */
public interface PlusGActBenefitRemote extends MboRemote {
	
}
