/*
 * Remote interface for PlusGSR that adds the calls for creating an investigation or an audit from
 * a service request and for copying its audits into a related-record set.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.app.ticket.SRRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * @Description :- added a method definition to create Investigation from SR
 * 
 */
@SuppressWarnings("ALL")
public interface PlusGSRRemote extends SRRemote {

	public MboRemote createInvestigation() throws MXException, RemoteException;
	
	public MboRemote createAudit() throws MXException, RemoteException;
	
	public void copyAuditToRelatedRecSet(MboSetRemote relatedRecordSet) throws MXException, RemoteException;
}
