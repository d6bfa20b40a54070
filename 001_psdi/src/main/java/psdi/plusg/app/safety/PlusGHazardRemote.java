/*
 * Remote hazard interface that adds owner, owner-group and ownership calls to the base hazard and
 * PlusG basic interfaces.
 */
package psdi.plusg.app.safety;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGIBasicMbo;

import java.rmi.RemoteException;

import psdi.app.safety.HazardRemote;
import psdi.util.MXException;

public interface PlusGHazardRemote extends HazardRemote, PlusGIBasicMbo {
	void setOwner(String person) throws RemoteException, MXException;

	void setOwnerGroup(String str) throws RemoteException, MXException;

	void ownership() throws RemoteException, MXException;


}
