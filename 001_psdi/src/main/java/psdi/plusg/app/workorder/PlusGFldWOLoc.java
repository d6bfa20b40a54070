/*
 * After the inherited location and asset action, copies the three criticality flags from the work
 * order's LOCATION record. It then re-copies field regulations for whichever of assetnum or
 * location changed. When PLUSGEXWODEFAULT is LOCATION, it also pulls the ex-registered and ATEX
 * values from the location.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWOLoc;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldWOLoc extends FldWOLoc
{
	public PlusGFldWOLoc(MboValue mbv) throws MXException
	{
		super(mbv);
	}

	public void action() throws MXException, RemoteException
	{
		super.action();

		PlusGWO plusgwo = (PlusGWO) getMboValue().getMbo();

		MboRemote plusgLoc = plusgwo.getMboSet("LOCATION").getMbo(0);

		if (plusgLoc != null)
		{
			plusgwo.setValue("plusgsafetycrit", plusgLoc.getBoolean("plusgsafetycrit"));
			plusgwo.setValue("plusgenvcrit", plusgLoc.getBoolean("plusgenvcrit"));
			plusgwo.setValue("plusgcomcrit", plusgLoc.getBoolean("plusgcomcrit"));
		}

		// The two checks are independent, so if both fields changed, regulations are copied twice:
		// asset first, then location.
		if (getMboValue("assetnum").isModified())
		{
			plusgwo.copyFieldRegulations("ASSET");
		}

		if (getMboValue("location").isModified())
		{
			plusgwo.copyFieldRegulations("LOCATION");
		}

		if (!getMboValue().isNull() && plusgwo.getMboServer().getMaxVar().getString("PLUSGEXWODEFAULT", plusgwo.getOrgSiteForMaxvar("PLUSGEXWODEFAULT")).equals("LOCATION"))
		{
			plusgwo.setValue("plusgexregistered", plusgwo.getString("LOCATION.plusgexregistered"), NOVALIDATION);
			plusgwo.setValue("plusgexatexstd", plusgwo.getString("LOCATION.plusgexatexstd"), NOVALIDATION);
		}



	}

}
