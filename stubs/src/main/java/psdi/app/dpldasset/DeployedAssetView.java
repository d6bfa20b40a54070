/*
 * Stand-in for the maintenance host's deployed asset record (the base of network devices and
 * printers found by discovery).
 */
package psdi.app.dpldasset;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class DeployedAssetView extends Mbo
{
	public DeployedAssetView(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
