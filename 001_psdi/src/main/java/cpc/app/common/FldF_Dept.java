/*
 * Handles a change of dept on a WORKORDER, SR or PM record by refilling the record's people fields
 * from PERSON rows that match its plant and dept. refreshPersons decides which fields apply to
 * each record type. getDefaultPerson queries one role and returns the first match or null. Each
 * field gets the found PERSONID, or is nulled when nobody matches, so names from the previous dept
 * never remain.
 */
package cpc.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/** 工单、维护单、维修请求单的部门值改变时，自动更新计划员和主管等人员信息Field
 */

public class FldF_Dept extends MboValueAdapter {

	public FldF_Dept(MboValue mbv) {
		super(mbv);
	}
	
	public void action() throws MXException, RemoteException 
	{
		super.action();
		
		MboRemote mbo = getMboValue().getMbo();
		
		if(mbo.isBasedOn("WORKORDER") || mbo.isBasedOn("SR") || mbo.isBasedOn("PM")){
			//refresh related persons
			refreshPersons(mbo); 
		}
	}
	
	/**刷新:
	 * 工单：preparer(F_APPROVER2),sup_ervisor,planner,LEAD,Reviewer(F_REVIEWER),record(WOL1)
	 * 维护单:planner,LEAD   维修请求单：sup_ervisor,planner
	 * @param mbo
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	private void refreshPersons(MboRemote mbo) throws RemoteException, MXException
	{
		// 维修请求单，工单，维护单处理计划员及主管
		if (mbo.isBasedOn("WORKORDER") || mbo.isBasedOn("PM")||mbo.isBasedOn("SR")) {
			
			// The planner lookup also drives SUPERVISOR: when no planner is found, SUPERVISOR is
			// cleared for all three record types, PM included.
			MboRemote personMbo = getDefaultPerson("PLANNER", mbo);
			if (personMbo == null) {
				getMboValue("F_PLANNER").setValueNull(11L);
				getMboValue("SUPERVISOR").setValueNull(11L);
			}else{
				getMboValue("F_PLANNER").setValue(personMbo.getString("PERSONID"), 11L);
				
				// 工单以及维修请求单处理主管
				if (mbo.isBasedOn("WORKORDER") || mbo.isBasedOn("SR")) {
					// A missing or empty SUPERVISOR on the person counts as none and clears the
					// field.
					if (personMbo.getString("SUPERVISOR") == null || personMbo.getString("SUPERVISOR").equals("")) {
						getMboValue("SUPERVISOR").setValueNull(11L);
					}else{
						getMboValue("SUPERVISOR").setValue(personMbo.getString("SUPERVISOR"), 11L);
					}
				}
			}
		}

		// 工单及维护单处理Lead
		if(mbo.isBasedOn("WORKORDER") || mbo.isBasedOn("PM")){
			MboRemote personMbo = getDefaultPerson("LEAD", mbo);
			if (personMbo == null) 
				getMboValue("LEAD").setValueNull(11L);
			else
				getMboValue("LEAD").setValue(personMbo.getString("PERSONID"), 11L);
		}
		
		// 工单处理准备人，记录人以及审查人
		if (mbo.isBasedOn("WORKORDER")) {  //APPROVER2,WOL1, REVIEWER
			// One variable serves all three lookups; each getDefaultPerson call overwrites it, so
			// a result cannot carry over to the next role.
			MboRemote personMbo = null;
			personMbo = getDefaultPerson("PREPARE", mbo);
			if (personMbo == null) 
				getMboValue("F_APPROVER2").setValueNull(11L);
			else 
				getMboValue("F_APPROVER2").setValue(personMbo.getString("PERSONID"), 11L);
			
			personMbo = getDefaultPerson("RECORD", mbo);
			if (personMbo == null) 
				getMboValue("WOL1").setValueNull(11L);
			else 
				getMboValue("WOL1").setValue(personMbo.getString("PERSONID"), 11L);
			
			personMbo = getDefaultPerson("REVIEW", mbo);
			if (personMbo == null) 
				getMboValue("F_REVIEWER").setValueNull(11L);
			else 
				getMboValue("F_REVIEWER").setValue(personMbo.getString("PERSONID"), 11L);
		}
	}
	
	/**从车间和部门信息中得到有关的人员
	 * @param personType
	 * @return 人员Mbo，车间或部门为空或找不到时为null
	 * @throws MXException  
	 * @throws RemoteException 
	 */
	private MboRemote getDefaultPerson(String personType, MboRemote mbo) throws RemoteException, MXException
	{
		// Both plant and dept must be set; if either is null, no query runs and every role
		// resolves to null, which clears its fields.
		if(!getMboValue("F_PLANT").isNull()&&!getMboValue("F_DEPT").isNull()){
			MboRemote personMbo = null;
			String criteria = "1=1";
			// Single quotes are doubled, so a value such as O'B becomes 'O''B' inside the SQL
			// literal.
			criteria += " AND F_PLANT='" + getMboValue("F_PLANT").getString().replace("'", "''") + "'";
			criteria += " AND F_DEPT='" + getMboValue("F_DEPT").getString().replace("'", "''") + "'";
			// Each role tests its own PERSON flag column for 2, e.g. PLANNER adds AND F_B01=2; an
			// unmatched personType adds no flag test and matches anyone in that plant and dept.
			if ("PLANNER".equals(personType)) {
				criteria += " AND F_" + "B01" + "=2";
			} else if ("LEAD".equals(personType)) {
				criteria += " AND F_" + "B03" + "=2";
			} else if ("RECORD".equals(personType)) {
				criteria += " AND F_" + "B02" + "=2";
			} else if ("PREPARE".equals(personType)) {
				criteria += " AND F_" + "B05" + "=2";
			} else if ("REVIEW".equals(personType)) {
				criteria += " AND F_" + "B06" + "=2";
			}
			MboSetRemote pset = mbo.getMboSet("$person", "PERSON", criteria);
			if (pset != null && !pset.isEmpty()) {
				// When several people qualify, only the first row of the set is used.
				personMbo = pset.getMbo(0);
			}
			return personMbo;
		}
		return null;
	}
	
}
