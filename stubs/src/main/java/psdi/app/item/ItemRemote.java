/*
 * Stand-in for the maintenance host's remote interface of a item record.
 */
package psdi.app.item;

import psdi.mbo.StatefulMboRemote;

public interface ItemRemote extends StatefulMboRemote
{
	boolean isRotating() throws psdi.util.MXException, java.rmi.RemoteException;
}
