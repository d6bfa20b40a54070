package fpcc.app.asset;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * Each modified status stamps STATUSDATE with the current time of the JVM running this code, and a
 * cleared status nulls it. An unmodified value leaves STATUSDATE alone.
 */
public class FldStatus extends MboValueAdapter
{

	public FldStatus(MboValue mbv)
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
			mbo.setValueNull("STATUSDATE", NOACCESSCHECK);
		else
			mbo.setValue("STATUSDATE", new Date(), NOACCESSCHECK);
	}
}
