/*
 * Remote view of an upload exposing its resolved file name and internal COBie sheet name.
 */
package psdi.app.bim.project;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface BIMUploadRemote extends MboRemote {
	public String getFileName() throws RemoteException, MXException;
	public String getSheetName()  throws RemoteException, MXException;
}
