/*
 * Deletes a network device record along with its dependent rows. Each DDPANETDEVCARD row is
 * checked for the DELETE option before that set is cleared. The RECONLINK set is then deleted, and
 * so are the FSNLASTSCAN rows whose target matches the node id, when one is set. The inherited
 * delete runs last.
 */
package psdi.app.ndasset;

import java.rmi.RemoteException;

import psdi.app.dpldasset.DeployedAssetView;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class NetDevice extends DeployedAssetView implements NetDeviceRemote
{
	public NetDevice(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

	public void delete(long modifier) throws MXException, RemoteException
	{
		MboSetRemote mboset = getMboSet("DDPANETDEVCARD");
		// Every row is checked before deleteAll runs, so anything a check raises stops the delete
		// before any card row is removed.
		for (int i = mboset.count() - 1; i >= 0; i--)
		{
			MboRemote mbo = mboset.getMbo(i);
			mbo.sigOptionAccessAuthorized("DELETE");
		}
		mboset.deleteAll();
		MboSetRemote mboset2 = getMboSet("RECONLINK");

		// The caller's modifier gets bit value 2 OR'd in for this set only; for example, 0 becomes
		// 2 and 2 stays 2.
		mboset2.deleteAll(modifier | 2L);
		if (!isNull("nodeid"))
		{
			// A separately named FSNLASTSCAN set is filtered on the node id and then reset, so
			// count and getMbo read the filtered rows.
			mboset2 = getMboSet("FSNLASTSCAN", "FSNLASTSCAN");
			mboset2.setWhere("targetid = '" + getLong("nodeid") + "'");
			mboset2.reset();
			for (int i = mboset2.count() - 1; i >= 0; i--)
			{
				MboRemote mbo = mboset2.getMbo(i);
				mbo.sigOptionAccessAuthorized("DELETE");
			}
			mboset2.deleteAll();
		}
		// Dependents go first, then the inherited delete runs with the caller's unchanged
		// modifier.
		super.delete(modifier);
	}
}
