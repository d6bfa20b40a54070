/*
 * Remote view of PlusGPOLine that exposes copyItemCertificates to callers.
 */
package psdi.plusg.app.po;

import java.rmi.RemoteException;

import psdi.app.po.POLineRemote;
import psdi.util.MXException;

public interface PlusGPOLineRemote extends POLineRemote 
{
	public abstract void copyItemCertificates()
			throws RemoteException, MXException;
}
