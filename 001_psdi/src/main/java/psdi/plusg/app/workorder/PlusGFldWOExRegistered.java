/*
 * Fills plusgexregistered on the work order from its asset or from its location while the field
 * initializes. The source is chosen by the PLUSGEXWODEFAULT setting for the record's org and site,
 * and the inherited initialization runs afterwards.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWOLoc;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldWOExRegistered extends FldWOLoc
{
	public PlusGFldWOExRegistered(MboValue mbv) throws MXException
	{
		super(mbv);
	}

	public void initValue() throws MXException, RemoteException
	{
		Mbo wo = getMboValue().getMbo();

		if (!wo.isNull("assetnum") && wo.getMboServer().getMaxVar().getString("PLUSGEXWODEFAULT", wo.getOrgSiteForMaxvar("PLUSGEXWODEFAULT")).equals("ASSET"))
		{
			// The copy bypasses field validation and access checks, so it works even when the
			// target field is read-only.
			wo.setValue("plusgexregistered", wo.getString("ASSET.plusgexregistered"), NOVALIDATION_AND_NOACCESSCHECK);
		}
		else if (!wo.isNull("location") && wo.getMboServer().getMaxVar().getString("PLUSGEXWODEFAULT", wo.getOrgSiteForMaxvar("PLUSGEXWODEFAULT")).equals("LOCATION"))
		{
			wo.setValue("plusgexregistered", wo.getString("LOCATION.plusgexregistered"), NOVALIDATION_AND_NOACCESSCHECK);
		}

		super.initValue();
	}
}
