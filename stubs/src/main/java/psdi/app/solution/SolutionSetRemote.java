/*
 * Stand-in for the maintenance host's remote interface of a set of solutions.
 */
package psdi.app.solution;

import psdi.mbo.MboSetRemote;

public interface SolutionSetRemote extends MboSetRemote
{
}
