/*
 * Stand-in for the maintenance host's remote interface of a solution (SOLUTION).
 */
package psdi.app.solution;

import psdi.mbo.MboRemote;

public interface SolutionRemote extends MboRemote
{
}
