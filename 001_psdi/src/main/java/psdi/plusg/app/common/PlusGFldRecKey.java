/*
 * Record-key field that extends the ticket FldRecKey with behaviour chosen by owner type. The
 * constructor asks PlusGRecKeyFactory for a strategy by the owner's name. When the strategy
 * supplies both target and source field arrays, they become the key map for that owner. getAppLink
 * asks the strategy first and falls back to the inherited link.
 */
package psdi.plusg.app.common;

import java.rmi.RemoteException;

import psdi.app.ticket.FldRecKey;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.common.factory.PlusGRecKeyFactory;
import psdi.plusg.app.common.strategy.PlusGIRecKeyStrategy;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldRecKey extends FldRecKey {

	/**
	 * Stays null when the row has no owner, and getAppLink then returns only the inherited link.
	 */
	PlusGIRecKeyStrategy strategy = null;

	public PlusGFldRecKey(MboValue mbv) throws MXException {

		super(mbv);

		MboRemote mbo = null;

		try {

			mbo = mboValue.getMbo().getOwner();
			if (mbo != null) {
				String ownerName = mboValue.getMbo().getOwner()
						.getName();

				strategy = PlusGRecKeyFactory.getInstance(ownerName);

				String[] targetFields = null;
				String[] sourceFields = null;

				targetFields = strategy.getTargetFields();
				sourceFields = strategy.getSourceFields();

				if (targetFields != null && sourceFields != null) {
					setKeyMap(ownerName, strategy.getTargetFields(), strategy
							.getSourceFields());
				}
			}
		} catch (RemoteException re) {
			throw new MXApplicationException("system", "remoteexception");
		}
	}

	public String[] getAppLink() throws MXException, RemoteException {

		Mbo mbo = null;

		String[] appLink = null;

		mbo = mboValue.getMbo();

		if (strategy != null) {
			appLink = strategy.getAppLink(mbo);
		}

		// A strategy returning null also falls back to the inherited link.
		if (appLink == null) {
			appLink = super.getAppLink();
		}
		return appLink;
	}

}
