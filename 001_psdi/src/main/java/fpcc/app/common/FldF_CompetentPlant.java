/*
 * Keeps the plant and department pair consistent. When this plant changes while F_COMPETENTDEPT
 * holds a value, the department is cleared unless some F_DEPT row matches both the new plant and
 * that department. Blanking the plant clears the department as well.
 */
package fpcc.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * 功能描述：虚拟字段，班组信息管理模块-责任厂区
 */
public class FldF_CompetentPlant extends MboValueAdapter {
	public FldF_CompetentPlant(MboValue mbv) {
		super(mbv);
	}
	/*当责任厂区与责任区域信息不一致，责任区域值应设置为空*/
	public void action() throws MXException, RemoteException {
		super.action();
		if (!getMboValue("F_COMPETENTDEPT").isNull()
				&& !getMboValue("F_COMPETENTDEPT")
				.getString().equals("")) {
			if (!getMboValue().isNull()
					&& !getMboValue().getString().equals("")) {
				SqlFormat sqf = new SqlFormat(getMboValue().getMbo(),
						"plantid=:1 and deptid=:2");
				sqf.setObject(1, "F_DEPT", "PLANTID", getMboValue().getString());
				sqf.setObject(2, "F_DEPT", "DEPTID",
						getMboValue("F_COMPETENTDEPT").getString());
				MboSetRemote sets = getMboValue().getMbo().getMboSet(
						"$F_DEPT", "F_DEPT", sqf.format());
				// Re-applies the where clause and resets the set, so the emptiness check below
				// runs against the current plant and department values.
				sets.setRelationship(sqf.format());
				sets.reset();
				if (sets.isEmpty()) {
					getMboValue("F_COMPETENTDEPT").setValueNull(11L);
				}
			} else {
				getMboValue("F_COMPETENTDEPT").setValueNull(11L);
			}
		}
	}
}
