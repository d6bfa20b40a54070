/*
 * Collection of location failure-mode rows. The framework calls getMboInstance to build each row
 * as a PlusGLocFailureMode, and save simply defers to the base set.
 */
package psdi.plusg.app.location;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGLocFailureModeSet extends MboSet
  implements PlusGLocFailureModeSetRemote
{
  public PlusGLocFailureModeSet(MboServerInterface ms)
    throws RemoteException
  {
    super(ms);
  }

  protected Mbo getMboInstance(MboSet ms)
    throws MXException, RemoteException
  {
    return new PlusGLocFailureMode(ms);
  }
   
  public void save () throws MXException, RemoteException {
	  
		super.save();
  }
  
}
