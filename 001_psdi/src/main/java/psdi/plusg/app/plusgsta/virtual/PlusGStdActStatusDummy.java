package psdi.plusg.app.plusgsta.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXException;

/**
 * This Mbo is used only as "owner" of Actions Status History Tab. It is not used for anything else.
 * 
 */
public class PlusGStdActStatusDummy extends NonPersistentMbo
{

	/**
	 * Constructor of the MBO.
	 * 
	 * @param ms
	 *            MboSet.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public PlusGStdActStatusDummy( MboSet ms ) throws MXException, RemoteException
	{
		super( ms );
	}

}
