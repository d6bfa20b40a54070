/*
 * Lookup over F_DEPT for the cost center and cost plant. The constructor ties the value to
 * F_DEPT.deptid. When bound to F_COSTCENTER, getList lists only code 'P' rows, narrowed to the
 * plant in F_COSTDEPT when that is set; under any other name it lists every row. action copies the
 * chosen row's PLANTID into F_COSTDEPT.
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
 * 功能描述：虚拟字段
 */
public class FldF_CostCenter extends MAXTableDomain {

	public void action() throws MXException, RemoteException {
		super.action();
		MboValue mv = getMboValue();
		System.out.println("FldF_CostCenter action mobvalue ==> " + mv.getName());
		// Applies only when the field is bound to F_COSTCENTER and its value is not blank;
		// clearing the cost center leaves F_COSTDEPT unchanged.
		if (mv.getName().equals("F_COSTCENTER") && !mv.isNull() && !mv.getString().equals("")) {
			SqlFormat sqf = new SqlFormat(mv.getMbo(), "DEPTID=:1");
			sqf.setObject(1, "F_DEPT", "DEPTID", mv.getString());
			MboSetRemote remote = mv.getMbo().getMboSet("$COSTCENTER","F_DEPT" , sqf.format());
			// Takes the first F_DEPT row with that DEPTID; for example, a department whose PLANTID
			// is X sets F_COSTDEPT to X.
			if (remote.count()>0) {
				MboRemote mbo = remote.getMbo(0);
				String field = mbo.getString("PLANTID");
				MboValue costDept = getMboValue("F_COSTDEPT");
				costDept.setValue(field);
			}
		}
	}

	public FldF_CostCenter(MboValue mv) {
		super(mv);
		setRelationship("F_DEPT", "deptid = :f_costcenter");
		String[] mbovaluelookup = { "f_costcenter" };
		String[] mbovaluetarget = { "deptid" };
		setLookupKeyMapInOrder(mbovaluelookup, mbovaluetarget);
		
	}
	public MboSetRemote getList() throws MXException, RemoteException {
		boolean isNoCheck = true;
		MboValue mv = getMboValue();
		if(mv.getName().equals("F_COSTCENTER")){
			MboValue costDept = getMboValue("F_COSTDEPT");
			if (!costDept.isNull() && !costDept.getString().equals("")) {
				SqlFormat sqf = new SqlFormat(mv.getMbo(), "plantid=:1 and code='P'");
				sqf.setObject(1, "F_DEPT", "PLANTID", costDept.getString());
				this.setListCriteria(sqf.format());
				isNoCheck=false;
			}else{
				this.setListCriteria("code='P'");
				isNoCheck=false;
			}
		}
		if(isNoCheck){
			this.setListCriteria("1=1");
		}
		return super.getList();
	}
}
