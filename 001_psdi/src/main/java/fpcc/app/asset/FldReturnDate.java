package fpcc.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * Setting the return date records the current user's name in RECEIVEBY, and clearing it clears
 * RECEIVEBY. An unmodified value does nothing.
 */
public class FldReturnDate extends MboValueAdapter
{

	public FldReturnDate(MboValue mbv)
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
			mbo.setValueNull("RECEIVEBY", NOACCESSCHECK);
		else
			mbo.setValue("RECEIVEBY", mbo.getUserName(), NOACCESSCHECK);
	}
}
