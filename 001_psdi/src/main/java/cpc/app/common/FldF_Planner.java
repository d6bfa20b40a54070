/*
 * Lookup and change handler for F_PLANNER. getList offers PERSON rows whose F_B01 is 1 or 2,
 * filtered by the record's plant and dept when those are set. action reads the chosen person back,
 * copies its plant and dept onto the record, and through refreshPersons sets SUPERVISOR on
 * WORKORDER, PM and SR records.
 */
package cpc.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * 当计划员值发生变化时,检索计划员的工厂,部门
 */

public class FldF_Planner extends MAXTableDomain {

	public FldF_Planner(MboValue mbv) {
		super(mbv);
		
		// 控制查找出来的人员内容。	
		setRelationship("PERSON", "1=1");
        String sForm[] = {"F_PLANNER"};
        String sTo[] = {"PERSONID"};
        
        setLookupKeyMapInOrder(sForm, sTo);
	}

	public MboSetRemote getList() throws MXException, RemoteException {
		
		// 设置过滤条件。
		String criteria = "(F_B01=1 OR F_B01=2)";
		if (!getMboValue("F_PLANT").isNull()) {
			criteria += " AND F_PLANT='" + getMboValue("F_PLANT").getString().replace("'", "''") + "'";
		}
		if (!getMboValue("F_DEPT").isNull()) {
			criteria += " AND F_DEPT='" + getMboValue("F_DEPT").getString().replace("'", "''") + "'";
		}

        setListCriteria(criteria); 
        
		return super.getList();
	}
	
	public void action() throws MXException, RemoteException 
	{   	
    	super.action(); 
    	
    	this.getMboValue("F_DEPT").isNull();
    	//根据计划员检索工厂、部门并初始化主管
    	String personid = this.getMboValue().getString();
    	MboRemote mbo = getMboValue().getMbo();
    	// Uses the same F_B01 test as getList, so a typed planner who would not appear in the list
    	// finds no row here.
    	String criteria = "PERSONID='"+personid.replace("'", "''")+"' AND (F_B01 = 1 OR F_B01 = 2)";
    	MboSetRemote   pset = mbo.getMboSet("$PLANNER", "PERSON", criteria);
    	
		if (!pset.isEmpty()) {
			MboRemote p = pset.getMbo(0);
			// A blank plant or dept on the person clears the record's field rather than writing an
			// empty string.
			if (p.getString("F_PLANT") == null || p.getString("F_PLANT").equals("")) {
				getMboValue("F_PLANT").setValueNull(11L);
			} else {
				getMboValue("F_PLANT").setValue(p.getString("F_PLANT"), 11L);
			}

			if (p.getString("F_DEPT") == null || p.getString("F_DEPT").equals("")) {
				getMboValue("F_DEPT").setValueNull(11L);
			} else {
				getMboValue("F_DEPT").setValue(p.getString("F_DEPT"), 11L);
			}
			refreshPersons(mbo, p);
		} else {
			// When no person matches, only SUPERVISOR is cleared; plant and dept keep their
			// previous values.
			getMboValue("SUPERVISOR").setValueNull(11L);
		}
	}
	
	/**
	 * 当计划员发生变化时,根据计划员更新主管
	 * @param mbo
	 * @param p
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	private void refreshPersons(MboRemote mbo, MboRemote p) throws RemoteException, MXException {
	    if(mbo.isBasedOn("WORKORDER") || mbo.isBasedOn("PM") || mbo.isBasedOn("SR")){
		    String supervisor = p.getString("SUPERVISOR");
		    if (supervisor == null || supervisor.equals("")) {
			    getMboValue("SUPERVISOR").setValueNull(11L);
		    }else{
			    getMboValue("SUPERVISOR").setValue(supervisor, 11L);
		    }
	    } 
	}
}
