/*
 * Stand-in for the maintenance host's remote interface of an asset catalog attribute.
 */
package psdi.app.assetcatalog;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface AssetAttributeRemote extends MboRemote
{
	/** The attribute's DATATYPE as the host knows it (ALN, NUMERIC, TABLE). */
	String getInternalDataType() throws MXException, RemoteException;
}
