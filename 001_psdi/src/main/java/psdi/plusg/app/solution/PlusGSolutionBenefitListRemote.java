package psdi.plusg.app.solution;

import psdi.mbo.MboRemote;

/**
  * Remote interface of a solution benefit line.
  */
public interface PlusGSolutionBenefitListRemote extends MboRemote
{

}
