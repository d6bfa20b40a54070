package psdi.plusg.app.plusgsta;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Implementation of the entity: PLUSGSTDACT.
 * 
 * 
 */
public class PlusGStdActSet extends MboSet implements PlusGStdActSetRemote
{
	/**
	 * PlusGStdActSet constructor comment.
	 * 
	 * @param ms
	 *            MboServerInterface
	 * @exception RemoteException
	 */
	public PlusGStdActSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PlusGStdAct(ms);
	}

}
