/*
 * Holds solutions and builds each row as a PlusGSolution, which PlusGSolution.delete relies on
 * when it casts rows of the referencing set.
 */
package psdi.plusg.app.solution;

import java.rmi.RemoteException;

import psdi.app.solution.SolutionSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
  * Set of solutions in the Solution Management Module.
  */
public class PlusGSolutionSet extends SolutionSet implements PlusGSolutionSetRemote
{
	public PlusGSolutionSet(MboServerInterface mb) throws RemoteException
	{
		super(mb);
	}

	protected Mbo getMboInstance(MboSet mboCreate) throws MXException, RemoteException
	{
		// Returning the subclass gives each row its read-only flags, copy rules and delete checks.
		return new PlusGSolution(mboCreate);
	}
}
