/*
 * Failure list set whose factory method creates PlusGFailureList objects, so each record in the
 * set checks policy, location and asset usage before it can be deleted.
 */
package psdi.plusg.app.failure;

import java.rmi.RemoteException;

import psdi.app.failure.FailureListSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class PlusGFailureListSet extends FailureListSet implements PlusGFailureListSetRemote
{
	private static final long serialVersionUID = 6333902157494657817L;

	public PlusGFailureListSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);

	}

	@SuppressWarnings("rawtypes")
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PlusGFailureList(ms);
	}
}
