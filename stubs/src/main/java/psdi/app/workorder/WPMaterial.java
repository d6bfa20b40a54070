/*
 * Stand-in for the maintenance host's planned material of a work order record.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class WPMaterial extends Mbo implements WPMaterialRemote
{
	public WPMaterial(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
