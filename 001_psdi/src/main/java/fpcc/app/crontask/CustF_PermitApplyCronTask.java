/*
 * Turns work orders with current or upcoming assignments into weekly permit applications and
 * pushes each new one to a separate permit database. cronAction reads one span per work order from
 * a view and finds the work order through the crontask instance. Existing F_PERMITAPPLY records
 * then decide whether a new application is due. The date helpers move starts to 08:00, finishes to
 * 17:00 and week ends to Friday, so an application never runs past the Friday of the week it
 * starts in. Each record created is saved and then passed to sendPermitApply, which inserts it
 * into T6NLU111 and sets its APPLYSTATUS to 2.
 */
package fpcc.app.crontask;

import fpcc.app.util.DBUtil;
import fpcc.app.util.FDateUtil;
import fpcc.app.util.LogMessage;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.util.MXApplicationException;

/**
 * The class has no fields, so each run keeps all its state in locals and nothing carries over
 * between runs.
 */
public class CustF_PermitApplyCronTask extends SimpleCronTask {

	@Override
	public void cronAction() {
		LogMessage lm = null;
		Connection conn = null;
		try {
			lm = new LogMessage("log", "Crontask-F_PermitApply-$Date(yyyyMMdd).log");
			lm.writeLog("Start F_PermitApply loading");
			// The crontask instance record is only the owner used to fetch the WORKORDER set under
			// the relationship name $WO.
			MboRemote pvm = getCrontaskInstance();

			Calendar cal = Calendar.getInstance();
			// cal keeps this moment, now plus seven days, and is used again later to reject a
			// follow-on application that would start after it.
			cal.add(Calendar.DATE, 7);
			String sTargetDate = FDateUtil.formatDate(cal.getTime(), "YYYYMMDD");

			String sql;
			String sql2;
			
			conn = DBUtil.getMaximoConnection();
			Statement statement = conn.createStatement();
			
			// Selects work orders whose first assignment starts within the next seven days, or
			// that have started and not yet finished. TO_DATE on a day-only pattern gives midnight
			// of the target day.
			sql = "SELECT * FROM V_WMASSIGNMENT_TEMP WHERE (SCHEDULEDATE>sysdate and SCHEDULEDATE<TO_DATE('"+sTargetDate+"','YYYYMMDD')) OR (SCHEDULEDATE<sysdate and FINISHDATE>sysdate)";
			Vector vec = new Vector();
			
			// Any failure of the first query is taken to mean the view is missing. The view is
			// created with one row per WONUM (earliest SCHEDULEDATE, latest FINISHDATE, count of
			// distinct LABORCODE), committed, and queried again. A second failure reaches the
			// outer catch and ends the run.
			try {
				vec = DBUtil.executeQuery2(conn, statement, sql);
			} catch(Exception e) {
				e.printStackTrace();
				sql2="CREATE OR REPLACE VIEW V_WMASSIGNMENT_TEMP (WONUM, SCHEDULEDATE, FINISHDATE, LABORNUM) AS"+
					 " SELECT WONUM,MIN(SCHEDULEDATE) AS SCHEDULEDATE,MAX(FINISHDATE) AS FINISHDATE,COUNT(DISTINCT(LABORCODE)) AS LABORNUM FROM WMASSIGNMENT GROUP BY WONUM ORDER BY WONUM ASC";
				DBUtil.executeQuery(conn, statement, sql2);
				conn.commit();
				vec = DBUtil.executeQuery2(conn, statement, sql);
			}
			lm.writeLog("vec ==> " + vec.size());

			for (int i=0; i<vec.size(); i++) {
				boolean needSend = false;
				MboRemote newMbo = null;
				// The casts assume executeQuery2 returns these columns as String, Date and
				// BigDecimal. Any other type throws ClassCastException, which ends the whole run.
				Hashtable hash = (Hashtable)vec.get(i);
				String wonum = (String)hash.get("WONUM");
				Date schedstart = (Date)hash.get("SCHEDULEDATE");
				Date schedfinish = (Date)hash.get("FINISHDATE");
				BigDecimal labornum = (BigDecimal)hash.get("LABORNUM");
	
				SqlFormat woSqf = new SqlFormat(MXServer.getMXServer().getSystemUserInfo(), "wonum=:1");
				woSqf.setObject(1, "WORKORDER", "WONUM", wonum);
				// setRelationship followed by reset reapplies the where clause and reloads the
				// set, so $WO reflects this wonum and not the previous row's.
				MboSetRemote woSet = pvm.getMboSet("$WO", "WORKORDER", woSqf.format());
				woSet.setRelationship(woSqf.format());
				woSet.reset();
				// A wonum in the view with no WORKORDER row leaves wo null, and the next call
				// throws, which stops the remaining rows.
				MboRemote wo = woSet.getMbo(0);	
				// 是否有訪廠單
				MboSetRemote WorkRequestSet = wo.getMboSet("F_WORK_REQUEST");
				if (WorkRequestSet.isEmpty())
					continue;
				
				String owner = wo.getString("OWNER");
				// OWNER becomes the APPLYER of the application, so a work order without one is
				// skipped.
				if (owner == null || owner.equals(""))
					continue;
				lm.writeLog("wonum ==> " + wonum);
	    		
	    		MboSetRemote mboSet;
	    		String sql3;	    	    	
	    		
	    		// First check: an application already covering exactly this span means nothing is
	    		// done for this row. The span starts at 08:00 of the first scheduled day and ends
	    		// at getPreviousFriday of the last.
	    		sql2 = "wonum=:1 and schedstart=:2 and schedfinish=:3";
	    		SqlFormat sqf = new SqlFormat(MXServer.getMXServer().getSystemUserInfo(), sql2);
	    		sqf.setObject(1, "F_PERMITAPPLY", "WONUM", wonum);
	    		sqf.setTimestamp(2, getWorkDate(schedstart, true, 0));
	    		sqf.setTimestamp(3, getPreviousFriday(schedfinish));
	    		sql3 = sqf.format();
	    	
	    		lm.writeLog("sql3 ==> " + sql3);
	    		
	    		mboSet = wo.getMboSet("$F_PERMITAPPLY1","F_PERMITAPPLY", sql3);
	    		lm.writeLog("mboSet ==> " + mboSet.count());
	    		if (mboSet.isEmpty()) { // 沒有相同日期的單據
	    			sql2 = "wonum=:1";
		    		sqf = new SqlFormat(MXServer.getMXServer().getSystemUserInfo(), sql2);
		    		sqf.setObject(1, "F_PERMITAPPLY", "WONUM", wonum);
		    		sql3 = sqf.format();
	    			lm.writeLog("sql3 ==> " + sql3);
	    			mboSet = wo.getMboSet("$F_PERMITAPPLY2","F_PERMITAPPLY", sql3);
	    			lm.writeLog("mboSet ==> " + mboSet.count());
		    		if (mboSet.isEmpty()) { // 沒有此工單的單據
		    		
			    		// 此工單開工日所在的禮拜五
			    		Date friday = getThisFriday(schedstart);
			    		if (friday == null) { // 若非工作日
			    			lm.writeLog(schedstart+" 不是工作日");
			    			continue;
			    		}
			    		// Caps the first application at its starting week. For example, a start on
			    		// Tuesday and a finish on the following Wednesday give friday = Friday
			    		// 23:00 of the start week, which is stored below as Friday 17:00.
			    		if (schedfinish.after(friday))
		    				schedfinish = friday;
			    		
			    		MboRemote mbo = mboSet.add();
			    		mbo.setValue("APPLYER", owner);
			    		mbo.setValue("APPLYERNAME", wo.getString("OWNERPERSON.DISPLAYNAME"));
			    		mbo.setValue("WONUM", wonum, 1);
			    		mbo.setValue("SCHEDSTART", getWorkDate(schedstart, true, 0));
			    		mbo.setValue("SCHEDFINISH", getWorkDate(schedfinish, false, 0));
			    		mbo.setValue("LABORNUM", labornum.toPlainString());
			    		// Saved before the send, because sendPermitApply reads the record back
			    		// through a new set filtered on its unique ID.
			    		mboSet.save();
			    		needSend = true;
			    		newMbo = mbo;
			    		lm.writeLog("mbo ==> " + mbo.getString("PERMITAPPLYID"));
		    		}	
		    		else {
		    			
		    			// Guard for the last segment: an application whose finish equals the work
		    			// order's own finish (a weekend finish moves back to Friday 17:00) means
		    			// the span is already covered.
		    			sql2 = "wonum=:1 and schedfinish=:2";
			    		sqf = new SqlFormat(MXServer.getMXServer().getSystemUserInfo(), sql2);
			    		sqf.setObject(1, "F_PERMITAPPLY", "WONUM", wonum);
			    		sqf.setTimestamp(2, getPreviousFriday(schedfinish));
			    		sql3 = sqf.format();
		    			lm.writeLog("sql3 ==> " + sql3);
		    			MboSetRemote subMboSet = wo.getMboSet("$F_PERMITAPPLY3","F_PERMITAPPLY", sql3);
		    			if (subMboSet.isEmpty()) {

			    			Date old_original = null;
				    		lm.writeLog("mboSet ==> " + mboSet.count());
				    		// Takes the latest existing finish. A single record is read directly;
				    		// otherwise the set is re-sorted by SCHEDFINISH descending and its
				    		// first row is used.
				    		if (mboSet.count()==1) {
				    			MboRemote mbo = mboSet.getMbo(0);
				    			lm.writeLog("mbo ==> " + mbo);
				    			old_original = mbo.getDate("SCHEDFINISH");
				    		} else {
				    			mboSet.setOrderBy("SCHEDFINISH DESC");
				    			mboSet.reset();
				    			MboRemote mbo = mboSet.getMbo(0);
				    			lm.writeLog("mbo ==> " + mbo);
				    			old_original = mbo.getDate("SCHEDFINISH");
				    		}
				    		lm.writeLog("old original ==> "+old_original);
				    		lm.writeLog("old schedfinish ==> "+schedfinish);
			    			
				    		// 前一單完工日之後的工作日所在的禮拜五
				    		Date original = getNextMonday(old_original);
				    		// Continuing the example, the first application ended Friday 17:00.
				    		// getNextMonday gives Monday 08:00 and getThisFriday gives Friday
				    		// 23:00 of that week, so with a Wednesday finish the new application
				    		// runs Monday 08:00 to Wednesday 17:00. A previous finish from Monday
				    		// to Thursday comes back unchanged, so the next application starts on
				    		// that same day.
				    		Date friday = getThisFriday(original);
				    		if (friday == null) { // 若非工作日
				    			lm.writeLog(schedstart+" 不是工作日");
				    			continue;
				    		}
				    		if (schedfinish.after(friday))
			    				schedfinish = friday;
				    		
				    		lm.writeLog("new original ==> "+original);
				    		lm.writeLog("new schedfinish ==> "+schedfinish);
				    		
				    		// A follow-on week that starts beyond the seven-day window is left for
				    		// a later run.
				    		if (original.after(cal.getTime())) {
				    			lm.writeLog("Start date over 7 days");
				    			continue;
				    		}
				    		MboRemote mbo = mboSet.add();
				    		mbo.setValue("APPLYER", owner);
				    		mbo.setValue("APPLYERNAME", wo.getString("OWNERPERSON.DISPLAYNAME"));
				    		mbo.setValue("WONUM", wonum, 1);
				    		mbo.setValue("SCHEDSTART", getWorkDate(original, true, 0));
				    		mbo.setValue("SCHEDFINISH", getWorkDate(schedfinish, false, 0));
				    		mbo.setValue("LABORNUM", labornum.toPlainString());
				    		mboSet.save();
				    		needSend = true;
				    		newMbo = mbo;
				    		lm.writeLog("mbo ==> " + mbo.getString("PERMITAPPLYID"));	
		    			}
		    		}
	    		}
	    		// send permit
	    		if (needSend)
	    			sendPermitApply(wo.getMboSet("$F_PERMITAPPLY4", "F_PERMITAPPLY", newMbo.getUniqueIDName() + "=" + newMbo.getUniqueIDValue()));
			}
			lm.writeLog("Finish F_PermitApply loading");
			lm.writeLog("===================================");
		}
		catch(Exception e) {
			// Any exception, including one thrown by sendPermitApply, ends the pass. Rows after
			// the failing one wait for the next run, and applications already saved stay saved.
			e.printStackTrace();
			lm.writeLog("error: " + e.getLocalizedMessage());
		} finally {
			lm.closeLog();
			try {
				// Closing here releases the Maximo connection whether the pass succeeds or fails.
				conn.close();
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * 取得工作日的時間 08:00 or 17:00
	 * @param dd
	 * @param isStart 工作開始日
	 * @param addDays 不為0時加一天
	 * @return 設定時間後的日期
	 */
	public Date getWorkDate(Date dd, boolean isStart, int addDays) {
		Date workDate=null;
		Calendar cal = Calendar.getInstance();
		if (isStart) {  
		    // 從早上8:00開始做
		    cal.setTime(dd);
		    cal.set(Calendar.HOUR_OF_DAY, 8);    
		    cal.set(Calendar.MINUTE, 0); 
		    cal.set(Calendar.SECOND, 0);  
		}
		else {
		    // 到下午17:00前做完
		    cal.setTime(dd);
		    cal.set(Calendar.HOUR_OF_DAY, 17);    
		    cal.set(Calendar.MINUTE, 0); 
		    cal.set(Calendar.SECOND, 0);  
		}
		// Any non-zero addDays adds exactly one day, not addDays days: 3 gives +1. Every caller in
		// this class passes 0.
		if (addDays != 0)
	    	cal.add(Calendar.DATE, 1);
	    workDate = cal.getTime();
	    return workDate;
	}
	
	/**
	 * 週末時取得前次禮拜五的17:00，其他日子取得當日的17:00，
	 * 例如:20190512(日)	回傳 20190510 17:00
	 * 	 	20190517(五) 回傳 20190517 17:00
	 * @param from
	 * @return 17:00 的日期
	 */
	public Date getPreviousFriday(Date from) {

        Calendar cFrom = Calendar.getInstance();
        cFrom.setTime(from);
        // Only Saturday and Sunday move back, by one and two days. A weekday keeps its own date,
        // so a Wednesday finish gives that Wednesday at 17:00, which matches the finish stored for
        // it.
        int sDayofWeek = cFrom.get(Calendar.DAY_OF_WEEK);
        if(sDayofWeek == Calendar.SATURDAY) {
            cFrom.add(Calendar.DATE, -1);
        } else if (sDayofWeek == Calendar.SUNDAY) {
            cFrom.add(Calendar.DATE, -2);
        }
        cFrom.set(Calendar.HOUR_OF_DAY, 17);    
        cFrom.set(Calendar.MINUTE, 0); 
        cFrom.set(Calendar.SECOND, 0);  
        Date friday = cFrom.getTime();
        return friday;
    }
	
	/**
	 * 禮拜五、六、日取得下次禮拜一的08:00，其他日子原樣回傳
	 * @param from
	 * @return 下次禮拜一的08:00 或原日期
	 */
	public Date getNextMonday(Date from) {

        Calendar cFrom = Calendar.getInstance();
        cFrom.setTime(from);
        // Friday +3, Saturday +2 and Sunday +1 all reach Monday. Monday to Thursday return the
        // same Date object, time included.
        int sDayofWeek = cFrom.get(Calendar.DAY_OF_WEEK);
        // 如果是禮拜六
        if(sDayofWeek == Calendar.SATURDAY) {
        	cFrom.add(Calendar.DATE, 2);
	    } 
        // 禮拜日
        else if (sDayofWeek == Calendar.SUNDAY) {
	        cFrom.add(Calendar.DATE, 1);
	    }
        // 禮拜五，下週一
        else if (sDayofWeek == Calendar.FRIDAY)
            cFrom.add(Calendar.DATE, 3);
        else 
        	return from;
        cFrom.set(Calendar.HOUR_OF_DAY, 8);    
        cFrom.set(Calendar.MINUTE, 0); 
        cFrom.set(Calendar.SECOND, 0);  
        Date monday = cFrom.getTime();
        return monday;
    }
	

	/**
	 * 取得當周周五的23:00，
	 * if 禮拜日或禮拜六,return null
	 * if 禮拜五,return Friday date
	 * else return this week Friday's 23:00
	 * @param from
	 * @return 當周周五的日期，週末為 null
	 */
	public Date getThisFriday(Date from) {

        Calendar cFrom = Calendar.getInstance();
        cFrom.setTime(from);
        // Calendar numbers Sunday 1 through Saturday 7, so 6 minus the day gives the days to
        // Friday: Monday (2) adds 4, Thursday (5) adds 1. A Friday input comes back as is, keeping
        // its own time instead of 23:00.
        int sDayofWeek = cFrom.get(Calendar.DAY_OF_WEEK);
        // On a null result the caller logs the date and skips the row.
        if (sDayofWeek == Calendar.SATURDAY || sDayofWeek == Calendar.SUNDAY)
        	return null;
        else if (sDayofWeek == Calendar.FRIDAY)
        	return from;
        
        cFrom.set(Calendar.HOUR_OF_DAY, 23);    
        cFrom.set(Calendar.MINUTE, 0); 
        cFrom.set(Calendar.SECOND, 0);  
        cFrom.add(Calendar.DATE, 6 - sDayofWeek);
        Date friday = cFrom.getTime();
        return friday;
    }
	
	/**
	 * Inserts each record of the set into T6NLU111, one insert per record, then saves the set once
	 * at the end. An SQLException is rethrown as MXApplicationException and other exceptions
	 * propagate; either way the save is never reached, so no status change is kept.
	 */
	public void sendPermitApply(MboSetRemote permitApplySet) throws Exception {
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			conn = DBUtil.getWorkPermitConnection();
 			// A missing permit connection becomes an application error before anything is
 			// inserted.
 			if (conn == null)
				throw new MXApplicationException("access", "DBConnectFail");
			String sql1 = "insert into T6NLU111 (VhNo,AplCo,AplDp,AplPesIdno,FilPes,AplDatTm,FilSts,CasKd,CnstSite,EgNm,EgNo,JbCont,POdCnstDat1,POdCnstTm1,POdCnstDat2,POdCnstTm2,TkVnd,CnstNum,TkVndId,OpIt) values "
 					+"(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
 			Date startDate;
 			Date finishDate;
 			Date applyDate;
			for (int i=0; i<permitApplySet.count(); i++) {
				MboRemote permitApply = permitApplySet.getMbo(i);
				String paDetail = "";
		    	// 工安數據	    
				startDate = permitApply.getDate("SCHEDSTART");
				finishDate = permitApply.getDate("SCHEDFINISH");
				applyDate = permitApply.getDate("APPLYDATE");
		
				String s0 = FDateUtil.formatDateToString(applyDate,
								"yyyy/MM/dd HH:mm:ss");
				String s1 = FDateUtil.formatDate(startDate,
								"yyyMMdd");
				// A leading zero is replaced by a space and the value is cut to seven characters,
				// for example "0123456" becomes " 123456". The finish date below is treated the
				// same way.
				if (s1.startsWith("0"))
					s1 = " "+s1.substring(1, 7);
				
				String s2 = FDateUtil.formatDateToString(startDate,
								"HHmmss");
				String s3 = FDateUtil.formatDate(finishDate,
								"yyyMMdd");
				if (s3.startsWith("0"))
					s3 = " "+s3.substring(1, 7);
				
				String s4 = FDateUtil.formatDateToString(finishDate,
								"HHmmss");
				MboSetRemote permitApplyDetailSet = permitApply.getMboSet("F_PERMITAPPLY_DETAIL");
				// The ITEMNO values of the detail records are joined with commas into one column;
				// with no details the column is an empty string.
				for (int j=0; j<permitApplyDetailSet.count(); j++) {
					MboRemote permitApplyDetail = permitApplyDetailSet.getMbo(j);
					if (paDetail.equals(""))
						paDetail = permitApplyDetail.getString("ITEMNO");
					else
						paDetail += ","+permitApplyDetail.getString("ITEMNO");
				}
				
	 			// A new PreparedStatement is prepared and closed for each record.
	 			pstmt = conn.prepareStatement(sql1);
				pstmt.setString(1, permitApply.getString("PERMITAPPLYID"));
				pstmt.setString(2, permitApply.getString("PLANT"));
				pstmt.setString(3, permitApply.getString("DEPT"));
				pstmt.setString(4, permitApply.getString("APPLYER"));
				pstmt.setString(5, permitApply.getString("APPLYERNAME"));
				pstmt.setString(6, s0);
				pstmt.setString(7, permitApply.getString("APPLYSTATUS1"));
				pstmt.setString(8, permitApply.getString("APPLYTYPE"));
				pstmt.setString(9, permitApply.getString("PLUSGISOLEVELPLANT"));
				pstmt.setString(10, permitApply.getString("EOSNAME"));
	 			pstmt.setString(11, permitApply.getString("EOSNUM"));
	 			pstmt.setString(12, permitApply.getString("DESCRIPTION"));
	 			pstmt.setString(13, s1);
	 			pstmt.setString(14, s2);
	 			pstmt.setString(15, s3);
	 			pstmt.setString(16, s4);
	 			pstmt.setString(17, permitApply.getString("VENDOR_NAME"));
	 			pstmt.setString(18, permitApply.getString("LABORNUM"));
	 			pstmt.setString(19, permitApply.getString("VENDOR"));
	 			pstmt.setString(20, paDetail);
	 			pstmt.execute();
	 			pstmt.close();
	 			// The status is set only after that record's insert succeeds.
	 			permitApply.setValue("APPLYSTATUS", "2");
			}
 			permitApplySet.save();
		}
		catch(SQLException s) {
			s.printStackTrace();
			throw new MXApplicationException("錯誤", "更新失敗: " + s.getLocalizedMessage());
		}
		finally {
			try {
				// The permit connection is closed whether the inserts succeed or fail.
				conn.close();
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
}
