/*
 * Sets Maximo read-only flags on leak-repair fields based on the PSSTATUS prefix and, in the
 * second method, on WOTYPE. The first method locks one of two fixed field groups once ENABLEMK has
 * a value, and the Mgr record calls it from init. The second method chooses a pair of field groups
 * by WOTYPE. At init it locks both groups; later it unlocks one and locks the other according to a
 * 2Y or 2N status. Both methods swallow every exception, so a failed read or flag call silently
 * leaves the remaining flags as they were.
 */
package fpcc.app.f_leak_repair;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;

public class CommonFunc{

	public void SetFieldsFlag_psstatus_01(MboRemote mbo , boolean isInit){
		try {
			String[] Y_Fileds = null;
			String sTemp = mbo.getString("ENABLEMK");
			// A record with no ENABLEMK value keeps all its fields editable.
			if (sTemp == null || sTemp.equals("")) {
				return;
			}
			String sPSSTATUS = mbo.getString("PSSTATUS");
			// The prefix checks ignore case, so a status such as "1y..." also picks the first
			// group.
			if (sPSSTATUS.toUpperCase().startsWith("1Y")) {
				Y_Fileds = new String[] { "PSSTATUS", "TUBELNNO", "STPLEAKLOC", "STPLEAKREXEDAT", "PRNRMDAT", "STPLEAKCHKCYC", "VNDNO" };
			} else if (sPSSTATUS.toUpperCase().startsWith("1N")) {
				Y_Fileds = new String[] { "PSSTATUS", "TUBELNNO", "STPLEAKNO", "STPLEAKLOC", "VNDNO","RAMEDDAT" };
			}
			mbo.setFieldFlag(Y_Fileds, MboConstants.READONLY, true);
		} catch (Exception ex) {
		}
	}
	
	public void SetFieldsFlag_psstatus_02(MboRemote mbo , boolean isInit){
		try {
			String sWOTYPE = mbo.getString("WOTYPE");
			String[] Y_Fileds = null;
			String[] N_Fileds = null;
			// For example, WOTYPE "2" gives RLRMMK as the Y group and RAMEDDAT, RAMEDCNT and VNDNO
			// as the N group.
			if(sWOTYPE.equals("1")){
				Y_Fileds = new String[] { "RLRMDAT" };
				N_Fileds = new String[] {"NXTCHKDAT","PRNRMDAT","NOMTHICKNESS","ACTTHICKNESS","CHKENFMO"};
			}else if(sWOTYPE.equals("2")){
				Y_Fileds = new String[] { "RLRMMK" };
				N_Fileds = new String[] {"RAMEDDAT","RAMEDCNT","VNDNO"};
			}else if(sWOTYPE.equals("3")){
				Y_Fileds = new String[] { "RLRMDAT" };
				N_Fileds = new String[] {"RVRMDAT","RVFAC"};
			}			
			// At init both groups start locked, and a status already answered with 2Y or 2N also
			// locks PSSTATUS itself.
			if (isInit) {
				mbo.setFieldFlag(Y_Fileds, MboConstants.READONLY, true);
				mbo.setFieldFlag(N_Fileds, MboConstants.READONLY, true);
				String sPSSTATUS = mbo.getString("PSSTATUS");
				if (sPSSTATUS.toUpperCase().startsWith("2Y")		|| sPSSTATUS.toUpperCase().startsWith("2N")) {
					mbo.setFieldFlag(new String[] {"PSSTATUS"}, MboConstants.READONLY, true);
				}
			} else {
				String sPSSTATUS = mbo.getString("PSSTATUS");
				// With WOTYPE "2" and PSSTATUS "2Y...", RLRMMK becomes editable and RAMEDDAT,
				// RAMEDCNT and VNDNO become read-only; a 2N status swaps them.
				if (sPSSTATUS.toUpperCase().startsWith("2Y")) {
					mbo.setFieldFlag(Y_Fileds, MboConstants.READONLY, false);
					mbo.setFieldFlag(N_Fileds, MboConstants.READONLY, true);
				} else if (sPSSTATUS.toUpperCase().startsWith("2N")) {
					mbo.setFieldFlag(Y_Fileds, MboConstants.READONLY, true);
					mbo.setFieldFlag(N_Fileds, MboConstants.READONLY, false);
				}
			}
		} catch (Exception ex) {
			
		}
		
	}	
	
}
