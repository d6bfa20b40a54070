/*
 * Lookup and defaulting for the planner. getList offers PERSON rows with JOBCODE 'B01', or any job
 * code on SR records, narrowed by whichever of F_PLANT, F_DEPT and F_SQUAD are set. action copies
 * the chosen person's plant, department and squad onto the record. If the record had no department
 * before, action then refreshes the default supervisor on work orders and PMs through
 * refreshPersons and getDefaultPersonOfSupervisor.
 */
package fpcc.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * 功能描述：虚拟字段，业务模块的F_PLANNER(计划人)字段
 */
public class FldF_Planner extends MAXTableDomain {
	public FldF_Planner(MboValue mbv) {
		super(mbv);

		setRelationship("PERSON", "1=1");
		String[] mbovaluelookup = { "F_PLANNER" };
		String[] mbovaluetarget = { "PERSONID" };

		setLookupKeyMapInOrder(mbovaluelookup, mbovaluetarget);
	}
	/*请求模块不限岗位，其余仅列出B01岗位人员；并按厂区、责任区域、班组过滤*/
	public MboSetRemote getList() throws MXException, RemoteException {
		String criteria = "JOBCODE='B01'";
		MboRemote mbo = getMboValue().getMbo();
		if (mbo != null && mbo.isBasedOn("SR")) {
			criteria = " 1=1 ";
		}
		// Numbers go only to the fields that are present, so the placeholders stay consecutive.
		// For example, with no plant but a department and squad set, the criteria become F_DEPT=:1
		// and F_SQUAD=:2.
		int index = 0;
		boolean hasPlant = !this.getMboValue("F_PLANT").isNull();
		boolean hasDept = !this.getMboValue("F_DEPT").isNull();
		boolean hasSquad = !this.getMboValue("F_SQUAD").isNull();
		if (hasPlant) {
			criteria += " AND F_PLANT=:" + (++index);
		}
		if (hasDept) {
			criteria += " AND F_DEPT=:" + (++index);
		}
		if (hasSquad) {
			criteria += " AND F_SQUAD=:" + (++index);
		}
		SqlFormat sqf = new SqlFormat(mbo, criteria);
		// The counter restarts and the same three checks run in the same order, so each setObject
		// binds the placeholder numbered for it above.
		index = 0;
		if (hasPlant) {
			sqf.setObject(++index, "PERSON", "F_PLANT",
					this.getMboValue("F_PLANT").getString());
		}
		if (hasDept) {
			sqf.setObject(++index, "PERSON", "F_DEPT",
					this.getMboValue("F_DEPT").getString());
		}
		if (hasSquad) {
			sqf.setObject(++index, "PERSON", "F_SQUAD",
					this.getMboValue("F_SQUAD").getString());
		}
		this.setListCriteria(sqf.format());
		return super.getList();
	}
	/*设置计划人默认带出关联字段*/
	public void action() throws MXException, RemoteException {
		super.action();
		// Captured before the person's department is copied in, so it records whether the
		// department was empty before this change.
		boolean isSetDefaultPerson = getMboValue("F_DEPT").isNull();
		String personid = getMboValue().getString();
		MboRemote mbo = getMboValue().getMbo();
		SqlFormat sqf = new SqlFormat(mbo, "PERSONID=:1");
		sqf.setObject(1, "PERSON", "PERSONID", personid);
		MboSetRemote personSet = mbo.getMboSet("$PLANNER", "PERSON",
				sqf.format());
		if (!personSet.isEmpty()) {
			MboRemote person = personSet.getMbo(0);
			// A blank person field nulls the record's field instead of keeping the old value, so a
			// planner with no squad also clears any squad already set.
			if (person.getString("F_PLANT") == null
					|| person.getString("F_PLANT").equals("")) {
				getMboValue("F_PLANT").setValueNull(11L);
				
			} else {
				getMboValue("F_PLANT").setValue(person.getString("F_PLANT"),11L);
			}
			if (person.getString("F_DEPT") == null
					|| person.getString("F_DEPT").equals("")) {
				getMboValue("F_DEPT").setValueNull(11L);
				
			} else {
				getMboValue("F_DEPT").setValue(person.getString("F_DEPT"),11L);
			}
			if (person.getString("F_SQUAD") == null
					|| person.getString("F_SQUAD").equals("")) {
				getMboValue("F_SQUAD").setValueNull(11L);
			} else {
				getMboValue("F_SQUAD").setValue(person.getString("F_SQUAD"),11L);
			}
			if (isSetDefaultPerson) {
				refreshPersons(mbo);
			}
		}
	}

	/**
	 * 根据相关单位默认相关人
	 */
	private void refreshPersons(MboRemote mbo) throws RemoteException,
			MXException {
		// 工单，预定性维护，主管默认
		if (mbo.isBasedOn("WORKORDER") || mbo.isBasedOn("PM")) {
			MboRemote personMbo = getDefaultPersonOfSupervisor(mbo);
			if (personMbo == null) {
				getMboValue("SUPERVISOR").setValueNull(11L);
				
			} else {
				getMboValue("SUPERVISOR").setValue(personMbo.getString("PERSONID"),11L);
				
			}
		}
	}

	/**
	 * Returns null unless both F_PLANT and F_DEPT are set. Otherwise it returns the first PERSON
	 * row with a matching plant and department, title 'P03', and a squad equal to F_SQUAD, or a
	 * null squad when F_SQUAD is empty.
	 */
	private MboRemote getDefaultPersonOfSupervisor(MboRemote mbo)
			throws RemoteException, MXException {
		MboRemote personMbo = null;
		// 判断厂区责任区域必填
		if (getMboValue("F_PLANT").isNull() || getMboValue("F_DEPT").isNull()) {
			return personMbo;
		}

		String criteria = "1=1";
		// 根据业务单位所属厂区，责任单位查询带出默认相关人
		criteria += " AND F_PLANT=:1";
		criteria += " AND F_DEPT=:2";
		boolean hasSquad = !getMboValue("F_SQUAD").isNull();
		if (!hasSquad) {
			criteria += " AND F_SQUAD is null";
		} else {
			criteria += " AND F_SQUAD=:3";
		}
		criteria += " AND title ='" + "P03" + "'";
		SqlFormat sqf = new SqlFormat(mbo, criteria);
		sqf.setObject(1, "PERSON", "F_PLANT", getMboValue("F_PLANT").getString());
		sqf.setObject(2, "PERSON", "F_DEPT", getMboValue("F_DEPT").getString());
		if (hasSquad) {
			sqf.setObject(3, "PERSON", "F_SQUAD", getMboValue("F_SQUAD").getString());
		}
		MboSetRemote pset = mbo.getMboSet("$person", "PERSON", sqf.format());
		pset.setRelationship(sqf.format());
		pset.reset();
		if (pset != null && !pset.isEmpty()) {
			personMbo = pset.getMbo(0);
		}
		return personMbo;
	}

}
