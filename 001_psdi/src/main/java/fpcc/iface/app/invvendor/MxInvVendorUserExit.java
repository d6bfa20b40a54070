/*
 * Inbound exit that needs a VENDOR and creates a COMPANIES row for it under the record's ORGID
 * when none exists. When the vendor already exists, it instead skips the record if the record's
 * ITEMNUM has no ITEM row. Either way, a record that gets past these checks goes on to the
 * standard inbound processing.
 */
package fpcc.iface.app.invvendor;

import cpc.app.util.StringUtil;

import java.rmi.RemoteException;

import psdi.iface.mic.StructureData;
import psdi.iface.migexits.UserExit;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
* 放寬 COMPANIES物件未有該 VENDOR 可以整合, 不作判斷.
*/
public class MxInvVendorUserExit extends UserExit {
	@SuppressWarnings("unused")
  public MxInvVendorUserExit() {
  }
  
  public StructureData setUserValueIn(StructureData stData1) throws MXException, RemoteException {

    String whereClause;
    String Str_vendor;
    String Str_orgid;
    
    stData1.breakData();
    
    Str_vendor = stData1.getCurrentData("VENDOR");
    Str_orgid = stData1.getCurrentData("ORGID");
    
    
    if (StringUtil.isEmpty(Str_vendor)) {
      throw new psdi.util.MXApplicationException("", "VENDOR 空白,無法處理!");
    }
    // The lookup and the inserted row use the same upper-case value, so a vendor sent as "abc" is
    // searched and created as "ABC".
    Str_vendor = Str_vendor.toUpperCase();
      
    MboSetRemote companiesSet = getMboSet("COMPANIES");
    whereClause = "company='" + Str_vendor.trim().replace("'", "''") + "'";
    companiesSet.setWhere(whereClause);
    companiesSet.reset(); 
          
    if (companiesSet == null) {
    	throw new psdi.util.MXApplicationException("", "無法取得 MeasureUnitSet 物件,請連絡系統管理人! ");
    }
    
    if (companiesSet.isEmpty()) {
    	System.out.println("COMPANIES:" + Str_vendor + "不存在,將主動新增一筆...");
    	
    	MXServer mxserver = MXServer.getMXServer();
        // The new company goes through a separate set opened with the system user and is saved on
        // its own, and the finally block closes that set even when add or save fails.
        MboSetRemote compSet = mxserver.getMboSet("COMPANIES", mxserver.getSystemUserInfo());
        try {
        	compSet.add();
        	compSet.getMbo(0).setValue("company", Str_vendor);
        	compSet.getMbo(0).setValue("orgid", Str_orgid, 11L);
        	compSet.save();
        } finally {
        	compSet.close();
        }
        
    } else {    	
    	MboRemote mbo = companiesSet.getMbo(0);
		String Str_itemnum = stData1.getCurrentData("ITEMNUM");
		// The item check runs only for a vendor that already existed, so a record whose vendor was
		// just created is never skipped for a missing item.
		MboSetRemote itemSet = mbo.getMboSet("$ITEM", "ITEM", "itemnum='" + String.valueOf(Str_itemnum).replace("'", "''") + "'");
		if (itemSet.isEmpty()) {
		      throw new psdi.util.MXApplicationException("iface", "skip_transaction");
		}
    }
    
    return super.setUserValueIn(stData1);
  }
}
