package psdi.app.bim.project;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Base of the BIM import records.
 */
public abstract class ImportBase extends Mbo implements ImportBaseRemote {

	public static final String DOMAIN_BIMIMPORTSTATUS = "BIMIMPORTSTATUS";

	public ImportBase(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	private boolean hasStatus(String internalStatus) throws RemoteException, MXException {
		return internalStatus.equals(getTranslator().toInternalString(DOMAIN_BIMIMPORTSTATUS, getString("STATUS")));
	}

	public boolean isStatusNew() throws RemoteException, MXException {
		return hasStatus("NEW");
	}

	public boolean isStatusCompelete() throws RemoteException, MXException {
		return hasStatus("COMPLETE");
	}

	/** LOGLEVEL; 0 logs errors only. */
	public long getLogLevel() throws RemoteException, MXException {
		return getLong("LOGLEVEL");
	}
}
