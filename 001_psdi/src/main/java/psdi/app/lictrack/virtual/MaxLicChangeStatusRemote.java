/*
 * Remote interface for a non-persistent record that stores and returns one boolean flag through
 * setFromResult and getFromResult.
 */
package psdi.app.lictrack.virtual;

import java.rmi.RemoteException;

import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

public interface MaxLicChangeStatusRemote extends NonPersistentMboRemote {

	
	 public void setFromResult(boolean frompage) throws MXException, RemoteException;  
     public boolean getFromResult() throws MXException, RemoteException; 
}
