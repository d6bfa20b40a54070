/*
 * Remote interface for a log book, adding the status lock check, owner and owner group changes and
 * shift log association to StatefulMboRemote.
 */
package psdi.plusg.app.plusglgbk;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

public interface PlusGLogBookRemote extends StatefulMboRemote
{
	public boolean isMboInReadOnlyStatus() throws RemoteException, MXException;
	
	public void ownership() throws RemoteException, MXException;
	
	public void setOwner(String owner) throws RemoteException, MXException;
	
	public void setOwnerGroup(String ownergroup) throws RemoteException, MXException;
	
	public void associateShiftLog(MboSetRemote mboSet) throws MXException, RemoteException;
}
