/*
 * Stops update events for existing asset-meter rows from going out unless at least one of the
 * listed fields has changed; every other event is passed to the inherited business rules.
 */
package psdi.plusg.iface.app.asset;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.iface.app.location.MoutOperLocProcess;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PlusGAssMeterInterfaceProcessor  extends MoutOperLocProcess {
	
	/**
	 * These are the attributes whose change makes an update worth sending.
	 */
	private final String[] MUST_CHANGE_BEFORE_SEND = {"assetnum", "metername", "assetmeterid", "siteid", "active"};
			
	public PlusGAssMeterInterfaceProcessor() throws MXException, RemoteException {
		super();
	}

	@Override
	public int checkBusinessRules(MboRemote mbo, MosDetailInfo info, Map<String, Object> cache)
			throws MXException, RemoteException {
		INTEGRATIONLOGGER.debug("[PLUSG] Entering checkBusinessRules");

		// New rows and unmodified rows skip this filter and go straight to the superclass check.
		if (mbo.isModified() && !mbo.toBeAdded()) {
			int toSend = 0;

			// The loop stops at the first changed field.
			for (int i = 0; i < MUST_CHANGE_BEFORE_SEND.length && toSend == 0; ++i) {
				if (mbo.isModified(MUST_CHANGE_BEFORE_SEND[i])) {
					toSend = 1;
				}
			}

			// none of the relevant fields changed: do not send
			if (toSend == 0) {
				// Returning 2 here means the superclass check is never reached for this record.
				return 2;
			}
		}

		INTEGRATIONLOGGER.debug("[PLUSG] Leaving checkBusinessRules");

		return super.checkBusinessRules(mbo, info, cache);
	}

}
