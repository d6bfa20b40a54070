/*
 * When LOCATION changes, FAILURECODE is derived from the location and its classification. The work
 * is done by getFailureCode of the service request location field, built on this field's MboValue.
 */
package cpc.app.f_assetstatus;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldLocation extends MboValueAdapter {
	
	public FldLocation(MboValue mbv) throws RemoteException, MXException {
        super(mbv);
    }
    
    public void action() throws MXException, RemoteException {
        super.action();
    	MboValue mbovalue = getMboValue();
    	// This sr field object is built only to reach getFailureCode.
    	cpc.app.sr.FldLocation srLoc = new cpc.app.sr.FldLocation(mbovalue);
        MboRemote mboRemote = getMboValue().getMbo();
        String loc = mboRemote.getString("LOCATION");
        String classstructureid = mboRemote.getString("LOCATION.CLASSSTRUCTUREID");
        String failurecode = srLoc.getFailureCode(classstructureid, loc);
        mboRemote.setValue("FAILURECODE", failurecode, 11L);
        return;
    }

    
}
