/*
 * Declares one lookup that returns a named attribute's value from an MboRemote.
 */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface DataAccessor {
	/**
	 * Implementations decide how the value is read; callers get an untyped Object.
	 */
	public Object getValue (MboRemote mbo, String attribute) throws RemoteException, MXException;
}
