/*
 * A leak-repair owner record holding the same PreSave numbering logic as the Mgr record, but its
 * save goes straight to the framework save without calling PreSave. When added without an owner, a
 * record takes its own unique ID as TUBELNNO; when created under an owner, it copies the owner's
 * OWNER value. Its PreSave differs from the Mgr version in lowering the statistics count whenever
 * a statistics row exists, whatever ENABLEMK holds. Its set, CustF_Leak_Repair_OwnSet, creates
 * these records and runs a delete on F_Leak_Repair_Owner after saving.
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

public class CustF_Leak_Repair_Own extends CustomMbo implements CustF_Leak_Repair_OwnRemote {

	private static final long serialVersionUID = 1L;
	private static final String alwaysReadOnly[] = { "CO", "PLD", "SECT" };

	public CustF_Leak_Repair_Own(MboSet ms) throws RemoteException {
		super(ms);
	}

	/**
	 * No fields are locked at load, unlike the Mgr record.
	 */
	public void init() throws MXException {
		super.init();
	}

	/**
	 * Saves without running PreSave, so none of the numbering below is applied by this save.
	 */
	protected void save() throws MXException, RemoteException {
		super.save();		
	}

	public String PreSave() throws MXApplicationException {
	
		String errMsg = "";
		CustF_Leak_Repair_OwnSetRemote	leak_01Set = null;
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
					leak_01Set = (CustF_Leak_Repair_OwnSetRemote) getMboSet("$GRASPING_LEAK_01","GRASPING_LEAK_01"," stpleakno=:stpleakno AND EnableMK='Y'");	
					leak_01Set.getApp();
					if (leak_01Set.count() >0 ) {
						// The first active record with this STPLEAKNO is deactivated, and its IT
						// and RAMEDCNT carry over raised by one, so IT 4 becomes 5 here.
						CustF_Leak_Repair_OwnRemote tempLeak_01 = (CustF_Leak_Repair_OwnRemote)leak_01Set.getMbo(0); 
						int iIT = tempLeak_01.getInt("IT");
        				int iRAMEDCNT = tempLeak_01.getInt("RAMEDCNT");
        				String sSTPLEAKREXEDAT = tempLeak_01.getString("STPLEAKREXEDAT");
        				String sPRNRMDAT = tempLeak_01.getString("PRNRMDAT");
        				String sVNDNO = tempLeak_01.getString("VNDNO");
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
					leak_01Set = (CustF_Leak_Repair_OwnSetRemote) getMboSet("$GRASPING_LEAK_01","GRASPING_LEAK_01"," co=:co AND sect=:sect AND EnableMK='Y'");	
					// The sequence part is padded so CO, SECT and the number together make 20
					// characters, using the count of active records in the same CO and SECT plus
					// one; if CO and SECT reach 20 characters, the format call throws.
					int iLen = 20 -(sCO+sSECT).length();
					setValue("STPLEAKNO",sCO + sSECT + String.format("%0"+iLen+"d", leak_01Set.count() + 1) , 11L); 
	        		setValue("IT", "1" , NOACCESSCHECK); 
	        		setValue("ENABLEMK","Y" , NOACCESSCHECK); 
	        		// The next check date and guarantee end date come from STPLEAKREXEDAT plus
	        		// STPLEAKCHKCYC days and plus 365 days, with both end marks reset to N.
	        		Date oSTPLEAKREXEDAT = this.getDate("STPLEAKREXEDAT");
					int iSTPLEAKCHKCYC = this.getInt("STPLEAKCHKCYC");
					setValue("CHKENDMK","N", NOACCESSCHECK); 
					setValue("NXTCHKDAT",DateUtility.addDays(oSTPLEAKREXEDAT, iSTPLEAKCHKCYC), NOACCESSCHECK); 
					setValue("GUAENDMK","N", NOACCESSCHECK); 
					setValue("GUADDAT",DateUtility.addDays(oSTPLEAKREXEDAT, 365), NOACCESSCHECK); 
				}
				CustomMboSetRemote setRemote = (CustomMboSetRemote) getMboSet("$F_LEAK_REPAIR_STATISTICS", "F_LEAK_REPAIR_STATISTICS", " mpareid=:mpareid ");
				// Unlike the Mgr version, Count_01 drops whenever a statistics row exists for this
				// MPAREID, even when ENABLEMK stays empty.
				if (setRemote.count() > 0) {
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


	
	
	public void add() throws MXException, RemoteException {
		super.add();
		MboRemote remote = getOwner();
		long lTEMP = 0;
		String sTEMP = "";
		try {
			// Without an owner, the new record's unique ID becomes its TUBELNNO as text, so ID
			// 1234 gives "1234".
			if (remote == null) {
				lTEMP = getUniqueIDValue();
				sTEMP = this.getUniqueIDName();			
				setValue("TUBELNNO", String.valueOf(lTEMP), 11L);
			} else {
				setValue("OWNER", remote.getString("OWNER"), 11L);
				lTEMP = getUniqueIDValue();
				sTEMP = this.getUniqueIDName();
			}
		} catch (RemoteException re) {
			re.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
