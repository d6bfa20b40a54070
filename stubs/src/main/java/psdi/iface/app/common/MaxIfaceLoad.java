/*
 * Stand-in for the maintenance host's record of a data import or export request (a file of an
 * object structure's records).
 */
package psdi.iface.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXException;

public class MaxIfaceLoad extends NonPersistentMbo
{
	public MaxIfaceLoad(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
}
