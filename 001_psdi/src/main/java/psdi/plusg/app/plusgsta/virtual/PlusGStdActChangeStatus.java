package psdi.plusg.app.plusgsta.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

/**
 * Virtual MBO to change status for {@link PlusGStdAct}.
 * 
 */
public class PlusGStdActChangeStatus extends NonPersistentMbo implements NonPersistentMboRemote
{

	/**
	 * Constructor for PlusGStdActChangeStatus.
	 * 
	 * @param set
	 *            is the parent MboSet for this MBO.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public PlusGStdActChangeStatus( MboSet set ) throws MXException, RemoteException
	{
		super( set );
	}
}
