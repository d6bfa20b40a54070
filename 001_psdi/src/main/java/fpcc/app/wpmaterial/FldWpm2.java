/*
 * Validates the manufacturer entered on a planned material line, but only when the work order's
 * location has f_domoc set and the line's F_ALTITEM is true. For a location with F_ISSHAREDMANU
 * set, the item and manufacturer pair must exist in INVVENDOR. Otherwise, the asset's SPAREPART
 * rows must hold the asset, item and manufacturer together. On failure it throws
 * workorder/InvalidVendor with a message naming the location, the item, the subunit and MI
 * descriptions when a spare part row is found, and the manufacturer.
 */
package fpcc.app.wpmaterial;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldWpm2 extends MboValueAdapter
{

	public FldWpm2(MboValue mbv)
	{
		super(mbv);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see psdi.mbo.MboValueAdapter#validate()
	 */
	@Override
	public void validate() throws MXException, RemoteException
	{
		super.validate();

		boolean needCheck = false;
		String msg = "";

		// A null or empty manufacturer passes without any lookup.
		if (getMboValue().isNull() || getMboValue().getString().equals("")) return;

		// Uses the owning work order. When the line has no owner, it looks the work order up by
		// WONUM, and if none is found, validation passes.
		MboRemote wo = getMboValue().getMbo().getOwner();
		if (wo == null)
		{
			String wonum = getMboValue("WONUM").getString();
			MboSetRemote woSet = getMboValue().getMbo().getMboSet("$WO", "WORKORDER", "wonum='" + wonum.replace("'", "''") + "'");
			wo = woSet.getMbo(0);
		}
		if (wo == null) return;
		boolean isShare = wo.getBoolean("location.F_ISSHAREDMANU");	
		needCheck = wo.getBoolean("location.f_domoc");

		if (needCheck)
		{
			// Both flags must be true: the location's f_domoc first, then the line's own
			// F_ALTITEM.
			needCheck = getMboValue("F_ALTITEM").getBoolean();
		}

		if (needCheck)
		{
			String itemnum = getMboValue("ITEMNUM").getString();
			String manufacturer = getMboValue().getString();
			String location = wo.getString("LOCATION");
            String assetnum = wo.getString("ASSETNUM");
			
			msg = "設備位置 " + location + " 的材料 " + itemnum;

			// spare part criteria: the asset, narrowed by subunit and then by MI when given
			String subunit = getMboValue("WPM4").getString();
			String mi = getMboValue("WPM6").getString();
			// For example, asset A1 with subunit S2 and a blank MI gives ASSETNUM='A1' and
			// F_SUBUNIT='S2'. An MI given without a subunit is ignored.
			String sparePartCriteria = "ASSETNUM='" + assetnum.replace("'", "''") + "'";
			if (subunit != null && !subunit.equals(""))
			{
				sparePartCriteria += " and F_SUBUNIT='" + subunit.replace("'", "''") + "'";
				if (mi != null && !mi.equals(""))
				{
					sparePartCriteria += " and F_MI='" + mi.replace("'", "''") + "'";
				}
			}
			// if share spareParts(INVVENDOR )
			if (isShare)
			{
				String sql = "ITEMNUM='" + itemnum.replace("'", "''") + "' and MANUFACTURER='" + manufacturer.replace("'", "''") + "'";
				MboSetRemote invvendor = getMboValue().getMbo().getMboSet("$INVVENDOR", "INVVENDOR", sql);
				if (invvendor.isEmpty())
				{
					// This spare part lookup only enriches the error message: the first row
					// matching the asset, subunit and MI criteria supplies the subunit and MI
					// descriptions.
					MboSetRemote set1 = getMboValue().getMbo().getMboSet("$SPAREPART","SPAREPART", sparePartCriteria);
					if (!set1.isEmpty())
					{
						MboRemote o = set1.getMbo(0);

						msg += " 子系統(" + o.getString("F_AMSUBUNIT.DESCRIPTION") + ")";
						msg += " 組件(" + o.getString("F_AMMI.DESCRIPTION") + ")";
					}
					msg += " 廠商(" + manufacturer + ")";
					Object[] params =
					{ msg };
					throw new MXApplicationException("workorder", "InvalidVendor", params);
				}
			}
			else 
			// otherwise the manufacturer must be on the asset's spare part list
			{
				// Asset, item and F_MANUFACTURER must all match one row; only an empty result
				// fails.
				String sql = "ASSETNUM='" + assetnum.replace("'", "''") + "' and ITEMNUM='" + itemnum.replace("'", "''") + "' and F_MANUFACTURER='"
						+ manufacturer.replace("'", "''") + "'";
				MboSetRemote set1 = getMboValue().getMbo().getMboSet("$SPAREPART", "SPAREPART", sql);
				if (set1.isEmpty())
				{
					set1 = getMboValue().getMbo().getMboSet("$SPAREPARTDESC", "SPAREPART", sparePartCriteria);
					if (!set1.isEmpty())
					{
						MboRemote o = set1.getMbo(0);

						msg += " 子系統(" + o.getString("F_AMSUBUNIT.DESCRIPTION") + ")";
						msg += " 組件(" + o.getString("F_AMMI.DESCRIPTION") + ")";
					}
					msg += " 廠商(" + manufacturer + ")";
					Object[] params =
					{ msg };
					throw new MXApplicationException("workorder", "InvalidVendor", params);
				}
			}
		}

	}

}
