package psdi.app.appsetup;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * An application of the system (MAXAPPS).
 */
public class MaxApps extends Mbo implements MaxAppsRemote {

	public MaxApps(MboSet ms) throws RemoteException {
		super(ms);
	}
}
