package psdi.app.appsetup;

import java.rmi.RemoteException;

import psdi.dm.util.DMUtil;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

/**
 * This class provides remote access using RMI.
 */
public class MaxMessagesSet extends MboSet implements MaxMessagesSetRemote {
	
	/**
	 * Constructs the class
	 *
	 * @param ms
	 */
	public MaxMessagesSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * Returns a MaxMessages object
	 *
	 * @param ms
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new MaxMessages(ms);
	}
	
	public void saveTransaction(MXTransaction txn) 
				throws MXException, RemoteException 
	{
		// Read before super.saveTransaction so it reflects the set's state before the save.
		boolean toBeSaved = toBeSaved();
		boolean containsUpdateDeletion = false;
		//Save the transactions in all the mbos
		super.saveTransaction(txn);
		MboRemote msg = null;
		//In the master tenant context an interactive user is asked to confirm updates or deletions
		if (MXServer.isMTEnabled() && getUserInfo().isInteractive()) {
			if (MXServer.isMasterContext()) {
				for(int i = 0; i < getSize(); i++) {
					msg = getMbo(i);
					if (msg.toBeDeleted() || msg.toBeUpdated()) {
						containsUpdateDeletion = true;
						break;
					}
				}
				if (containsUpdateDeletion) {
					// A reply of NULL means there is no answer yet, so the exception is thrown to
					// ask the user. A reply of CANCEL rolls the set back. Any other reply lets the
					// save stand.
					int userInput = MXApplicationYesNoCancelException.getUserInput("deleteOrUpdate", MXServer.getMXServer(), 
							getMbo(0).getUserInfo());
					switch (userInput) {
					case MXApplicationYesNoCancelException.NULL:
						throw new MXApplicationYesNoCancelException("deleteOrUpdate", "message", "deleteOrUpdateWarning");
					case MXApplicationYesNoCancelException.CANCEL:
						rollback();
						break;
					}
				}
			} 
		}

		if (toBeSaved) {
			//Set the flag so that the message cache is reloaded 
			refreshCache = true;
		}
	}

	//Re-load the message cache if this flag is true
	boolean refreshCache = false;

	public void fireEventsAfterDBCommit(MXTransaction txn) 
						throws MXException, RemoteException 
	{
		super.fireEventsAfterDBCommit(txn);

		if (refreshCache) {
				// The message cache is not reloaded inside an MEA transaction.
				if (!DMUtil.inMEATransaction(txn)) {
					((AppService) getMboServer()).getMXServer().reloadMaximoCache("MAXMESSAGECACHE", true);
				}
		}
	}

}
