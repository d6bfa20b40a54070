/*
 * Sends an update of an existing asset only when at least one of the listed fields has changed;
 * otherwise the inherited business rules decide.
 */
package psdi.plusg.iface.app.asset;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.iface.app.asset.MoutAssetProcess;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Customized AssetInterfaceProcessor
 */
public class PlusGAssetInterfaceProcessor extends MoutAssetProcess {
	/**
	 * These are the fields that make an update of an existing asset worth sending.
	 */
	protected final String[] MUST_CHANGE_BEFORE_SEND = { "assetnum", 
			                                             "description", 
			                                             "siteid", 
			                                             "location", 
			                                             "status" };

	public PlusGAssetInterfaceProcessor() throws MXException, RemoteException {
		super();
	}	
	
	@Override
	public int checkBusinessRules(MboRemote mbo, MosDetailInfo info, Map<String, Object> cache)
			throws MXException, RemoteException {
		INTEGRATIONLOGGER.debug("[PLUSG] Entering checkBusinessRules ");

		// New and unmodified assets skip this filter.
		if (mbo.isModified() && !mbo.toBeAdded()) {
			int toSend = 0;
			int i = 0;

			// The inner for loop visits all five fields and raises i to 5 on its one pass. The
			// outer loop therefore runs only once, and toSend is 1 if any listed field changed.
			while (i < MUST_CHANGE_BEFORE_SEND.length && toSend == 0) {
				for (String field : MUST_CHANGE_BEFORE_SEND) {
					if (mbo.isModified(field)) {
						toSend = 1;
					}
					++i;
				}
			}

			// none of the relevant fields changed: do not send
			if (toSend == 0) {
				// Returning 2 keeps the superclass check from running for this asset.
				return 2;
			}
		}

		INTEGRATIONLOGGER.debug("[PLUSG] Leaving checkBusinessRules ");

		return super.checkBusinessRules(mbo, info, cache);
	}
}
