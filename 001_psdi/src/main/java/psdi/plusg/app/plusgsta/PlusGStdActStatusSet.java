/*
 * Set of standard action status history records. Each record it creates is a PlusGStdActStatus,
 * whose add() fills its fields from the set's owner.
 */
package psdi.plusg.app.plusgsta;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * PlusGStdActStatusSet
 *
 */
public class PlusGStdActStatusSet extends MboSet implements PlusGStdActStatusSetRemote
{

	private static final long serialVersionUID = 5274849619825247522L;

	public PlusGStdActStatusSet( MboServerInterface ms ) throws RemoteException
	{
		super( ms );
	}

	protected Mbo getMboInstance( MboSet ms ) throws MXException, RemoteException
	{
		return new PlusGStdActStatus( ms );
	}
}
