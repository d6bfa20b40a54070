/*
 * Status handler for person-area records that makes no authorization check. After the base change
 * it writes the new status and date onto the record.
 */
package psdi.plusg.app.person;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.util.MXException;

public class PlusGPersonAreaStatusHandler extends StatusHandler
{
	private StatefulMbo parent = null;
	
	public PlusGPersonAreaStatusHandler(StatefulMbo parent)
	{
		super(parent);
		this.parent = parent;
	}
	
	
	
	/**
	 * No check is made, so no status change is refused here.
	 */
	public void checkStatusChangeAuthorization(String newStatus) throws MXException, RemoteException{
		
	}

	@Override
	public void changeStatus(String previousStatus, String newStatus, Date statusDate, String memo) throws MXException, RemoteException
	{
		super.changeStatus(previousStatus, newStatus, statusDate, memo);
		
		parent.setValue("status", newStatus, 11L);  
		parent.setValue("statusdate", statusDate, 11L);
	}
}
