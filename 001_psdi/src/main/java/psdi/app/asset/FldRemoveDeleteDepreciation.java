/*
 * A change to this boolean field makes a fixed list of fields on the same record read-only, or
 * editable again, to match the new value. The same value is then applied through numeric flags to
 * the DEPSCHEDULE set, to each schedule's DEPPREVIEW and DEPSCHEDPERIODS sets, and to the record's
 * DEPHISTORY set.
 */
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldRemoveDeleteDepreciation extends MboValueAdapter
{
	public FldRemoveDeleteDepreciation(MboValue mbv) throws MXException
	{
		super(mbv);
	}

	public void action() throws MXException, RemoteException
	{
		super.action();
		boolean flag = getMboValue().getBoolean();
		getMboValue().getMbo().setFieldFlag(new String[] { "ASSETID", "DELETEDEP", "DELETEDEPRECIATION", "DEPRECIATIONNUM", "ITEMNUM",
				"ITEMSETID", "ORGID", "REMOVEDEP", "SALVAGEAMT", "STARTDATE", "STARTINGCOST", "STARTINGPOINT", "TEMPLATEID" }, READONLY, flag);
		// The field's own READONLY flag is cleared after the bulk call, so it stays editable even
		// if it is one of the listed fields.
		if (flag)
			getMboValue().setFlag(READONLY, false);
		MboSetRemote depSchedSet = getMboValue().getMbo().getMboSet("DEPSCHEDULE");
		depSchedSet.setFlag(2L, flag);
		depSchedSet.setFlag(1L, flag);
		MboSetEnumeration depSchedEnum = new MboSetEnumeration(depSchedSet);
		while (depSchedEnum.hasMoreElements())
		{
			MboRemote depSched = (MboRemote) depSchedEnum.nextElement();
			depSched.getMboSet("DEPPREVIEW").setFlag(2L, flag);
			// DEPHISTORY is taken from the parent record rather than from the schedule. It is
			// therefore set again with the same value on every pass, and it is not touched at all
			// when there are no schedules.
			getMboValue().getMbo().getMboSet("DEPHISTORY").setFlag(2L, flag);
			depSched.getMboSet("DEPSCHEDPERIODS").setFlag(2L, flag);
		}
	}
}
