/*
 * Stand-in for the maintenance host's remote interface of an item record.
 */
package psdi.app.item;

import psdi.mbo.StatefulMboRemote;

public interface ItemRemote extends StatefulMboRemote
{
	boolean isRotating() throws psdi.util.MXException, java.rmi.RemoteException;
}
