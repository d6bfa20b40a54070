package psdi.plusg.app.solution;

import psdi.mbo.MboSetRemote;

/**
  * Remote interface of the set of solution benefit lines.
  */
public interface PlusGSolutionBenefitListSetRemote extends MboSetRemote
{

}
