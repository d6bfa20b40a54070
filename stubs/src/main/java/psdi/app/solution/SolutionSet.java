/*
 * Stand-in for the maintenance host's set of solutions.
 */
package psdi.app.solution;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class SolutionSet extends MboSet implements SolutionSetRemote
{
	public SolutionSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new Solution(ms);
	}
}
