/*
 * Deletes a network printer record after removing its RECONLINK rows. When the node id is set, it
 * also removes FSNLASTSCAN rows whose target matches that id, each checked for the DELETE option
 * first. The inherited delete runs last.
 */
package psdi.app.npasset;

import java.rmi.RemoteException;

import psdi.app.dpldasset.DeployedAssetView;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class NetPrinter extends DeployedAssetView implements NetPrinterRemote
{
	public NetPrinter(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

	public void delete(long modifier) throws MXException, RemoteException
	{
		MboSetRemote mboset2 = getMboSet("RECONLINK");

		// Only this deletion gets bit value 2 OR'd into the caller's modifier.
		mboset2.deleteAll(modifier | 2L);
		if (!isNull("nodeid"))
		{
			mboset2 = getMboSet("FSNLASTSCAN", "FSNLASTSCAN");
			// Setting the where clause and then resetting makes the loop and deleteAll see just
			// the rows for this node.
			mboset2.setWhere("targetid = '" + getLong("nodeid") + "'");
			mboset2.reset();
			for (int i = mboset2.count() - 1; i >= 0; i--)
			{
				MboRemote mbo = mboset2.getMbo(i);
				mbo.sigOptionAccessAuthorized("DELETE");
			}
			mboset2.deleteAll();
		} 
		// The inherited delete receives the original modifier.
		super.delete(modifier);
	}
}
