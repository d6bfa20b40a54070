/*
 * Status handler for consequences. It skips the authorization check and, after the inherited
 * change, writes the new status and date onto the record.
 */
package psdi.plusg.app.plusgcon;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.util.MXException;

public class PlusGConsqStatusHandler extends StatusHandler
{
	
  private StatefulMbo parent = null;
  
  public PlusGConsqStatusHandler(StatefulMbo mbo)
  {
    super(mbo);
    
    this.parent = mbo;
  }
  
  /**
   * The inherited check is overridden with an empty body, so no authorization is checked here.
   */
  public void checkStatusChangeAuthorization(String newStatus)
    throws MXException, RemoteException
  {
  }
  
  public void changeStatus(String statusList, String newStatus, Date newStatusDate, String memo)
    throws MXException, RemoteException
  {
	  super.changeStatus(statusList, newStatus, newStatusDate, memo);

	  // The status and date are written only after the inherited change has returned.
	  this.parent.setValue("status", newStatus, 11L);
	  this.parent.setValue("statusdate", newStatusDate, 11L);
  }
}
