/*
 * A change to the allocation percentage makes the owning depreciation record recalculate its
 * allocation targets. ALLOCATEDVAL is then set to that share of the depreciation owner's
 * CURRENTVALUE and made read-only. Values outside 0 to 100 raise invalidPerctAvail.
 */
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldSplitDepAlloctedPerc extends MboValueAdapter
{
	public FldSplitDepAlloctedPerc(MboValue mbv) throws MXException, RemoteException
	{
		super(mbv);
	}

	public void init() throws MXException, RemoteException
	{
		super.init();
	}

	public void action() throws MXException, RemoteException
	{
		super.action();
		DepreciationRemote depRemote = (DepreciationRemote) getMboValue().getMbo().getOwner();
		depRemote.recalcAllocTargetAssets();
		// With a CURRENTVALUE of 8000 and an ALLOCATEDPERC of 25, ALLOCATEDVAL becomes 8000 / 100
		// * 25 = 2000.
		getMboValue().getMbo().setValue("ALLOCATEDVAL",
				depRemote.getOwner().getDouble("CURRENTVALUE") / 100 * getMboValue().getMbo().getDouble("ALLOCATEDPERC"),
				11L);

		getMboValue().getMbo().setFieldFlag("ALLOCATEDVAL", READONLY, true);

	}

	public void validate() throws MXException, RemoteException
	{
		super.validate();
		double currValue = getMboValue().getDouble();
		// The range is inclusive at both ends, so 0 and 100 are accepted.
		if ((currValue < 0) || (currValue > 100))
			throw new MXApplicationException("scheduler", "invalidPerctAvail");
	}

}
