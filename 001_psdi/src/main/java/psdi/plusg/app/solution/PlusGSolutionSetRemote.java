package psdi.plusg.app.solution;

import psdi.app.solution.SolutionSetRemote;

/**
  * Remote interface of the set of solutions, with the names of
  * the solution relationships.
  */
public interface PlusGSolutionSetRemote extends SolutionSetRemote
{
	/**
	 * These match the relationship names passed as literals to getMboSet in PlusGSolution. A
	 * rename must be made in both places.
	 */
	public static final String PLUSGRELATEDTICKET = "PLUSGRELATEDTICKET";
	public static final String PLUSGRELATEDWO = "PLUSGRELATEDWO";
	public static final String PLUSGSOLNBENLIST = "PLUSGSOLNBENLIST";
	public static final String PLUSGWORKLOG = "PLUSGWORKLOG";
	public static final String PLUSGCOMMLOG = "PLUSGCOMMLOG";
	public static final String PLUSGREFSOLUTION = "PLUSGREFSOLUTION";

}
