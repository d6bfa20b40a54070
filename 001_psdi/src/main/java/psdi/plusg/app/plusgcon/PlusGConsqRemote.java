/*
 * Remote interface of the consequence record: on top of StatefulMboRemote, it gives clients the
 * read-only status check and the risk list.
 */
package psdi.plusg.app.plusgcon;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

public abstract interface PlusGConsqRemote extends StatefulMboRemote
{
	  public abstract boolean isMboInReadOnlyStatus() throws RemoteException, MXException;
	  public abstract MboSetRemote getRiskList()
		      throws RemoteException, MXException;
}
