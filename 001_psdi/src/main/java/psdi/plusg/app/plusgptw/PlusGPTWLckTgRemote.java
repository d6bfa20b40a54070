/*
 * Remote interface that exposes setFlagsOnFields of the PLUSGPTWLCKTG record to remote callers.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

import java.rmi.RemoteException;

import psdi.util.MXException;

public interface PlusGPTWLckTgRemote extends PlusGBasicStatelessMboRemote {
	public void setFlagsOnFields() throws RemoteException,MXException;
}
