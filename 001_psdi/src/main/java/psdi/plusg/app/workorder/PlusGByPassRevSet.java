/*
 * Set class that builds PlusGByPassRev rows and blocks new ones while the owning record's
 * PLUSGBYPAPPR set holds unsaved changes, raising the plusgsystem mustSave error.
 */
package psdi.plusg.app.workorder;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGByPassRevSet extends PlusGBasicMboSet implements PlusGByPassRevSetRemote
{
	public PlusGByPassRevSet(MboServerInterface mboservermboserverinterface) throws RemoteException
	{
		super(mboservermboserverinterface);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see psdi.mbo.MboSet#getMboInstance(psdi.mbo.MboSet)
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PlusGByPassRev(ms);
	}

	public void canAdd() throws MXException
	{
		MboRemote parent = getOwner();
		try
		{
			// With no owner the check is skipped, and only the inherited canAdd rules apply.
			if (parent != null)
			{
				MboSetRemote byPassappr = parent.getMboSet("PLUSGBYPAPPR");
				if (byPassappr.toBeSaved())
				{
					throw new MXApplicationException("plusgsystem", "mustSave");
				}
			}
		}
		catch (RemoteException e)
		{
			// canAdd declares only MXException, so a remote failure is rethrown as a system
			// remoteexception application error.
			throw new MXApplicationException("system", "remoteexception");
		}
		super.canAdd();
	}
}
