/*
 * Remote interface for a shift log entry, exposing the linear asset field helpers and the work
 * order and ticket fill-and-link methods implemented by PlusGShiftLogEntry.
 */
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusGShiftLogEntryRemote extends MboRemote
{
	void clearLinearAssetFields() throws MXException, RemoteException;
	
	void setLinearAssetFieldsReadOnly(boolean readOnly) throws MXException, RemoteException;	
	
	void createWO4Entry(MboRemote psdiWO) throws MXException, RemoteException;
	
	void addRelatedRecs4WO(MboRemote psdiWO) throws MXException, RemoteException;
		
	void createTicket4Entry(MboRemote psdiTicket, String defectInvestigation) throws MXException, RemoteException;
	
	void addRelatedRecs4Ticket(MboRemote psdiTicket) throws MXException, RemoteException;
}
