/*
 * Status history record for a standard action. When the record is added under an owner, add()
 * copies the owner's action id, current status and status date onto it. It also stamps the current
 * user's person id as the one who made the change.
 */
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
		// An owner is required, because every copied value is read from it.
		MboRemote owner = getOwner();

		setValue( "plusgstdactid", owner.getString( "plusgstdactid" ), NOACCESSCHECK );

		setValue( "status", owner.getString( "status" ), NOACCESSCHECK );

		// Change date
		setValue( "changedate", owner.getDate( "statusdate" ), NOACCESSCHECK );

		// Changed by
		setValue( "changeby", getUserInfo().getPersonId(), NOACCESSCHECK );

	}

}
