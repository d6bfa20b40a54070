/*
 * Remote interface for the work-order set that adds the PLUSGWORKTYPETRA setting lookup and lookup
 * of a work order by its id.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WOSetRemote;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusGWOSetRemote extends WOSetRemote {
	/**
	 * Interface fields are implicitly public static final, so this string constant is shared by
	 * every implementer.
	 */
	public String PLUSGSTDACT = "PLUSGSTDACT";
	
	public String getPlusGWORKTYPETRA() throws MXException, RemoteException; 
	
	public MboRemote getWOForUniqueId(String sUniqueId) throws RemoteException, MXException;
}
