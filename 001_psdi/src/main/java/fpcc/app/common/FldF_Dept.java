/*
 * Handles the department field on work orders, SRs, PMs, persons and person groups. While the
 * field is empty, F_SQUAD is read-only. When it changes, a squad that is not under the new
 * department is cleared. On work orders, SRs and PMs, refreshPersons then re-derives F_PLANNER,
 * SUPERVISOR and WOL1 through getDefaultPerson, each from the first PERSON row matching the
 * record's plant, department and role.
 */
package fpcc.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * 功能描述：虚拟字段，业务模块DEPTADDRESS(责任区域)字段
 */
public class FldF_Dept extends MboValueAdapter {
	public FldF_Dept(MboValue mbv) {
		super(mbv);
		// The read-only state is set as soon as the field is built, so the squad reflects the
		// loaded department. Checked exceptions must be caught here because the constructor
		// declares none.
		try {
			MboRemote mbo = getMboValue().getMbo();
			/*适用的实体：工单，请求，预定性维护，人员，人员组*/
			if (mbo.isBasedOn("WORKORDER") || mbo.isBasedOn("SR")
					|| mbo.isBasedOn("PM") || mbo.isBasedOn("PERSON")
					|| mbo.isBasedOn("PERSONGROUP")) {
				/*判断该字段是否有值*/
				if (!getMboValue().isNull()
						&& !getMboValue().getString().equals("")) {
					getMboValue("F_SQUAD").setFlag(READONLY, false);
				} else {
					/*该字段没有值时，班组字段只读*/
					getMboValue("F_SQUAD").setFlag(READONLY, true);
				}
			}
		} catch (MXException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	/*责任区域变化时，班组不属于该区域或区域为空，班组值应设置为空*/
	public void action() throws MXException, RemoteException {
		super.action();
		MboRemote mbo = getMboValue().getMbo();
		if (!getMboValue().isNull()
				&& !getMboValue().getString().equals("")) {
			SqlFormat sqf = new SqlFormat(mbo, "deptid=:1 and squadid=:2");
			sqf.setObject(1, "F_SQUAD", "DEPTID", getMboValue().getString());
			sqf.setObject(2, "F_SQUAD", "SQUADID",
					getMboValue("F_SQUAD").getString());
			MboSetRemote sets = getMboValue().getMbo().getMboSet(
					"$F_SQUAD", "F_SQUAD", sqf.format());
			// No F_SQUAD row pairs the new department with the current squad, so the squad is
			// dropped; a blank squad also matches nothing.
			if (sets.isEmpty()) {
				getMboValue("F_SQUAD").setValueNull(11L);


			}
			getMboValue("F_SQUAD").setFlag(READONLY, false);
		} else {
			getMboValue("F_SQUAD").setValueNull(11L);


			/*该字段没有值时，班组字段只读*/
			getMboValue("F_SQUAD").setFlag(READONLY, true);
		}
		// Runs after the squad check, so the planner lookup filters on the squad that survived.
		// Person and person-group records stop here.
		if (mbo.isBasedOn("WORKORDER") || mbo.isBasedOn("SR")
				|| mbo.isBasedOn("PM")) {
			/*刷新相关人员字段*/
			refreshPersons(mbo);
		}
	}

	/**
	 * 根据相关单位默认相关人
	 */
	private void refreshPersons(MboRemote mbo) throws RemoteException,
			MXException {
		// 工单，请求和预定性维护，计划人默认
		if (mbo.isBasedOn("WORKORDER") || mbo.isBasedOn("PM")
				|| mbo.isBasedOn("SR")) {
			MboRemote personMbo = getDefaultPerson("PLANNER", mbo);
			if (personMbo == null) {
				getMboValue("F_PLANNER").setValueNull(11L);
				
			} else {
				getMboValue("F_PLANNER").setValue(personMbo.getString("PERSONID"),11L);
			}
		}
		// 工单，预定性维护 ，主管默认
		if (mbo.isBasedOn("WORKORDER") || mbo.isBasedOn("PM")) {
			// LEAD is cleared and gets no default here.
			getMboValue("LEAD").setValueNull(11L);
			MboRemote personMbo = getDefaultPerson("SUPERVISOR", mbo);
			if (personMbo == null) {
				getMboValue("SUPERVISOR").setValueNull(11L);
			} else {
				getMboValue("SUPERVISOR").setValue(personMbo.getString("PERSONID"),11L);
			}
		}
		// 工单责任工程师默认
		if (mbo.isBasedOn("WORKORDER")) {
			MboRemote personMbo = getDefaultPerson("RECORD", mbo);
			if (personMbo == null) {
				getMboValue("WOL1").setValueNull(11L);
				
			} else {
				getMboValue("WOL1").setValue(personMbo.getString("PERSONID"),11L);
				
			}
		}
	}

	/**
	 * Returns null when F_PLANT or F_DEPT is empty or when nothing matches. PLANNER also needs
	 * F_ISWFOWNER 1, JOBCODE 'B01' and a squad equal to F_SQUAD, or a null squad when F_SQUAD is
	 * empty. SUPERVISOR needs title 'P03' and RECORD needs JOBCODE 'B02'. Any other type matches
	 * on plant and department only.
	 */
	private MboRemote getDefaultPerson(String personType, MboRemote mbo)
			throws RemoteException, MXException {
		// 判断厂区责任区域必填
		if (!getMboValue("F_PLANT").isNull()&& !getMboValue("F_DEPT").isNull()) {
			String criteria = "1=1";
			// 根据业务单位所属厂区，责任单位查询带出默认相关人
			criteria += " AND F_PLANT=:1";
			criteria += " AND F_DEPT=:2";
			boolean hasSquad = false;
			if ("PLANNER".equals(personType)) {
				if (getMboValue("F_SQUAD").isNull()) {
					criteria += " AND F_SQUAD is null";
				} else {
					criteria += " AND F_SQUAD=:3";
					hasSquad = true;
				}
				criteria += " AND F_ISWFOWNER=" + 1;
				criteria += " AND JOBCODE ='" + "B01" + "'";
			} else if ("SUPERVISOR".equals(personType)) {
				criteria += " AND title ='" + "P03" + "'";
			} else if("RECORD".equals(personType)){
				criteria += " AND JOBCODE ='" + "B02" + "'";
			}
			SqlFormat sqf = new SqlFormat(mbo, criteria);
			sqf.setObject(1, "PERSON", "F_PLANT", getMboValue("F_PLANT").getString());
			sqf.setObject(2, "PERSON", "F_DEPT", getMboValue("F_DEPT").getString());
			// Placeholder 3 exists only for a planner with a squad.
			if (hasSquad) {
				sqf.setObject(3, "PERSON", "F_SQUAD", getMboValue("F_SQUAD").getString());
			}
			MboRemote personMbo = null;
			MboSetRemote pset = mbo.getMboSet("$person", "PERSON", sqf.format());
			pset.setRelationship(sqf.format());
			pset.reset();
			if (pset != null && !pset.isEmpty()) {
				personMbo = pset.getMbo(0);
			}
			return personMbo;
		}
		return null;
	}
}
