/*
 * Stand-in for the maintenance host's solution record (SOLUTION): a known answer to a problem,
 * its symptom, cause and resolution.
 */
package psdi.app.solution;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class Solution extends Mbo implements SolutionRemote
{
	public Solution(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
