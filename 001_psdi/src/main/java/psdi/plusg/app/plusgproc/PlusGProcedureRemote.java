package psdi.plusg.app.plusgproc;

import java.rmi.RemoteException;

import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

/**
 * Remote view of a procedure. The line classes call isMboInReadOnlyStatus through it to follow the
 * procedure's status.
 */
public interface PlusGProcedureRemote extends StatefulMboRemote {

	/**
	 * Set current user as owner.
	 * 
	 * @throws RemoteException
	 * @throws MXException
	 */
	public void ownership() throws RemoteException, MXException;

	/**
	 * Sets the owner; not allowed while the procedure is inactive.
	 * 
	 * @param owner
	 *            the new owner
	 * @throws RemoteException
	 * @throws MXException
	 */
	public void setOwner(String owner) throws RemoteException, MXException;

	/**
	 * Sets the owner group; not allowed while the procedure is inactive.
	 * 
	 * @param ownerGroup
	 *            the new owner group
	 * @throws RemoteException
	 * @throws MXException
	 */
	public void setOwnerGroup(String ownerGroup) throws RemoteException,
			MXException;

	/**
	 * Returns whether the Mbo is in a status where it is read-only.
	 * 
	 * @return boolean readonly
	 * @throws RemoteException
	 * @throws MXException
	 */
	public boolean isMboInReadOnlyStatus() throws RemoteException, MXException;

}
