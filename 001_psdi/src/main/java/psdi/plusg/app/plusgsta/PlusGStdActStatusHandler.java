/*
 * Status handler for standard actions. It runs no authorization check before a status change.
 * After the base change it writes the new status and the given date onto the record it handles.
 */
package psdi.plusg.app.plusgsta;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.util.MXException;

public class PlusGStdActStatusHandler extends StatusHandler
{

	private StatefulMbo parent = null;

	public PlusGStdActStatusHandler( StatefulMbo mbo )
	{
		super( mbo );
		parent = mbo;
	}

	/**
	 * The body is empty, so this handler refuses no status transition.
	 */
	@Override
	public void checkStatusChangeAuthorization( String pStatus ) throws MXException, RemoteException
	{

	}

	@Override
	public void changeStatus( String pStatus, String pStatusiface, Date pDate, String pMemo ) throws MXException, RemoteException
	{
		super.changeStatus( pStatus, pStatusiface, pDate, pMemo );

		// Runs after the base change, so the record's status fields show the status just applied.
		parent.setValue( "status", pStatusiface, 11L );
		parent.setValue( "statusdate", pDate, 11L );
	}

}
