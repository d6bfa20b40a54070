/*
 * Business object for a leak repair work order; saving it updates the active leak records that
 * share its STPLEAKNO and a statistics row keyed by MPAREID. init passes the record to
 * CommonFunc.SetFieldsFlag_psstatus_02, and save calls PreSave and stops with an
 * MXApplicationException if PreSave returns a non-empty message. PreSave picks a branch by WOTYPE
 * (1, 2 or 3) and by whether PSSTATUS starts with 2Y or 2N. It then clears fields on this order
 * and copies dates and end marks onto each matching leak record. The statistics counter is only
 * touched inside the block that runs when at least one leak record matched.
 */
package fpcc.app.f_leak_repair;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.common.DateUtility;
import psdi.mbo.MboConstants;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMbo;
import psdi.mbo.custapp.CustomMboRemote;
import psdi.mbo.custapp.CustomMboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CustF_Leak_Repair_WO extends CustomMbo implements
		CustF_Leak_Repair_WORemote {

	private static final long serialVersionUID = 1L;

	public CustF_Leak_Repair_WO(MboSet ms) throws RemoteException {
		super(ms);
	}

	private static final String[] alwaysReadOnly = {"CO" ,"PLD", "SEC"};
	
	
	public void init() throws MXException 
	{    
		super.init();
		
		CommonFunc oCommonFunc = new CommonFunc();
		
		oCommonFunc.SetFieldsFlag_psstatus_02(this,true);
		
	}
	/**
	 * PreSave runs first so its changes to this order's fields are already set when the base save
	 * writes the record; a non-empty message means super.save is never reached.
	 */
	protected void save() throws MXException, RemoteException {
		
		String errMsg = this.PreSave();
		if( !errMsg.equals("") ){
			throw new MXApplicationException("訊息：", errMsg);
		}
		
		super.save();
	}
	
	/**
	 * Returns an empty string on success. Any exception along the way, framework ones included, is
	 * printed to standard output and rethrown as an MXApplicationException with an empty group and
	 * the original message.
	 */
	public String PreSave() throws MXApplicationException
	{
		String errMsg = "";
		
		CustF_Leak_Repair_MgrSetRemote oLeakSetRemote =  null;
		
		try{
		
		
			String sMpAreID = this.getMboValue("MPAREID").getString();
			String sStpLeakNO = this.getMboValue("STPLEAKNO").getString();
			
			// Single quotes in STPLEAKNO are doubled so the value stays inside its SQL string
			// literal; only leak records with EnableMK set to Y are picked.
			oLeakSetRemote = (CustF_Leak_Repair_MgrSetRemote)this.getMboSet("$GRASPING_LEAK_01", "GRASPING_LEAK_01", 
					" stpleakno='" + sStpLeakNO.replace("'", "''") + "' AND EnableMK='Y'");
								
			
			if(oLeakSetRemote.count()>0)
			{
				CustF_Leak_Repair_MgrRemote tempLeak_01 = null;
				
				// Every matching leak record receives the same update. The status test is
				// case-insensitive: a status of 2nA is upper-cased to 2NA, takes the 2N branch and
				// is rewritten as exactly 2N.
				for(int j=0;j<oLeakSetRemote.count();j++)
				{		
					
					tempLeak_01 = (CustF_Leak_Repair_MgrRemote)oLeakSetRemote.getMbo(j);						 
					tempLeak_01.getString("REPAIRNO");
					
						
						String sPSstatus = this.getMboValue("PSSTATUS").getString();
						int iWOtype = this.getMboValue("WOTYPE").getInt();
						
						// Type 1 with 2Y closes the check: the next-check and thickness fields are
						// cleared here, and the leak record gets this order's RLRMDAT, loses
						// NXTCHKDAT and has CHKENDMK set to Y.
						if(iWOtype==1)
						{//新洩漏待更新檢查資料
							if (sPSstatus.toUpperCase().startsWith("2Y")) 
							{

								this.setValueNull("NXTCHKDAT", MboConstants.NOACCESSCHECK);
								this.setValueNull("PRNRMDAT", MboConstants.NOACCESSCHECK);
								this.setValueNull("NOMTHICKNESS", MboConstants.NOACCESSCHECK);
								this.setValueNull("ACTTHICKNESS", MboConstants.NOACCESSCHECK);
								this.setValueNull("CHKENFMO", MboConstants.NOACCESSCHECK);
								
								
								tempLeak_01.setValue("RLRMDAT",this.getMboValue("RLRMDAT").getString(), MboConstants.NOACCESSCHECK);										
								tempLeak_01.setValueNull("NXTCHKDAT", MboConstants.NOACCESSCHECK);				
								tempLeak_01.setValue("CHKENDMK","Y", MboConstants.NOACCESSCHECK);
								
							} 
							else if (sPSstatus.toUpperCase().startsWith("2N")) 
							{
								
								// The next check is set STPLEAKCHKCYC days after the save moment
								// on both records; a cycle of 90 puts NXTCHKDAT 90 days ahead.
								int iCYC = tempLeak_01.getInt("STPLEAKCHKCYC");
								
								this.setValue("NXTCHKDAT", DateUtility.addDays((new Date()),iCYC), MboConstants.NOACCESSCHECK);
								this.setValueNull("RLRMDAT", MboConstants.NOACCESSCHECK);
								
								this.setValue("PSSTATUS", "2N", MboConstants.NOACCESSCHECK);

								tempLeak_01.setValueNull("RLRMDAT", MboConstants.NOACCESSCHECK);
								tempLeak_01.setValue("NXTCHKDAT", DateUtility.addDays((new Date()),iCYC),MboConstants.NOACCESSCHECK);
								
								tempLeak_01.setValue("CHKENDMK","N", MboConstants.NOACCESSCHECK);
							
							}
							
						}
						else if(iWOtype==2)
						{//洩漏送修檢查						
							if (sPSstatus.toUpperCase().startsWith("2Y")) 						
							{						
								this.setValue("RLRMMK","Y", MboConstants.NOACCESSCHECK);
								this.setValueNull("RAMEDDAT", MboConstants.NOACCESSCHECK);			
								this.setValueNull("VNDNO", MboConstants.NOACCESSCHECK);
								// This write omits NOACCESSCHECK, so the leak record's read-only
								// and access rules still apply to GUAENDMK and can make it throw.
								tempLeak_01.setValue("GUAENDMK","Y");			
							} 
							else if (sPSstatus.toUpperCase().startsWith("2N")) 
							{					
								
								this.getMboValue("RAMEDDAT").getDate();	
								this.getMboValue("VNDNO").getString();
								
								if(!errMsg.equals(""))
								{
									return errMsg;
								}
								
								
								
								this.setValue("PSSTATUS", "2N", MboConstants.NOACCESSCHECK);
								this.setValue("RLRMMK", "N", MboConstants.NOACCESSCHECK);
								
								
								
								tempLeak_01.setValue("GUAENDMK","N", MboConstants.NOACCESSCHECK);	
								// The leak record takes this order's RAMEDDAT and a guarantee date
								// 365 days from now, and RAMEDCNT goes up by one, so a count of 2
								// becomes 3.
								tempLeak_01.setValue("RAMEDDAT",this.getMboValue("RAMEDDAT").getString() , MboConstants.NOACCESSCHECK);
								tempLeak_01.setValue("GUADDAT",DateUtility.addDays((new Date() ),365) , MboConstants.NOACCESSCHECK);
								tempLeak_01.setValue("RAMEDCNT",tempLeak_01.getInt("RAMEDCNT")+1 , MboConstants.NOACCESSCHECK);//指數加1
								
							}					
						}
						else if(iWOtype==3)
						{//洩漏更新檢查					
							// Type 3 follows type 1 but works on RVRMDAT and RVFAC. With 2Y it
							// clears them here and copies RLRMDAT over; with 2N it clears RLRMDAT
							// on both records and copies RVRMDAT over.
							if (sPSstatus.toUpperCase().startsWith("2Y")) 
							{							
								this.setValueNull("RVRMDAT", MboConstants.NOACCESSCHECK);								
								this.setValueNull("RVFAC", MboConstants.NOACCESSCHECK);
								tempLeak_01.setValue("RLRMDAT",this.getMboValue("RLRMDAT").getString(), MboConstants.NOACCESSCHECK);										
								tempLeak_01.setValueNull("RVRMDAT", MboConstants.NOACCESSCHECK);				
								tempLeak_01.setValue("CHKENDMK","Y", MboConstants.NOACCESSCHECK);								
								
							} 
							else if (sPSstatus.toUpperCase().startsWith("2N")) 
							{
								this.setValue("PSSTATUS", "2N", MboConstants.NOACCESSCHECK);
								this.setValueNull("RLRMDAT", MboConstants.NOACCESSCHECK);
													
								
								tempLeak_01.setValueNull("RLRMDAT", MboConstants.NOACCESSCHECK);
								tempLeak_01.setValue("RVRMDAT",this.getMboValue("RVRMDAT").getString(), MboConstants.NOACCESSCHECK);
								tempLeak_01.setValue("CHKENDMK","N", MboConstants.NOACCESSCHECK);
							
							}						
						}			
				}
				
								
				CustomMboSetRemote oStatisticsSetRemote =  null;	
				// The statistics row is found by MPAREID. Only the first match is reduced by one,
				// when this order's status first becomes 2Y or 2N, however many leak records matched.
				oStatisticsSetRemote = (CustomMboSetRemote)this.getMboSet("$F_LEAK_REPAIR_STATISTICS", 
						"F_LEAK_REPAIR_STATISTICS", " mpareid='"+sMpAreID.replace("'", "''") +"' ");
				String sOldStatus = this.getMboValue("PSSTATUS").getInitialValue().asString().toUpperCase();
				String sNewStatus = this.getMboValue("PSSTATUS").getString().toUpperCase();
				// Example: a status loaded as 1A and now 2Y lowers Count_01 from 5 to 4, while one
				// loaded as 2N and now 2Y leaves it unchanged.
				if(oStatisticsSetRemote.count()>0
						&& (sNewStatus.startsWith("2Y") || sNewStatus.startsWith("2N"))
						&& !(sOldStatus.startsWith("2Y") || sOldStatus.startsWith("2N")))
				{
					CustomMboRemote oCustomMbo = (CustomMboRemote) oStatisticsSetRemote.getMbo(0);							
					oCustomMbo.setValue("Count_01",oCustomMbo.getInt("Count_01")-1,MboConstants.NOACCESSCHECK);//未關閉洩漏處理工單數量	
					
				}
				
			}
			return "";
		}catch(Exception e){
			System.out.println(e.getMessage());
			throw new MXApplicationException("",e.getMessage());
		}
	}

}
