/*
 * Handles an adjusted depreciated value. On a change it marks the record modified and copies the
 * value into the current value of each schedule period flagged as a recalculation point.
 * Validation also requires the owner's salvage amount to be set and no greater than this value.
 */
package psdi.app.asset;

import com.ibm.tivoli.maximo.util.mbo.IterableMboSet;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldDepSchedAdjustedDepreciatedValue extends MboValueAdapter {

	public FldDepSchedAdjustedDepreciatedValue(MboValue mbv) {
		super(mbv);
	}

	@Override
	public void action() throws MXException, RemoteException 
	{
		//折旧覆值
		super.action();
		// The record is flagged as modified whenever this value itself was modified.
		if (getMboValue() != null && getMboValue().isModified()) {
			getMboValue().getMbo().setModified(true);
		}
		//更新重算点记录的当前值
		if (!getMboValue().isNull() && getMboValue().getMbo().getMboSet("DEPSCHEDPERIODS") != null) {
			IterableMboSet iterableMboSet = new IterableMboSet(getMboValue().getMbo().getMboSet("DEPSCHEDPERIODS"));
			if (iterableMboSet.iterator() != null) {
				while (iterableMboSet.iterator().hasNext()) {
					MboRemote temp = iterableMboSet.iterator().next();
					// Only periods with RECALCPOINT true take the new value; other periods keep
					// their current value.
					if (Boolean.TRUE.equals(temp.getBoolean("RECALCPOINT"))) {
						temp.setValue("CURRENTVALUE", getMboValue().getDouble(), MboConstants.NOACCESSCHECK);
					}
				}
			}
		}
	}
	
	//调整折旧值：校验折旧值不能小于残值
	@Override
	public void validate() throws MXException, RemoteException 
	{
		super.validate();
		// The record must have an owner. With a salvage amount of 100, a value of 99.99 is
		// rejected and 100 is accepted. A null salvage amount rejects any non-null value.
		if (!getMboValue().isNull() && 
				(getMboValue().getMbo().getOwner().isNull("SALVAGEAMT") || 
				getMboValue().getDouble() < getMboValue().getMbo().getOwner().getDouble("SALVAGEAMT"))) {
			throw new MXApplicationException("depreciation", "invalidadjusteddepreciatedvalue",
					new String[] {getMboValue().getColumnTitle()});
		}
	}
}
