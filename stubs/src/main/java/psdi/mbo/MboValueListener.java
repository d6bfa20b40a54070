/*
 * Stand-in for the maintenance host's field-class interface: what an attribute's value runs when
 * it is first read (initValue), when its record is built (init), and when it is set (validate,
 * then action).
 */
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

public interface MboValueListener
{
	void init() throws MXException, RemoteException;

	void initValue() throws MXException, RemoteException;

	void validate() throws MXException, RemoteException;

	void action() throws MXException, RemoteException;
}
