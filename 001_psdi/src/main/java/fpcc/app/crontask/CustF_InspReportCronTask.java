package fpcc.app.crontask;

import psdi.app.ticket.SRRemote;
import psdi.app.ticket.SRSetRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.SimpleCronTask;

public class CustF_InspReportCronTask extends SimpleCronTask {
	
	@Override
	public void cronAction() {
		try {
			MboRemote pvm = this.getCrontaskInstance();
			// 取得檢驗異常且尚未建立SR之檢驗報告，逐筆建立SR
			SRSetRemote srSet = (SRSetRemote)pvm.getMboSet("$SR","SR", "DESCRIPTION='CREATED BY MEASUREMENT' AND STATUS!='RESOLVED'");
			MboSetRemote sets = pvm.getMboSet("$F_INSPREPORT","F_INSPREPORT", "abnoflag=1 and rbi_ultrapipe=1 and srnum is null");
			// The loop ends only when the set reports empty. Each pass takes the first record and
			// fills SRNUM, which the where clause requires to be null; the saved set is read again.
			while(!sets.isEmpty()){
				MboRemote mbo = sets.getMbo(0);				
				SRRemote sr = (SRRemote)srSet.add();
				sr.setValue("SITEID", mbo.getString("SITEID"));
				sr.setValue("ORIGRECORDID", mbo.getString("WONUM"));
				sr.setValue("ASSETNUM", mbo.getString("ASSETNUM"));
				sr.setValue("LOCATION", mbo.getString("LOCATION"));
				sr.setValue("F_SRLEAD", mbo.getString("F_SRLEAD"));
				String memo = mbo.getString("REMARK");
				String desc = mbo.getString("LOCATION");
				// The description is the remark text before its first run of four spaces. If that
				// run is missing or starts the remark, the location is used.
				if(memo.indexOf("    ") > 0)
					desc = memo.substring(0, memo.indexOf("    "));
				sr.setValue("DESCRIPTION", desc);
				sr.setValue("DESCRIPTION_LONGDESCRIPTION", memo);
				// The SR is saved first, so the TICKETID written back belongs to a stored SR.
				srSet.save();
				mbo.setValue("SRNUM", sr.getString("TICKETID"), MboConstants.NOACCESSCHECK);
				sets.save();
				sets.reset();
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
