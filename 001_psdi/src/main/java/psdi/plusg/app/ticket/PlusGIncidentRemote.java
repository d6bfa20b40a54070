/*
 * Remote interface for PlusGIncident. It exposes the actions that create linked records, the
 * closed-status check used by the impacted-person set and records, and the safety-observation
 * field refresh.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.app.ticket.IncidentRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PlusGIncidentRemote extends IncidentRemote 
{
	public MboSetRemote similarTickets() throws RemoteException, MXException;

	public MboRemote createDefect() throws MXException, RemoteException;

	public MboRemote createInvestigation() throws MXException, RemoteException;
	
	public Vector createImprovement() throws MXException, RemoteException;
	
	/**
	 * The first parameter is the work order class and the second its type, matching the woClass,
	 * pwoType order in the implementation.
	 */
	public Vector createMOC(String class1Woclass, String pwoType) throws MXException, RemoteException;
	
	public Vector createAction() throws MXException, RemoteException;
	
	public MboRemote createRiskAssessment() throws RemoteException, MXException;
	
    /**
     * True only when the status's internal value is CLOSED.
     */
    public boolean isMboInReadOnlyStatus() throws RemoteException, MXException;	
    
    public void initSafetyObsType() throws RemoteException, MXException;
    
}
