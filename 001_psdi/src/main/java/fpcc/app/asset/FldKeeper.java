package fpcc.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * When the keeper changes, PLANT and DEPT are set from the chosen person's F_PLANT and F_DEPT
 * through the KEEPER relationship. When the keeper is cleared, both are nulled; an unmodified
 * value leaves them alone.
 */
public class FldKeeper extends MboValueAdapter
{

	public FldKeeper(MboValue mbv)
		throws MXException, RemoteException
	{
		super(mbv);
	}

	public void action()
		throws MXException, RemoteException
	{
		super.action();
		MboValue mbv = getMboValue();
		MboRemote mbo = mbv.getMbo();
		if(!mbv.isModified())
			return;
		if(mbv.isNull())
		{
			mbo.setValueNull("PLANT", NOACCESSCHECK);
			mbo.setValueNull("DEPT", NOACCESSCHECK);
		} else
		{
			mbo.setValue("PLANT", mbo.getString("KEEPER.F_PLANT"), NOACCESSCHECK);
			mbo.setValue("DEPT", mbo.getString("KEEPER.F_DEPT"), NOACCESSCHECK);
		}
	}
}
