/*
 * After the inherited location handling, activity records take their safety, environmental and
 * commercial criticality flags from the first record of the LOCATION relationship. They then copy
 * field regulations for a modified asset or location; other work orders get only the inherited
 * behavior.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWOUserCustLoc;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldWOUserCustLoc extends FldWOUserCustLoc {

	public PlusGFldWOUserCustLoc(MboValue mbv) throws MXException {
		super(mbv);
    }
	
	public void action() throws MXException, RemoteException
	{
		super.action();
		MboValue mbv = getMboValue();
		// Auto set the location criticality on the WO.
		if (mbv.getMbo() instanceof PlusGWOActivity) {
			PlusGWOActivity wosa = (PlusGWOActivity) mbv.getMbo();
			MboRemote loc = wosa.getMboSet("LOCATION").getMbo(0);
			// With no related location, the three flags keep their current values.
			if (loc != null) {
				wosa.setValue("plusgsafetycrit" , loc.getBoolean("plusgsafetycrit"));
				wosa.setValue("plusgenvcrit" , loc.getBoolean("plusgenvcrit"));
				wosa.setValue("plusgcomcrit" , loc.getBoolean("plusgcomcrit"));
			}
			
			if(getMboValue("assetnum").isModified())
				((PlusGWOActivity) getMboValue().getMbo()).copyFieldRegulations("ASSET");
			
			if(getMboValue("location").isModified())
				((PlusGWOActivity) getMboValue().getMbo()).copyFieldRegulations("LOCATION");
			
		}
		
		
		
	}
	
}
