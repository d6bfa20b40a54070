/*
 * Stand-in for the maintenance host's multiple asset, location and configuration item record of a
 * work order or ticket (MULTIASSETLOCCI).
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class MultiAssetLocCI extends Mbo implements MultiAssetLocCIRemote
{
	public MultiAssetLocCI(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/** The defaults of the asset-move fields: the host's asset move is not rebuilt, none is set. */
	public void setMoveAssetFieldsDefault() throws MXException, RemoteException
	{
	}
}
