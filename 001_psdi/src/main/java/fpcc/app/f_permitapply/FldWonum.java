/*
 * Runs when WONUM changes on a permit application. It looks up the work order with that number and
 * copies its department, vendor, description and engineering number into the application.
 * APPLYTYPE is set to "A" when the work order has no F_EOSNUM, otherwise "B". The ISO level-4
 * plant comes from the database function GET_ISO_LEVEL4, called with the work order's location. If
 * no work order matches, nothing is changed.
 */
package fpcc.app.f_permitapply;

import fpcc.app.util.DBUtil;

import java.rmi.RemoteException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldWonum extends MboValueAdapter{
	public FldWonum(MboValue mbv) {
		super(mbv);
	}
	
	public void action() throws MXException,RemoteException{
		super.action();
		Connection conn = null;
		try {
			
			conn = DBUtil.getMaximoConnection();
			MboRemote newMbo = getMboValue().getMbo();
			// The set name includes the work order number, so each number gets its own set. Quotes
			// are doubled for the where clause.
			MboSetRemote woSet = newMbo.getMboSet("$WO_" + getMboValue().getString(), "WORKORDER", "wonum='"+getMboValue().getString().replace("'", "''")+"'");
			if(!woSet.isEmpty()){
				MboRemote wo = woSet.getMbo(0);
				String f_egno = wo.getString("F_EOSNUM");
				String jpnum = wo.getString("JPNUM");
				
				newMbo.setValue("DEPT", wo.getString("F_DEPT"));
				newMbo.setValue("VENDOR", wo.getString("F_ENGINEERING.VENDOR"));
				newMbo.setValue("VENDOR_NAME", wo.getString("F_ENGINEERING.VENDORNAME"));
				if(f_egno.equals("")){
					newMbo.setValue("APPLYTYPE", "A");
				}else{
					newMbo.setValue("APPLYTYPE", "B");
				}
				
				// ISO level 4 plant of the work order location, looked up by a database function
				String lv4 = "";
				CallableStatement cs;
				// A failure of the function call is only printed, and PLUSGISOLEVELPLANT is then
				// set to an empty string.
				try {
					cs = conn.prepareCall("{?=call GET_ISO_LEVEL4(?)}");
					cs.registerOutParameter(1,Types.VARCHAR);
					cs.setString(2,wo.getString("LOCATION"));
					cs.execute();
					lv4 = cs.getString(1); 
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				newMbo.setValue("PLUSGISOLEVELPLANT", lv4);
				
				String desc="";
				// A work order with a job plan takes its description from the job plan instead of
				// the work order.
				if(jpnum.equals("")){
					desc = wo.getString("DESCRIPTION");
				}else{
					desc = wo.getString("WO_JOBPLAN.DESCRIPTION");
				}
				newMbo.setValue("DESCRIPTION", desc);
				
				String eosnum = wo.getString("F_EOSNUM");
				// EOSNUM and EOSNAME are set only when the work order has an engineering number;
				// otherwise their previous values remain.
				if(eosnum!=null && !eosnum.equals("")){
					newMbo.setValue("EOSNUM", eosnum);
					newMbo.setValue("EOSNAME", wo.getString("F_ENGINEERING.DESCRIPTION"));
				}
			}
		
		} catch (MXException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(conn!=null){
				try {
					conn.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
}
