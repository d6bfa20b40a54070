/*
 * Remote interface for adding an area assignment to a person's area set.
 */
package psdi.plusg.app.person;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PlusGPersonAreaSetRemote extends MboSetRemote {
	
	void createArea(MboRemote areaMbo) throws MXException, RemoteException;
}
