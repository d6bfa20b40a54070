/*
 * Stand-in for the maintenance host's remote interface of a location (object LOCATIONS) record.
 */
package psdi.app.location;

import psdi.mbo.StatefulMboRemote;

public interface LocationRemote extends StatefulMboRemote
{
	String getAssetForLocation() throws psdi.util.MXException, java.rmi.RemoteException;

	boolean isStore() throws psdi.util.MXException, java.rmi.RemoteException;

	void authorizeUserStore(String userName) throws psdi.util.MXException, java.rmi.RemoteException;

	psdi.mbo.MboRemote getTopParentInSystem(String systemId) throws psdi.util.MXException, java.rmi.RemoteException;
}
