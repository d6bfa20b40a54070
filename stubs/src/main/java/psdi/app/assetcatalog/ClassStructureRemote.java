/*
 * Stand-in for the maintenance host's classification record interface.
 */
package psdi.app.assetcatalog;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface ClassStructureRemote extends MboRemote
{
	MboRemote getClassificationMbo() throws MXException, RemoteException;
}
