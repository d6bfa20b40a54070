/*
 * Stand-in for the maintenance host's object configuration record (MAXOBJECTCFG): an object being
 * defined in the database configuration application. The flags say that the integration made it
 * and whether the host adds its default attributes.
 */
package psdi.app.configure;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class MaxObjectCfg extends Mbo
{
	private boolean meaFlag;
	private boolean loadDefaultAttributes = true;

	public MaxObjectCfg(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public void setMeaFlag(boolean meaFlag)
	{
		this.meaFlag = meaFlag;
	}

	public void setLoadDefaultAttributes(boolean loadDefaultAttributes)
	{
		this.loadDefaultAttributes = loadDefaultAttributes;
	}
}
