/*
 * Stand-in for the maintenance host's asset catalog attribute record (ASSETATTRIBUTE): its data
 * type as the host knows it is the internal value of its DATATYPE.
 */
package psdi.app.assetcatalog;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class AssetAttribute extends Mbo implements AssetAttributeRemote
{
	public AssetAttribute(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public String getInternalDataType() throws MXException, RemoteException
	{
		return getTranslator().toInternalString("DATATYPE", getString("datatype"));
	}
}
