/*
 * Remote interface that exposes a filter entry's internal sheet name and its numeric match type.
 */
package psdi.app.bim.project;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface BIMFilterEntryRemote extends MboRemote {

	String getInternalSheetName() throws RemoteException, MXException;

	public int getExpressionType() throws MXException, RemoteException;

}
