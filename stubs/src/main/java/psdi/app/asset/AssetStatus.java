/*
 * Stand-in for the maintenance host's asset status history record (ASSETSTATUS): up or down since
 * CHANGEDATE.
 */
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class AssetStatus extends Mbo
{
	public AssetStatus(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
