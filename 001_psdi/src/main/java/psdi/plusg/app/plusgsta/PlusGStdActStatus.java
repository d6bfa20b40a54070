package psdi.plusg.app.plusgsta;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Implementation for PlusGStdActStatus.
 * 
 */
public class PlusGStdActStatus extends Mbo implements PlusGStdActStatusRemote
{

	private static final long serialVersionUID = -7954060688133057260L;

	public PlusGStdActStatus( MboSet ms ) throws RemoteException
	{
		super( ms );
	}

	public void add() throws MXException, RemoteException
	{
		super.add();
		MboRemote owner = getOwner();

		setValue( "plusgstdactid", owner.getString( "plusgstdactid" ), 2L );

		setValue( "status", owner.getString( "status" ), 2L );

		// Change date
		setValue( "changedate", owner.getDate( "statusdate" ), 2L );

		// Changed by
		setValue( "changeby", getUserInfo().getPersonId(), 2L );

	}

}
