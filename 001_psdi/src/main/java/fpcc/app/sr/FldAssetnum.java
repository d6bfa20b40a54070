/*
 * Asset field on a ticket that runs the base asset handling first. It then fills the ticket's
 * asset-location priority, failure code and location from the chosen asset, or clears them when
 * the asset is cleared.
 */
package fpcc.app.sr;

import java.rmi.RemoteException;

import psdi.app.ticket.FldTKAssetnum;
import psdi.app.ticket.Ticket;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldAssetnum extends FldTKAssetnum {
	private static final String RELATION_ASSET = "ASSET";

	public FldAssetnum(MboValue mbv) throws MXException {
		super(mbv);
	}

	public void action() throws MXException, RemoteException {
		super.action();
		MboValue mboValue = getMboValue();
		Ticket ticketRemote = (Ticket) getMboValue().getMbo();

		// A cleared asset blanks all three fields and returns before the ASSET relationship is
		// read.
		if (mboValue.isNull()) {
			resetWo(ticketRemote);
			return;
		}

		// The values are read through the ticket's ASSET relationship, which resolves to the asset
		// number just set.
		ticketRemote.setValue("F_ASSETLOCPRIORITY", ticketRemote.getString("ASSET.PRIORITY"), NOACCESSCHECK);
		ticketRemote.setValue("FAILURECODE", ticketRemote.getString("ASSET.FAILURECODE"), NOACCESSCHECK);
		ticketRemote.setValue("LOCATION", ticketRemote.getString("ASSET.LOCATION"), NOACCESSCHECK);
	}

	public void resetWo(MboRemote ticketRemote) throws MXException, RemoteException {
		ticketRemote.setValueNull("F_ASSETLOCPRIORITY", NOACCESSCHECK);
		ticketRemote.setValueNull("FAILURECODE", NOACCESSCHECK);
		ticketRemote.setValueNull("LOCATION", NOACCESSCHECK);
	}
}
