/*
 * When this cost plant changes while F_COSTCENTER is set, the cost center is cleared unless F_DEPT
 * has a row with both this plant and that department id. Blanking the plant clears the cost center
 * outright.
 */
package fpcc.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * 功能描述：虚拟字段
 */
public class FldF_CostDept extends MboValueAdapter {
	public FldF_CostDept(MboValue mbv) {
		super(mbv);
	}

	public void action() throws MXException, RemoteException {
		super.action();
		if (!getMboValue("F_COSTCENTER").isNull()
				&& !getMboValue("F_COSTCENTER").getString().equals("")) {
			if (!getMboValue().isNull()
					&& !getMboValue().getString().equals("")) {
				SqlFormat sqf = new SqlFormat(getMboValue().getMbo(), "plantid=:1 and deptid=:2");
				sqf.setObject(1, "F_DEPT", "PLANTID", getMboValue().getString());
				sqf.setObject(2, "F_DEPT", "DEPTID", getMboValue("F_COSTCENTER").getString());
				MboSetRemote sets = getMboValue().getMbo().getMboSet(
						"$F_DEPT", "F_DEPT", sqf.format());
				sets.setRelationship(sqf.format());
				sets.reset();
				if (sets.isEmpty()) {
					getMboValue("F_COSTCENTER").setValueNull(11L);
				}
			} else {
				getMboValue("F_COSTCENTER").setValueNull(11L);
			}
		}
	}
}
