package psdi.plusg.app.plusgsta.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

/**
 * Specific MBO set for Action Status History Tab.
 * 
 */
public class PlusGStdActStatusDummySet extends NonPersistentMboSet
{
	/**
	 * Constructor of the MBO set.
	 * 
	 * @param ms
	 *            the server where this MBO set is deployed.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public PlusGStdActStatusDummySet( MboServerInterface ms ) throws MXException, RemoteException
	{
		super( ms );
	}

	/**
	 * Request new objects of this type to the {@link PlusGStdActStatusDummy}.
	 * 
	 * @param ms
	 *            is the owner for this MboSet
	 * @return {@link PlusGStdActStatusDummy} with MboSet as owner.
	 */
	@Override
	protected Mbo getMboInstance( MboSet ms ) throws MXException, RemoteException
	{
		return new PlusGStdActStatusDummy( ms );
	}

}
