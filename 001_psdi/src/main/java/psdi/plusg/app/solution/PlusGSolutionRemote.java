package psdi.plusg.app.solution;

import java.rmi.RemoteException;

import psdi.app.solution.SolutionRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
  * Remote interface of a solution in the Solution Management Module:
  *   a) Copy tickets, work orders and benefits to the solution
  *   b) Apply Owner or Owner group
  *   c) Take Ownership of Solution
  *       
  */
public interface PlusGSolutionRemote extends SolutionRemote
{
	/**
	 * Tickets and work orders are taken from the selected rows. Rows already linked are unselected
	 * and reported as warnings instead of being added twice.
	 */
	public void copyTicketToRelatedRecSet(MboSetRemote tickets) throws MXException, RemoteException;
	public void copyWOToRelatedRecSet(MboSetRemote wos) throws MXException, RemoteException;
	/**
	 * Benefits are copied without any check for lines already present.
	 */
	public void copyBenefitsToSolution(MboSetRemote benefits) throws MXException, RemoteException;
	 
	 public void applyOwner(String ownedPersonID) throws RemoteException, MXException;

	 public void applyOwnerGroup(String ownedPersonGroup) throws RemoteException, MXException;

	 /**
	   * Set the current user to be the Owner for the solution.
	   * @exception RemoteException An error occured in the remote method call.
	   * @exception MXException An error occured in Maximo business object layer.
	   */
	 public void takeOwnership() throws MXException, RemoteException;
}
