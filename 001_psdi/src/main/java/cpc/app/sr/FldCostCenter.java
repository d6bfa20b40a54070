/*
 * Validates F_COSTCENTER against F_DEPT, copying DEPTID on lookup. getList narrows the list to
 * departments sharing the first two characters of the current value. action uses
 * getDefaultCostType to set F_COSTTYPE from the matching department. When F_TACASE is set, action
 * also writes "FM00" plus the cost center into F_COSTNUM.
 */
package cpc.app.sr;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldCostCenter extends MAXTableDomain {
    /** Creates a new instance of FldCostCenter */
    public FldCostCenter(MboValue mbv) throws RemoteException, MXException {
      super(mbv);
      // The relationship has no condition, so the related set covers every F_DEPT row.
      setRelationship("F_DEPT","1=1");
      String[] target = {"F_COSTCENTER"};
      String[] source = {"DEPTID"};
      setLookupKeyMapInOrder(target,source);
    }
    
    /********************************************************************************/
    /** Change the default costtype value                                           */
    /********************************************************************************/
	public void action() throws RemoteException, MXException {
		super.action();
		Mbo mbo = getMboValue().getMbo();
		String f_costcenter = getMboValue("F_COSTCENTER").getString();
		// A null becomes empty, because getDefaultCostType calls replace on it and the "FM00"
		// concatenation needs a value.
		f_costcenter = f_costcenter == null?"":f_costcenter;
		
		String f_costtype = getDefaultCostType(f_costcenter);
		mbo.setValue("F_COSTTYPE", f_costtype, 11L);
		
		// 税抜き
		if(mbo.getBoolean("F_TACASE")){
			// F_COSTNUM is unlocked first so the write below is accepted.
			mbo.setFieldFlag("F_COSTNUM", Mbo.READONLY, false);
			mbo.setValue("F_COSTNUM", "FM00"+f_costcenter);
		}
		
	}
	

	public MboSetRemote getList() throws MXException,RemoteException 
	{
		MboValue mv1 = getMboValue();
		String sql = "1=1";
		System.out.println("costcenter:"+mv1.getString());

		// For "AB12" the criteria become deptid like 'AB%'. A value of zero or one character keeps
		// 1=1 and lists every department.
		if (mv1.getString().length() > 1) {
			sql = "deptid like '" + mv1.getString().substring(0,2).replace("'", "''")+ "%'";
		}
		System.out.println("sql ==> " + sql);
		setListCriteria(sql);
		return super.getList();
	}
	public String getDefaultCostType(String f_costcenter) throws RemoteException, MXException{
		String f_costtype = "";
		MboRemote thisMbo = getMboValue().getMbo();
		// A named set can come back from an earlier call, so the where clause is set again and
		// reset re-queries with the current cost center.
		MboSetRemote set = thisMbo.getMboSet("$F_DEPT_COSTCENTER","F_DEPT","DEPTID='"+f_costcenter.replace("'", "''")+"'");
		set.setRelationship("DEPTID='"+f_costcenter.replace("'", "''")+"'");
		set.reset();
		// When no department matches, the cost type returned is an empty string.
		if (set != null && !set.isEmpty()){
			thisMbo = set.getMbo(0);
			f_costtype = thisMbo.getString("F_COSTTYPE");
		}
		return f_costtype;
	}
}
