/*
 * Stand-in for the maintenance host's remote interface of a multiple asset, location and CI record.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface MultiAssetLocCIRemote extends MboRemote
{
	void setMoveAssetFieldsDefault() throws MXException, RemoteException;

	boolean isStoreDestinationLocation() throws MXException, RemoteException;
}
