package cpc.app.assetcatalog;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.FldClassificationDesc;
import psdi.app.location.Location;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldDescription_Class extends FldClassificationDesc
{
	public FldDescription_Class(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
	}

	public void action() throws MXException, RemoteException 
    {   
    	super.action();
    	MboValue mbovalue = getMboValue();
		MboRemote mboRemoteOwner = mbovalue.getMbo().getOwner();
		
    	// 所属为位置且Description为空时，清空位置上的ClassificationID
		if(mboRemoteOwner instanceof Location && mbovalue.isNull())
		{
			// ID and description are cleared together so the location never keeps an ID without
			// its description. NOACCESSCHECK only skips access checks.
			mboRemoteOwner.setValueNull("F_CLASSIFICATIONID", NOACCESSCHECK);
			mboRemoteOwner.setValueNull("F_CLASSIFICATIONDESC", NOACCESSCHECK);
			
		}
	}
}
