/*
 * A leak-repair record whose save first runs PreSave to fill numbering and dates on a record that
 * has no ENABLEMK yet. If the record reuses an existing leak point number, it takes over the
 * active record with that number, raising its counters and deactivating the old one. If it has no
 * number, it gets a new one built from CO, SECT and a running count. When the record ends up
 * active, Count_01 on the first statistics row for the same MPAREID drops by one. New rows copy
 * their area fields from the owner, and init locks fields through CommonFunc.
 */
package fpcc.app.f_leak_repair;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Date;

import psdi.app.common.DateUtility;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMbo;
import psdi.mbo.custapp.CustomMboRemote;
import psdi.mbo.custapp.CustomMboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CustF_Leak_Repair_Mgr extends CustomMbo implements CustF_Leak_Repair_MgrRemote {

	private static final long serialVersionUID = 1L;
	private static final String alwaysReadOnly[] = { "CO", "PLD", "SECT" };

	public CustF_Leak_Repair_Mgr(MboSet ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Runs the ENABLEMK and PSSTATUS locking as soon as the record is loaded, so a record that
	 * already has ENABLEMK opens with its status group read-only.
	 */
	public void init() throws MXException {
		super.init();
		CommonFunc oCommonFunc = new CommonFunc();
		oCommonFunc.SetFieldsFlag_psstatus_01(this,true);
	}

	/**
	 * PreSave runs before super.save so the values it sets are written in the same save; it
	 * reports failures by throwing, since it returns only an empty string.
	 */
	protected void save() throws MXException, RemoteException {	
		String errMsg = PreSave();
		if (!errMsg.equals("")) {
			throw new MXApplicationException("訊息：", errMsg);
		}
		super.save();		
	}

	public String PreSave() throws MXApplicationException {
		String errMsg = "";
		CustF_Leak_Repair_MgrSetRemote	leak_01Set = null;
		Connection conn = null;
		PreparedStatement ps = null;
		try {

			String sMpAreID = getMboValue("MPAREID").getString();   //MPARE編號
			String sEnableMK = getMboValue("ENABLEMK").getString();  //啟用
			String sPSSTATUS = getMboValue("PSSTATUS").getString();  //追蹤聯絡結果
			//啟用為空，進入下面處理
			if ((sEnableMK == null || sEnableMK.equalsIgnoreCase(""))&& sPSSTATUS!=null) {
				String sStpLeakNO = getMboValue("STPLEAKNO").getString();  //洩漏點編號
				if (sStpLeakNO != null && !sStpLeakNO.equalsIgnoreCase("")) {
					 //修理後,重新進行抓取漏點，啟用 改為N 其次新增漏修記錄
					leak_01Set = (CustF_Leak_Repair_MgrSetRemote) getMboSet("$GRASPING_LEAK_01","GRASPING_LEAK_01"," stpleakno=:stpleakno AND EnableMK='Y'");	
					leak_01Set.getApp();
					// If no active record matches, nothing changes here, ENABLEMK stays empty and
					// the statistics step below does nothing.
					if (leak_01Set.count() >0 ) {
						CustF_Leak_Repair_MgrRemote tempLeak_01 = (CustF_Leak_Repair_MgrRemote)leak_01Set.getMbo(0); 
						int iIT = tempLeak_01.getInt("IT");
        				int iRAMEDCNT = tempLeak_01.getInt("RAMEDCNT");
        				String sSTPLEAKREXEDAT = tempLeak_01.getString("STPLEAKREXEDAT");
        				String sPRNRMDAT = tempLeak_01.getString("PRNRMDAT");
        				String sVNDNO = tempLeak_01.getString("VNDNO");
						// For example, an active record with IT 2 and RAMEDCNT 1 is set to
						// EnableMK N, and this record becomes active with IT 3 and RAMEDCNT 2,
						// taking the old dates and vendor.
						tempLeak_01.setValue("EnableMK", "N", NOACCESSCHECK); 
						
						 setValue("IT",iIT+1+"", NOACCESSCHECK);  
	        			 setValue("RAMEDCNT",iRAMEDCNT+1+"", NOACCESSCHECK);
	        			 setValue("ENABLEMK","Y" , NOACCESSCHECK);  
	        	
	        			 setValue("STPLEAKREXEDAT",sSTPLEAKREXEDAT, NOACCESSCHECK); 
	        			 setValue("PRNRMDAT",sPRNRMDAT, NOACCESSCHECK);
	        			 setValue("VNDNO", sVNDNO, NOACCESSCHECK); 
					}
					 
				}else{
					String sCO = getMboValue("CO").getString();
					String sSECT = getMboValue("SECT").getString();
					leak_01Set = (CustF_Leak_Repair_MgrSetRemote) getMboSet("$GRASPING_LEAK_01","GRASPING_LEAK_01"," co=:co AND sect=:sect AND EnableMK='Y'");	
					// For example, CO "AB" and SECT "C12" leave a width of 15; with three active
					// records in that CO and SECT the number is "ABC12" plus 000000000000004, 20
					// characters. If CO and SECT together reach 20 characters, the format call
					// throws.
					int iLen = 20 -(sCO+sSECT).length();
					setValue("STPLEAKNO",sCO + sSECT + String.format("%0"+iLen+"d", leak_01Set.count() + 1) , 11L); 
	        		setValue("IT", "1" , NOACCESSCHECK); 
	        		setValue("ENABLEMK","Y" , NOACCESSCHECK); 
	        		// NXTCHKDAT is STPLEAKREXEDAT plus STPLEAKCHKCYC days, and GUADDAT is
	        		// STPLEAKREXEDAT plus 365 days, with both end marks reset to N.
	        		Date oSTPLEAKREXEDAT = this.getDate("STPLEAKREXEDAT");
					int iSTPLEAKCHKCYC = this.getInt("STPLEAKCHKCYC");
					setValue("CHKENDMK","N", NOACCESSCHECK); 
					setValue("NXTCHKDAT",DateUtility.addDays(oSTPLEAKREXEDAT, iSTPLEAKCHKCYC), NOACCESSCHECK); 
					setValue("GUAENDMK","N", NOACCESSCHECK); 
					setValue("GUADDAT",DateUtility.addDays(oSTPLEAKREXEDAT, 365), NOACCESSCHECK); 
				}
				CustomMboSetRemote setRemote = (CustomMboSetRemote) getMboSet("$F_LEAK_REPAIR_STATISTICS", "F_LEAK_REPAIR_STATISTICS", " mpareid=:mpareid ");
				// Count_01 drops by one only when the record ended up active, which leaves out a
				// numbered record with no active match.
				if (setRemote.count() > 0 && "Y".equals(getString("ENABLEMK"))) {
					CustomMboRemote remote = (CustomMboRemote) setRemote.getMbo(0);
					remote.setValue("Count_01", remote.getInt("Count_01") - 1, NOACCESSCHECK);
				}
			}

		} catch (Exception e) {
			System.out.println(e.getMessage());
			throw new MXApplicationException("", e.getMessage());
		}
		return "";
	}
	
	/**
	 * Copies CO, PLD, SECT, MPAREID and MPARENM from the owning record and stamps the current user
	 * as reporter; only RemoteException is caught here.
	 */
	public void add() throws MXException, RemoteException {
		super.add();
		MboRemote remote = getOwner();
		try {
			setValue("CO", remote.getString("CO"), 11L);
			setValue("PLD", remote.getString("PLD") , 11L);
			setValue("SECT", remote.getString("SECT"), 11L);
			setValue("MPAREID", remote.getString("MPAREID"),11L);
			setValue("MPARENM", remote.getString("MPARENM"), 11L);
			setValue("SR_REPORTEDBY",getUserInfo().getUserName(), 11L);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
