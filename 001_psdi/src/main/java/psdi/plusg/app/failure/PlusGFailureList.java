/*
 * Blocks deletion of a failure list entry while something still references it. Policies, location
 * failure modes and asset failure modes are checked in that order, and the first relationship that
 * is not empty raises its own in-use message.
 */
package psdi.plusg.app.failure;

import java.rmi.RemoteException;

import psdi.app.failure.FailureList;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class PlusGFailureList extends FailureList implements PlusGFailureListRemote
{
	private static final long serialVersionUID = -274092660875307051L;

	public PlusGFailureList(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

	public void canDelete() throws MXException, RemoteException
	{
		if (!getMboSet("PLUSGPOLICY").isEmpty())
		{
			throw new MXApplicationException("plusgsystem", "inUseByPolicy");
		}
		if (!getMboSet("PLUSGLOCFAILUREMODE").isEmpty())
		{
			throw new MXApplicationException("plusgsystem", "inUseByLocation");
		}
		if (!getMboSet("PLUSGASSFAILUREMODE").isEmpty())
		{
			throw new MXApplicationException("plusgsystem", "inUseByAsset");
		}
		// The base class deletion checks run only after all three relationships are found empty.
		super.canDelete();
	}
}
