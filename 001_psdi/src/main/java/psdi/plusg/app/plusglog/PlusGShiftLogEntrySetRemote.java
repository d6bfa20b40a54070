/*
 * Remote interface of the entry set. It holds relationship names used when linking entries to work
 * orders and tickets, and setActionModify for toggling entry field editability.
 */
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PlusGShiftLogEntrySetRemote extends MboSetRemote
{
	public static final String LOCATIONS = "LOCATIONS";
	public static final String PLUSGRELATEDWO_ENTRY = "PLUSGRELATEDWO_ENTRY";
	public static final String PLUSGRELATEDTICKET_ENTRY = "PLUSGRELATEDTICKET_ENTRY";
	
	void setActionModify(boolean AddMode) throws MXException, RemoteException;
}
