/*
 * Restricts the laborer lookup on a work order planning line to labor records in the line's
 * organization. Each must have a craft rate there, an active status, and a person in the same
 * department as the owner work order's F_PLANNER. action and validate only defer to the inherited
 * field class.
 */
package cpc.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWpLaborCode;
import psdi.app.workorder.WO;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class FldWpLaborer extends FldWpLaborCode {

	public FldWpLaborer(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
	}
	public void action() throws MXException, RemoteException
    {
        super.action();
    }
	
	public MboSetRemote getList() throws MXException, RemoteException {
		MboValue thisValue = getMboValue();
	    MboRemote thisMbo = thisValue.getMbo();
	    WO thisWO = (WO)thisMbo.getOwner();
		// Laborers of the planner's department; quotes in the planner id are doubled
		String WHERE_WPLABER = "personid in (select a.personid from person a where a.f_dept =(select b.f_dept from person b where b.personid='"+thisWO.getString("F_PLANNER").replace("'", "''")+"')) and ";
        Mbo wpLabor = getMboValue().getMbo();
        // Organization ids are bound through the SqlFormat placeholders :1 and :2. The department
        // subquery is spliced in as text ending in "and" so the status clause can follow it.
        SqlFormat sqlf = new SqlFormat(wpLabor.getUserInfo(), (new StringBuilder()).append("laborcode in (select laborcode from laborcraftrate where orgid = :1) and orgid = :2 and ").append(WHERE_WPLABER).append(" status in (select value from synonymdomain where domainid='LABORSTATUS' and maxvalue='ACTIVE')").toString());
        sqlf.setObject(1, "LABORCRAFTRATE", "ORGID", wpLabor.getString("orgid"));
        sqlf.setObject(2, "LABOR", "ORGID", wpLabor.getString("orgid"));
        MboSetRemote mboSet = wpLabor.getMboSet("$LOOKUPLABOR", "LABOR",sqlf.format());
        return mboSet;
    }
	
	 public void validate() throws MXException, RemoteException
	 {
	        super.validate();
	  }

}
