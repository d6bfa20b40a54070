/*
 * Stand-in for the maintenance host's route stop record.
 */
package psdi.app.route;

import psdi.util.MXException;
import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class RouteStop extends Mbo implements RouteStopRemote
{
	public RouteStop(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/** Checks the stop's asset against its location: the stand-in checks nothing. */
	public void validateAssetLoc(boolean checkAsset, boolean checkLocation) throws MXException, RemoteException
	{
	}

	/** Linear assets (start and end measures) are not rebuilt: nothing to clear or lock. */
	public void clearLinearAssetFields() throws MXException, RemoteException
	{
	}

	public void setLinearAssetFieldsReadOnly(boolean readOnly) throws MXException, RemoteException
	{
	}
}
