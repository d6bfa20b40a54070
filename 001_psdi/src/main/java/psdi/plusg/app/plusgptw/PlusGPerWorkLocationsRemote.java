/*
 * Remote interface that makes validateKey callable on location records.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboRemote;

import java.rmi.RemoteException;

import psdi.util.MXException;

public interface PlusGPerWorkLocationsRemote extends PlusGBasicMboRemote
{
	/**
	 * Throws when locationsid repeats the permit's own location or a sibling's.
	 */
	public void validateKey() throws MXException, RemoteException;

}
