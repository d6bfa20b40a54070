/*
 * Remote interface that exposes the regional and local linking calls and the attribute clearing of
 * PlusGRelatedRecord to clients.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.app.ticket.RelatedRecordRemote;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusGRelatedRecordRemote extends RelatedRecordRemote {

	public void relateRegional(MboRemote globalTicketMbo) throws MXException, RemoteException;
	public void relateLocal(MboRemote globalTicketMbo) throws MXException, RemoteException;
	public void setAttributesNull() throws MXException, RemoteException;
}
