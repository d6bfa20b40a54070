/*
 * When F_OWNERDEPT changes, sets default F_COST and F_DANGERLEVEL values on the service request.
 * getDefaultCost uses SITEID together with the department prefix. getDefaultDangerLevel uses the
 * department prefix alone.
 */
package cpc.app.sr;

import java.rmi.RemoteException;

import psdi.app.ticket.SRRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldF_OwnerDept extends MboValueAdapter {

    /** Creates a new instance of FldF_OwnerDept */
    public FldF_OwnerDept(MboValue mbv) {
        super(mbv);
    }
	
	public void action() throws MXException, RemoteException  {
        super.action();
		SRRemote sr = (SRRemote)super.getMboValue().getMbo();
		String f_ownerdept = "";
		String siteid = "";
		if (sr != null){
			f_ownerdept = sr.getString("F_OWNERDEPT");
			siteid = sr.getString("SITEID");
		}
		
		String f_cost = getDefaultCost(f_ownerdept,siteid);
		sr.setValue("F_COST",f_cost,11L);
		
		String dangerLevel = getDefaultDangerLevel(f_ownerdept);
		sr.setValue("F_DANGERLEVEL",dangerLevel,11L);
	}
	
	public String getDefaultCost(String f_ownerdept,String siteid){
		// Site M50 with dept "6a01" is upper-cased to "6A01" and gives "18". M50 with "7X01" gives
		// "89". Any other site, or a null site, gives "14".
		String f_cost = "14";
		if (siteid != null){
			if(siteid.equals("M50")){
				f_cost = "89";
				// A null department counts as empty, and upper-casing makes the prefix match
				// case-insensitive.
				f_ownerdept = f_ownerdept==null?"":f_ownerdept.toUpperCase();
				if (f_ownerdept.startsWith("6C") ||
		        		f_ownerdept.startsWith("6D") ||
		        		f_ownerdept.startsWith("6E") ||
		        		f_ownerdept.startsWith("6F")){
					f_cost = "14";
				} else if (f_ownerdept.startsWith("6A")){
					f_cost = "18";
				} else if (f_ownerdept.startsWith("6B")){
					f_cost = "17";
				}
			}
		}
		
		return f_cost;
	}
	
	public String getDefaultDangerLevel(String f_ownerdept){
		String dangerLevel = "C";
		// Prefixes 6A through 6F give "B". Every other value, including null, gives "C".
		f_ownerdept = f_ownerdept==null?"":f_ownerdept.toUpperCase();
		if (f_ownerdept.startsWith("6A") ||
        		f_ownerdept.startsWith("6B") ||
        		f_ownerdept.startsWith("6C") ||
        		f_ownerdept.startsWith("6D") ||
        		f_ownerdept.startsWith("6E") ||
        		f_ownerdept.startsWith("6F")){
			dangerLevel = "B";
		} 
		return dangerLevel;
	}
}
