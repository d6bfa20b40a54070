/*
 * Stand-in for the maintenance host's image library (IMGLIB): the images of records, one a record
 * (REFOBJECT, REFOBJECTID), as bytes (IMAGE) or a reference (IMGURI, ENDPOINTNAME).
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ImgLibSet extends MboSet
{
	public ImgLibSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new ImgLib(ms);
	}
}
