/*
 * Ticket template set whose getMboInstance returns a PlusGTKTemplate, so the safety observation
 * field rules apply to every template this set creates.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.app.ticket.TKTemplateSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGTKTemplateSet extends TKTemplateSet implements
		PlusGTKTemplateSetRemote {

	public PlusGTKTemplateSet(MboServerInterface ms) throws MXException,
			RemoteException {
		super(ms);
	}
	
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusGTKTemplate(ms);
	}
}
