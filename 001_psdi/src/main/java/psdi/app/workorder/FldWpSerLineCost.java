/*
 * Line cost of a work plan service line, kept in step with UnitCost, ItemQty and the plan's
 * estimate total. On load it is UnitCost times ItemQty, so 12.5 × 4 gives 50. An edit derives unit
 * cost back and posts the difference to the estimate.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXException;

public class FldWpSerLineCost extends MboValueAdapter
{
	public FldWpSerLineCost(MboValue mbv)
	{
		super(mbv);
	}

	@Override
	public void initValue() throws MXException, RemoteException
	{
		super.initValue();
		MboValue total = getMboValue();
		if (!getMboValue("UnitCost").isNull() && !getMboValue("ItemQty").isNull())
		{
			double cost = getMboValue("UnitCost").getDouble() * getMboValue("ItemQty").getDouble();
			total.setValue(cost, 11L);
		}
	}

	// calc estimate cost
	@Override
	public void action() throws MXException, RemoteException
	{
		MboValue thisValue = getMboValue();
		double currentValue = thisValue.getDouble();
		double oldValue = thisValue.getPreviousValue().asDouble();
		MboValue mboQty = getMboValue("ItemQty");
		// Zero quantity is skipped to avoid dividing by it. While wpitem.SETVALUEFROMUNITCOST is
		// posted for this user, UnitCost is left alone. Otherwise a new cost of 80 with quantity 4
		// sets UnitCost to 20.
		if (mboQty.getDouble() != 0 && !(MXServer.getBulletinBoard().isPosted("wpitem.SETVALUEFROMUNITCOST", getMboValue().getMbo().getUserInfo())))
		{
			getMboValue("UnitCost").setValue(currentValue / mboQty.getDouble(), NOACCESSCHECK);
		}

		// Only the difference is added to the estimate total, so 50 to 80 adds 30.
		if (currentValue != oldValue)
			((WPService) getMboValue().getMbo()).updateEstimateTotal(currentValue - oldValue);

	}

}
