/*
 * Organisation field that, on change, clears the site and every asset and location reference
 * before running the inherited action.
 */
package psdi.plusg.app.plusgben;

import java.rmi.RemoteException;

import psdi.app.site.FldOrganizationID;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldOrganizationID extends FldOrganizationID {

    public PlusGFldOrganizationID(MboValue mbv)
    	throws MXException {
        super(mbv);
    }
    
	@Override
	public void action() 
		throws MXException, RemoteException
	{
		MboValue mv = getMboValue();
		Mbo mbo = mv.getMbo();
		
		// These are cleared before super.action(), so no site, asset or location from the previous
		// organisation stays with the new one.
		mbo.setValueNull("siteid", NOACCESSCHECK);
    	mbo.setValueNull("assetuid", 11L);
    	mbo.setValueNull("assetnum", 11L);
    	mbo.setValueNull("locationsid", 11L);
		mbo.setValueNull("location", 11L);

    	super.action();
	}
}
