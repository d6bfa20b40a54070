/*
 * Remote methods of the problem ticket that also serves investigations. They copy attendees,
 * solutions and shift logs into its child sets, and create linked investigations, work orders and
 * risk assessments.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.app.ticket.ProblemRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PlusGProblemRemote extends ProblemRemote
{

	public void copyAttendeesToProblem(MboSetRemote attendeeList) throws MXException, RemoteException;
	
	public void copySolutionsToProblem(MboSetRemote solSet) throws MXException, RemoteException;

	public MboSetRemote similarTickets() throws RemoteException, MXException;

	public MboRemote createInvestigation() throws MXException, RemoteException;
	
	public Vector createImprovement() throws MXException, RemoteException;
	
  	/**
  	 * The implementation passes woClass first and the app name second to
  	 * PlusGTicketCommon.createWO.
  	 */
  	public Vector createMOC(String linkedMOCAppname, String woClass) throws MXException, RemoteException;

	public Vector createAction() throws MXException, RemoteException;

	/**
	 * The implementation saves the whole problem set right after creating the assessment.
	 */
	public MboRemote createRiskAssessment() throws RemoteException, MXException;

	public void copyLogToRelatedRecSet(MboSetRemote logSet) throws MXException, RemoteException;

	public void copyReviewActionGroup(int group) throws RemoteException, MXException;

}
