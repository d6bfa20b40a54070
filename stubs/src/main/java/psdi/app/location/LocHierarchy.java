/*
 * Stand-in for the maintenance host's location hierarchy record (LOCHIERARCHY): a location's parent
 * in a system (SYSTEMID). The host's upkeep of ancestors and children is not rebuilt.
 */
package psdi.app.location;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class LocHierarchy extends Mbo implements LocHierarchyRemote
{
	public LocHierarchy(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/** The system (LOCSYSTEM) of the record. */
	public LocSystem getSystem() throws MXException, RemoteException
	{
		return (LocSystem) getMboSet("$locsystem", "LOCSYSTEM", "systemid = :systemid and siteid = :siteid").getMbo(0);
	}
}
