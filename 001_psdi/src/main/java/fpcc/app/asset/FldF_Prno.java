/*
 * Clearing this field makes resetAsset null F_ASLOT, F_ASTER and F_CUATRM on the same record
 * without access checks; a non-null value changes nothing.
 */
package fpcc.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldF_Prno extends MboValueAdapter
{

	public FldF_Prno(MboValue mbv)
		throws MXException
	{
		super(mbv);
	}

	public void action()
		throws MXException, RemoteException
	{
		MboValue mbv = getMboValue();
		MboRemote mbo = mbv.getMbo();
		if(mbv.isNull())
		{
			resetAsset(mbo);
			return;
		}
	}

	public void resetAsset(MboRemote mbo)
		throws MXException, RemoteException
	{
		mbo.setValueNull("F_ASLOT",NOACCESSCHECK);
		mbo.setValueNull("F_ASTER",NOACCESSCHECK);
		mbo.setValueNull("F_CUATRM",NOACCESSCHECK);
	}

}
