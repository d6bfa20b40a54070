/*
 * Stand-in for the maintenance host's remote interface of a location (object LOCATIONS) record.
 */
package psdi.app.location;

import psdi.mbo.StatefulMboRemote;

public interface LocationRemote extends StatefulMboRemote
{
	String getAssetForLocation() throws psdi.util.MXException, java.rmi.RemoteException;

}
