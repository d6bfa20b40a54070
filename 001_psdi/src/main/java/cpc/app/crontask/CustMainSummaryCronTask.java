/*
 * Rolls F_ASSETSTATUS rows up into one F_MAINTSUMMARY row per location, with failure and repair
 * counts, day and hour totals, MTBF and MTTR. cronAction reads every status row sorted by location
 * and keeps running totals in local variables. It hands the totals to addFMainsummary when the
 * location changes and again at the last row. The summary table is emptied on the first row and
 * saved once after the loop, so each run rebuilds it.
 */
package cpc.app.crontask;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.SimpleCronTask;
import psdi.util.MXException;

public class CustMainSummaryCronTask extends SimpleCronTask {

	@Override
	public void cronAction() {

		MboRemote cronMbo = this.getCrontaskInstance();

		try {
			// Totals are flushed only when the location differs from the previous row, so the
			// location sort keeps each location's rows together.
			MboSetRemote fAssetstatusSet = cronMbo.getMboSet("$F_ASSETSTATUS", "F_ASSETSTATUS",
					"1=1 order by location,f_assetstatusid");
			
			if (fAssetstatusSet.count() > 0) {
				MboSetRemote fMainsummarySet = cronMbo.getMboSet("$F_MAINTSUMMARY", "F_MAINTSUMMARY", "1=1");
				String location = "";
				String preLocation = "";
				int failureCount = 0;
				int repairCount = 0;
				double failureDays = 0;
				double repairHRS = 0;
				double failureCycle = 0;
				Date preISO1 = null;
				Date ISO1 = null;
				Date ISO3 = null;
				Date ISO4 = null;
				Date ISO6 = null;
				for(int i = 0 ; i < fAssetstatusSet.count() ; i++) {
					MboRemote fAssetstatus = fAssetstatusSet.getMbo(i);
					location = fAssetstatus.getString("LOCATION");
					
					//第一次的时候，先删除所有的汇总表数据
					if(i == 0) {
						fMainsummarySet.deleteAll();
					}
					
					//当前设备和前一个设备的location不一样，则说明上一个设备的统计已经结束，此时需要将上一设备的统计数值存入表中
					if(i > 0 && !location.equals(preLocation)) {
						// Writes the finished location, then resets every total; preISO1 is
						// cleared too, so no gap is measured across two locations.
						this.addFMainsummary(fMainsummarySet, preLocation, failureCycle, failureCount, 
								failureDays, repairCount, repairHRS);
						
						failureCount = 0;
				        repairCount = 0;
				        failureDays = 0;
				        repairHRS = 0;
						failureCycle = 0;
						preISO1  = null;
					}
					
					//取出必要的日期字段值
					ISO1 = fAssetstatus.getDate("ISO1");
					ISO3 = fAssetstatus.getDate("ISO3");
					ISO4 = fAssetstatus.getDate("ISO4");
					ISO6 = fAssetstatus.getDate("ISO6");
					
					if(preISO1 != null && ISO1 != null) {
						// Gap between this row's ISO1 and the previous row's ISO1 in the same
						// location, e.g. 36 hours gives 1.5 days; it is added for every row, not
						// only CM rows.
						long timediff = ISO1.getTime() - preISO1.getTime();
						double diffDays = timediff / new Double(1000*60*60*24);
						// Rounds to two decimals before summing: 1.23456 becomes 123 / 100 = 1.23.
						diffDays = (Math.round(diffDays * 100))/new Double(100);
						failureCycle += diffDays;
					}
					
					//设备的总报修次数
					if("CM".equals(fAssetstatus.getString("ALLWO.WORKTYPE"))) {
						// Only rows whose related work type is CM count as failures, and only
						// their ISO1 to ISO6 span adds to failureDays.
						failureCount++;
						
						//设备的总报修天数
						if(ISO1 != null && ISO6 != null) {
							long timediff = ISO6.getTime() - ISO1.getTime();
							double diffFDays = timediff / new Double(1000*60*60*24);
							diffFDays = (Math.round(diffFDays * 100))/new Double(100);
							
							failureDays += diffFDays;
						}
					}
					
					//设备的总报修时间
					if(ISO3 != null && ISO4 != null) {
						// Any row with both ISO3 and ISO4 counts as a repair, whatever its work
						// type; 90 minutes adds 1.5 hours.
						repairCount++;
						long timediff = ISO4.getTime() - ISO3.getTime();
						double diffHRS = timediff / new Double(1000*60*60);
						diffHRS = (Math.round(diffHRS * 100))/new Double(100);
						repairHRS += diffHRS;
					}
					
					//如果当前设备是最后一台设备，则直接将结果存入汇总表
					if(i == fAssetstatusSet.count() - 1) {
						this.addFMainsummary(fMainsummarySet, location, failureCycle, failureCount, 
								failureDays, repairCount, repairHRS);
					}
					
					preLocation = fAssetstatus.getString("LOCATION");
					// Stored even when null, so a row without ISO1 breaks the chain and the next
					// row adds no gap.
					preISO1 = fAssetstatus.getDate("ISO1");
				}
				fMainsummarySet.save();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		}
	}
	
	//将统计结果存入汇总表
	private void addFMainsummary(MboSetRemote fMainsummarySet, String location, double failureCycle, int failureCount, 
			double failureDays, int repairCount, double repairHRS) throws RemoteException, MXException {
		// A location with neither failures nor repairs gets no summary row.
		if(failureCount > 0  || repairCount > 0) {		
			MboRemote newFMainsummary = fMainsummarySet.add();
			newFMainsummary.setValue("CREATEDATE", new Date());
			newFMainsummary.setValue("LOCATION", location);
			newFMainsummary.setValue("FAILURE_CYCLE", failureCycle);
			newFMainsummary.setValue("FAILURE_COUNT", failureCount);
			newFMainsummary.setValue("FAILURE_DAYS", failureDays);
			newFMainsummary.setValue("REPAIR_COUNT", repairCount);
			newFMainsummary.setValue("REPAIR_HRS", repairHRS);
			
			//计算MTBF
	        if(failureCount > 1) {
	        	// Summed gaps over failures minus one, e.g. 30 days and 4 failures give 10.0; MTBF
	        	// stays unset below two failures.
	        	double mtbf = Math.round((failureCycle / (failureCount - 1)) * (new Double(100))) ;
	        	mtbf = mtbf / 100;
	        	newFMainsummary.setValue("MTBF", mtbf);
	        }
	        
	        //计算MTTR
	        if(repairCount > 0) {
	        	// Average repair hours, e.g. 5 hours over 2 repairs gives 2.5.
	        	double mttr = Math.round((repairHRS / repairCount) * (new Double(100))) ;
	        	mttr = mttr / 100;
	        	newFMainsummary.setValue("MTTR", mttr);
	        }
		}
	}
}
