/*
 * Stand-in for the maintenance host's entry of labor by crew (LABTRANSENTERBY): the entry of a
 * crew's work on a work order.
 */
package psdi.app.labor.virtual;

import java.rmi.RemoteException;

import psdi.app.workorder.WORemote;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface LabTransEnterByRemote extends MboRemote
{
	void fillTemporaryMbos(WORemote wo) throws MXException, RemoteException;
}
