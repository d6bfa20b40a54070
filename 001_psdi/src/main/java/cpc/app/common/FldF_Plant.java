/*
 * Handles a change of F_PLANT. action keeps the record's dept only when an F_DEPT row pairs it
 * with the new plant, and clears it when the plant is emptied. Then, for WORKORDER, PM and SR
 * records, it clears the planner, and also SUPERVISOR and LEAD unless the record is an SR or a MOC
 * record as decided by isMOC.
 */
package cpc.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * 车间值改变时，校验部门是否属于该车间，并清空相关人员信息。
 */

public class FldF_Plant extends MboValueAdapter {

	public FldF_Plant(MboValue mbv) {
		super(mbv);
	}
	
	public int getType() {
		
		return 0;
	}
	

	
	public void action() throws MXException, RemoteException {
		super.action();
		
		
		// A set dept is kept only if the F_DEPT table pairs it with the new plant. Clearing the
		// plant also clears the dept. NOACCESSCHECK skips only access checks.
		if(!this.getMboValue("F_DEPT").isNull() && !this.getMboValue("F_DEPT").getString().equals("")){
			if(!getMboValue().isNull() && !getMboValue().getString().equals("")){
			    MboRemote mbo = getMboValue().getMbo();
				// Example: plant P1 with dept D2 queries F_DEPT for plantid='P1' and deptid='D2';
				// no row means D2 does not belong to P1, so the dept is cleared.
				String preCriteria = "plantid='"+getMboValue().getString().replace("'", "''")+"' and deptid='"+getMboValue("F_DEPT").getString().replace("'", "''")+"'";
			    MboSetRemote mboSet=mbo.getMboSet("$F_DEPT", "F_DEPT", preCriteria);
			    if(mboSet.isEmpty())
			    	getMboValue("F_DEPT").setValueNull(NOACCESSCHECK);
			} else {
				getMboValue("F_DEPT").setValueNull(NOACCESSCHECK);
			}
		}
		
		MboRemote mbo = getMboValue().getMbo();
	    if (mbo.isBasedOn("WORKORDER") || mbo.isBasedOn("PM") || mbo.isBasedOn("SR")) {
			// The planner was chosen under the old plant, so it is cleared for every one of these
			// three record types.
			getMboValue("F_PLANNER").setValueNull(11L);
			//如果不是基于SR且不是moc那么主管及Lead值清空
			if (!mbo.isBasedOn("SR") && !isMOC(mbo)) {
				getMboValue("SUPERVISOR").setValueNull(11L);
				getMboValue("LEAD").setValueNull(11L);
			}
	    }
	    
	    isMOC(mbo);
	}
	
	/**设定默认签核人
	 * @throws MXException  
	 * @throws RemoteException 
	 */
	private void setDefaultAgreedby() throws RemoteException, MXException
	{
	    MboRemote mbo = getMboValue().getMbo();
	    MboRemote personMbo = getDefaultAgreedbyPerson(mbo);
	    if (personMbo == null) {
	    	getMboValue("PLUSGAGREEDBYID").setValueNull(NOACCESSCHECK);
	    } else{
	    	getMboValue("PLUSGAGREEDBYID").setValue(personMbo.getString("PERSONID"), NOACCESSCHECK);
	    }
	}
	private MboRemote getDefaultAgreedbyPerson(MboRemote mbo) throws RemoteException, MXException
	{
		if(getMboValue().isNull()){
			return null;
		}

		MboRemote personMbo = null;
		return personMbo;
	}
	
	/**
	 * A RemoteException from isBasedOn is printed and treated as not MOC, so a non-SR caller then
	 * clears SUPERVISOR and LEAD.
	 */
	private boolean isMOC(MboRemote mbo){
		try{
			if(mbo.isBasedOn("PLUSGMOCREQUEST") || mbo.isBasedOn("PLUSGMOC")){
				return true;
			}else{
				return false;
			}
		}catch(RemoteException e){
			e.printStackTrace();
			return false;
		}
	}
}
