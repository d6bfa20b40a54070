/*
 * Remote interface for certificate location rows; it exposes validateKey to remote callers.
 */
package psdi.plusg.app.plusgcert;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboRemote;

import java.rmi.RemoteException;

import psdi.util.MXException;

public interface PlusGCertLocationsRemote extends PlusGBasicMboRemote {
	
	public void validateKey() throws MXException, RemoteException;
}
