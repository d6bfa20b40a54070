/*
 * Fills two report tables with per-department work order and service request counts. It works out
 * the previous calendar month and runs one query for that month through a Maximo connection,
 * writing the results to F_RP_WOCOUNTM. It then steps the calendar back further, runs a
 * twelve-month query and writes F_RP_WOCOUNTY. Both tables use the same YM key, and each table's
 * rows for that YM are deleted before new ones are added, so a rerun replaces them. The connection
 * is released through DBUtil in finally.
 */
package cpc.app.crontask;

import cpc.app.util.DBUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;

//抓取工單數量的CronTask
public class CustWOCountCronTask extends SimpleCronTask {

	@Override
	public void cronAction() {
		
		Connection conn = null;
		Statement statement = null;
		ConnectionKey conKey = null;
		try {
			MXServer server = MXServer.getMXServer();
			conKey = server.getSystemUserInfo().getConnectionKey();
			
			String year = "";
			String month = "";
			Calendar cc = Calendar.getInstance();
			// Calendar.MONTH is zero-based, hence the +1; the step back rolls over years, so a run
			// in January gives the previous year and month 12.
			cc.add(Calendar.MONTH, -1);
			year = String.valueOf(cc.get(Calendar.YEAR));
			month = String.valueOf(cc.get(Calendar.MONTH) + 1);
			
			// Three per-department counts of distinct records in the month: work orders that
			// reached COMP, work orders that reached PLANING, and SR tickets that reached QUEUED
			// with f_appname SR or empty. Full outer joins keep a department found in any of them;
			// the SR side matches whichever of the first two department columns is present.
			String sql = "select * from (select workorder.f_dept as DEPTCOMP, COUNT(distinct workorder.wonum) as WOCOMP from workorder, wostatus where " +
				" wostatus.status = 'COMP' and YEAR(wostatus.changedate) = "+year+" and MONTH(wostatus.changedate) = "+ month +
				" and wostatus.wonum = workorder.wonum and wostatus.orgid = workorder.orgid and wostatus.siteid = workorder.siteid" +
				" and workorder.f_dept is not null group by workorder.f_dept) a full outer join (select workorder.f_dept as DEPTREC, COUNT(distinct workorder.wonum) as WOREC from workorder, wostatus " +
				" where wostatus.status = 'PLANING' and YEAR(wostatus.changedate) = "+year+" and MONTH(wostatus.changedate) = "+ month +
				" and wostatus.wonum = workorder.wonum and wostatus.orgid = workorder.orgid and wostatus.siteid = workorder.siteid" +
				" and workorder.f_dept is not null group by workorder.f_dept) b on a.deptcomp=b.deptrec" +
				" full outer join (select sr.f_dept as SRDEPTREC, COUNT(distinct sr.ticketid) as SRREC from sr, tkstatus where " +
				" tkstatus.ticketid=sr.ticketid and sr.f_dept is not null and tkstatus.status='QUEUED' and tkstatus.orgid=sr.orgid and tkstatus.siteid=sr.siteid" +
				" and ((sr.f_appname='SR') or (sr.f_appname is null)) and YEAR(tkstatus.changedate) = "+ year +" and MONTH(tkstatus.changedate) = " + month +
				" group by sr.f_dept) c on coalesce(a.deptcomp, b.deptrec)=c.srdeptrec";
			conn = DBUtil.getMaximoConnection(conKey);
	      	statement = conn.createStatement();
			// Each result row comes back as a Hashtable keyed by column alias; below, an empty
			// string is treated as a missing side of the join.
			Vector vec = DBUtil.executeQuery2(conn, statement, sql);
			
			MboRemote cronMbo = this.getCrontaskInstance();
			
			//插入F_RP_WOCOUNTM數據
			String deptid = "";
			String deptcomp = "";
			String wocomp = "";
			String deptrec = "";
			String worec = "";
			String srdeptrec = "";
			String srrec = "";
			String ym = year + month;
			if(month.length() == 1) {
				// YM is the year followed by a two-digit month, e.g. month 3 is written 03.
				ym = year + "0" + month;
			}
			MboSetRemote woCountMSet = cronMbo.getMboSet("$F_RP_WOCOUNTM", "F_RP_WOCOUNTM", "YM='" + ym +"'");
			woCountMSet.deleteAll();
			for(int i=0 ; i<vec.size(); i++) {				
				Hashtable hash = (Hashtable)vec.get(i);
				deptcomp = hash.get("DEPTCOMP").toString();
				wocomp = hash.get("WOCOMP").toString();
				// Thousands separators are stripped, so 1,234 becomes 1234 before being stored.
				wocomp = wocomp.replaceAll(",", "");
				deptrec = hash.get("DEPTREC").toString();
				worec = hash.get("WOREC").toString();
				srdeptrec = hash.get("SRDEPTREC").toString();
				srrec = hash.get("SRREC").toString();
				worec = worec.replaceAll(",", "");
				srrec = srrec.replaceAll(",", "");
				
				deptid = deptcomp;
				// The department falls back from the COMP side to the PLANING side to the SR side,
				// and an empty count becomes 0.
				if(deptcomp.equals("")) {
					deptid = deptrec;
				}
				if(deptid.equals("")) {
					deptid = srdeptrec;
				}
				if(wocomp.equals("")) {
					wocomp = "0";
				}
				if(worec.equals("")) {
					worec = "0";
				}
				if(srrec.equals("")) {
					srrec = "0";
				}
				
				MboRemote woCountM = woCountMSet.add();
				woCountM.setValue("DEPTID", deptid);
				woCountM.setValue("YM", ym);
				woCountM.setValue("WOCOMP", wocomp);
				woCountM.setValue("WOREC", worec);
				woCountM.setValue("SRREC", srrec);
			}
			woCountMSet.save();
			
			
			
			// Moves one month before YM and then back a year to bound the window. For a run in
			// July, YM is June, the bounds are May of this year and May of last year, and the
			// query covers last May through this April.
			cc.add(Calendar.MONTH, -1);
			String toyear = String.valueOf(cc.get(Calendar.YEAR));
			String tomonth = String.valueOf(cc.get(Calendar.MONTH) + 1);
			cc.add(Calendar.YEAR, -1);
			String fromyear = String.valueOf(cc.get(Calendar.YEAR));
			String frommonth = String.valueOf(cc.get(Calendar.MONTH) + 1);
			// Unlike the monthly query, COMP counts only work orders that also reached PLANING in
			// the window, tickets that ever had CANCEL status are left out, and the SR counts join
			// on the PLANING department only.
			sql = "select * from (select workorder.f_dept as DEPTCOMP, COUNT(distinct workorder.wonum) as WOCOMP from wostatus, workorder where " +
				" wostatus.wonum=workorder.wonum and workorder.f_dept is not null and wostatus.status='COMP' and " +
				"((YEAR(wostatus.changedate)="+ toyear +" and MONTH(wostatus.changedate)<"+ tomonth +
				") or (YEAR(wostatus.changedate)="+ fromyear +" and MONTH(wostatus.changedate)>="+ frommonth +")) " +
				"and workorder.wonum in (select distinct workorder.wonum from wostatus, workorder where " +
				"wostatus.wonum=workorder.wonum and workorder.f_dept is not null and wostatus.status='PLANING' and " +
				"((YEAR(wostatus.changedate)="+ toyear +" and MONTH(wostatus.changedate)<"+ tomonth +
				") or (YEAR(wostatus.changedate)="+ fromyear +" and MONTH(wostatus.changedate)>="+ frommonth +"))) " +
				"group by workorder.f_dept) a full outer join (select workorder.f_dept as DEPTREC, COUNT(distinct workorder.wonum) as WOREC from wostatus, workorder " +
				"where wostatus.wonum=workorder.wonum and workorder.f_dept is not null and wostatus.status='PLANING' " +
				"and ((YEAR(wostatus.changedate)="+ toyear +" and MONTH(wostatus.changedate)<"+ tomonth +
				") or (YEAR(wostatus.changedate)="+ fromyear +" and MONTH(wostatus.changedate)>="+ frommonth +")) " +
				"group by workorder.f_dept) b on a.deptcomp=b.deptrec full outer join (" +
				"select sr.f_dept as SRDEPTREC, COUNT(distinct sr.ticketid) as SRREC from tkstatus, sr " +
				"where tkstatus.ticketid=sr.ticketid and sr.f_dept is not null and tkstatus.status='QUEUED' and tkstatus.orgid=sr.orgid and tkstatus.siteid=sr.siteid and ((sr.f_appname='SR') or (sr.f_appname is null)) " +
				"and ((YEAR(tkstatus.changedate)="+ toyear +" and MONTH(tkstatus.changedate)<"+ tomonth +
				") or (YEAR(tkstatus.changedate)="+ fromyear +" and MONTH(tkstatus.changedate)>="+ frommonth +")) " +
				"and sr.ticketid not in (select ticketid from tkstatus where tkstatus.status = 'CANCEL') " +
				"group by sr.f_dept) c on b.deptrec=c.srdeptrec";
			Vector vec2 = DBUtil.executeQuery2(conn, statement, sql);	
			
			//插入F_RP_WOCOUNTY數據
			MboSetRemote woCountYSet = cronMbo.getMboSet("$F_RP_WOCOUNTY", "F_RP_WOCOUNTY", "YM='" + ym +"'");
			woCountYSet.deleteAll();
			for(int i=0 ; i<vec2.size(); i++) {				
				Hashtable hash = (Hashtable)vec2.get(i);
				deptcomp = hash.get("DEPTCOMP").toString();
				wocomp = hash.get("WOCOMP").toString();
				wocomp = wocomp.replaceAll(",", "");
				deptrec = hash.get("DEPTREC").toString();
				worec = hash.get("WOREC").toString();
				srdeptrec = hash.get("SRDEPTREC").toString();
				srrec = hash.get("SRREC").toString();
				worec = worec.replaceAll(",", "");
				srrec = srrec.replaceAll(",", "");
				
				deptid = deptcomp;
				if(deptcomp.equals("")) {
					deptid = deptrec;
				}
				if(deptid.equals("")) {
					deptid = srdeptrec;
				}
				if(wocomp.equals("")) {
					wocomp = "0";
				}
				if(worec.equals("")) {
					worec = "0";
				}
				if(srrec.equals("")) {
					srrec = "0";
				}
				
				MboRemote woCountY = woCountYSet.add();
				woCountY.setValue("DEPTID", deptid);
				woCountY.setValue("YM", ym);
				woCountY.setValue("WOCOMP", wocomp);
				woCountY.setValue("WOREC", worec);
				woCountY.setValue("SRREC", srrec);
			}
			woCountYSet.save();
			
		} catch (Exception ex) {
			// A failure after the first save leaves F_RP_WOCOUNTM written while F_RP_WOCOUNTY is
			// not.
			ex.printStackTrace();
		}
		finally {
	        try {
	            if(statement != null) statement.close();
	            // The connection is released by its key through DBUtil rather than closed
	            // directly.
	            if(conn != null && conKey != null) DBUtil.freeMaximoConnection(conKey);
	        } catch(SQLException sqlEx) {
	        	sqlEx.printStackTrace();
	        }
	    }
		

	}

}
