/*
 * Stand-in for the maintenance host's classification record (CLASSSTRUCTURE): a node of the
 * classification hierarchy, with its classification (CLASSIFICATION relationship).
 */
package psdi.app.assetcatalog;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ClassStructure extends Mbo implements ClassStructureRemote
{
	public ClassStructure(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public String getHierarchyPath() throws MXException, RemoteException
	{
		return getString("HIERARCHYPATH");
	}

	public MboRemote getClassificationMbo() throws MXException, RemoteException
	{
		return getMboSet("CLASSIFICATION").getMbo(0);
	}

	/** The classification's description: its path in the hierarchy. */
	public String genClassstructureDesc() throws MXException, RemoteException
	{
		return getHierarchyPath();
	}
}
