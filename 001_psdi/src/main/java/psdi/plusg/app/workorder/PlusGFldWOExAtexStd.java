/*
 * Fills plusgexatexstd on the work order from its asset or from its location while the field
 * initializes. It picks the source by the PLUSGEXWODEFAULT setting for the record's org and site,
 * then runs the inherited initialization.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWOLoc;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldWOExAtexStd extends FldWOLoc
{
	public PlusGFldWOExAtexStd(MboValue mbv) throws MXException
	{
		super(mbv);
	}

	public void initValue() throws MXException, RemoteException
	{
		Mbo wo = getMboValue().getMbo();

		// If the setting has any other value, or the matching key is empty, the field keeps its
		// current value.
		if (!wo.isNull("assetnum") && wo.getMboServer().getMaxVar().getString("PLUSGEXWODEFAULT", wo.getOrgSiteForMaxvar("PLUSGEXWODEFAULT")).equals("ASSET"))
		{
			wo.setValue("plusgexatexstd", wo.getString("ASSET.plusgexatexstd"), NOVALIDATION_AND_NOACCESSCHECK);
		}
		else if (!wo.isNull("location") && wo.getMboServer().getMaxVar().getString("PLUSGEXWODEFAULT", wo.getOrgSiteForMaxvar("PLUSGEXWODEFAULT")).equals("LOCATION"))
		{
			wo.setValue("plusgexatexstd", wo.getString("LOCATION.plusgexatexstd"), NOVALIDATION_AND_NOACCESSCHECK);
		}

		super.initValue();
	}

}
