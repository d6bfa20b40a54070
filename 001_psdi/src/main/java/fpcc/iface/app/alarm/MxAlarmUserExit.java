/*
 * Enriches one inbound alarm record before the integration framework processes it. The
 * two-argument setUserValueIn reads SOURCE and POINT from the external data, finds the active
 * meter's METERNAME, picks a location from that meter's LOCATIONMETER rows, and draws the next
 * F_ALARMIDSEQ value over a JDBC connection. These three values are written into the internal
 * data. Each failure is written to the log with whatever values were gathered so far, and is then
 * thrown as an MXApplicationException, which stops the record. The connection is closed in a
 * finally block on every path.
 */
package fpcc.iface.app.alarm;

import fpcc.app.util.DBUtil;
import fpcc.app.util.LogMessage;
import cpc.app.util.StringUtil;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;

import psdi.iface.mic.StructureData;
import psdi.iface.migexits.UserExit;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * MxAlarmUserExit is an interface program, the work is done in
 * setUserValueIn(StructureData irData, StructureData erData):
 * 1.Read Alarm(ER) SOURCE(F_METERSYS)+POINT(F_POINT), find the active METER(F_METERSYS+F_POINT).METERNAME
 * 2.Find the LOCATIONMETER records with that METERNAME
 * 3.If more than one LOCATIONMETER is found, use METER.F_MAINLOC, otherwise LOCATIONMETER.LOCATION
 * 4.Create F_ALARMID (sequence F_ALARMIDSEQ)
 * 5.Set IR METERNAME, LOCATION & F_ALARMID
 */
public class MxAlarmUserExit extends UserExit {
	
	/**
	 * The one-argument form only delegates to UserExit; the alarm mapping runs only when both
	 * structures are passed.
	 */
	public StructureData setUserValueIn(StructureData erData) throws MXException, RemoteException {
        return super.setUserValueIn(erData);
    }
	
	/**
	 * The steps run strictly in order, and each step depends on the previous value. The log is
	 * closed before every throw and before the final return.
	 */
	public StructureData setUserValueIn(StructureData irData, StructureData erData) throws MXException, RemoteException {
		LogMessage lm = null;
		lm = new LogMessage("log", "MxAlarm_Iface-$Date(yyyyMMdd).log");
		
		String f_metersys = "";
		String f_point = "";
		String location = "";
		String meterName = "";
		int f_alarmid = 0;
		
		MboSetRemote msrLocationMeter;
		Connection conn = null;
		try {
			erData.breakData();
			
			//1.Read Alarm(ER) SOURCE(F_METERSYS)+POINT(F_POINT), find METER(F_METERSYS+F_POINT).METERNAME
			f_metersys = StringUtil.emptyStr(erData.getCurrentData("SOURCE")).trim();
			f_point = StringUtil.emptyStr(erData.getCurrentData("POINT")).trim();
			System.out.println("目前要處理的F_METERSYS(SOURCE):" + f_metersys + ",F_POINT(TAGNO):" + f_point);
			
			// Both keys are required to find a meter, so a missing one stops the record before any
			// database lookup.
			if (StringUtil.isEmpty(f_metersys) || StringUtil.isEmpty(f_point))
			{
				lm.writeLog("SOURCE ==> " + f_metersys);
				lm.writeLog("POINT ==> " + f_point);
				lm.writeLog("警告:f_metersys(source) 或 f_point(tagno) 空白,無法處理!");
				lm.writeLog("<===================================================================>");
				lm.closeLog();
				

				throw new MXApplicationException("", "警告:f_metersys(source) 或 f_point(tagno) 空白,無法處理!");
			}

			
			// 2.Find the LOCATIONMETER records with the METERNAME
			meterName = getMeterNameFromMeter(f_metersys, f_point);
			// An empty result covers both "no active meter" and a failed lookup, because
			// getMeterNameFromMeter catches every exception and returns "".
			if (StringUtil.isEmpty(meterName))
			{
				lm.writeLog("SOURCE ==> " + f_metersys);
				lm.writeLog("POINT ==> " + f_point);
				lm.writeLog("警告:無法取得 METER.METERNAME,或已取得的未Active!");
				lm.writeLog("<===================================================================>");
				lm.closeLog();
				throw new MXApplicationException("", "警告:無法取得 METER.METERNAME,或已取得的未Active!");
			}


			System.out.println("取得的 METERNAME:" + meterName);
			
			msrLocationMeter = getMboSet("LOCATIONMETER");

			// The meter name is bound through the LOCATIONMETER.METERNAME attribute rather than
			// concatenated into the where clause; reset() then runs the new query.
			SqlFormat sqf = new SqlFormat(MXServer.getMXServer().getSystemUserInfo(),"metername = :1");
			sqf.setObject(1, "LOCATIONMETER", "METERNAME", meterName);
			msrLocationMeter.setWhere(sqf.format());
			msrLocationMeter.reset();
			
			if (msrLocationMeter == null || msrLocationMeter.isEmpty()) {
				lm.writeLog("SOURCE ==> " + f_metersys);
				lm.writeLog("POINT ==> " + f_point);
				lm.writeLog("meterName ==> " + meterName);
				lm.writeLog("警告:無法取得 LOCATIONMETER 物件!");
				lm.writeLog("<===================================================================>");
				lm.closeLog();
				
				throw new MXApplicationException("", "警告:無法取得 LOCATIONMETER 物件");
			}
			
			//3.More than one LOCATIONMETER => METER.F_MAINLOC, otherwise LOCATIONMETER.LOCATION
			if (msrLocationMeter.count() > 1)
			{
				MboSetRemote msrMeter = msrLocationMeter.getMbo(0).getMboSet("METER");
				location = msrMeter.getMbo(0).getString("F_MAINLOC");
			} else {
				location = msrLocationMeter.getMbo(0).getString("LOCATION");
			}
			// This check also catches a blank F_MAINLOC on meters that have several locations.
			if (StringUtil.isEmpty(location)) {
				lm.writeLog("SOURCE ==> " + f_metersys);
				lm.writeLog("POINT ==> " + f_point);
				lm.writeLog("meterName ==> " + meterName);
				lm.writeLog("location ==> " + location);
				
				lm.writeLog("警告:LOCATION 為空值!");
				lm.writeLog("<===================================================================>");
				lm.closeLog();
				
				throw new MXApplicationException("", "警告:LOCATION 為空值!");
			}
			
			//4.Create F_ALARMID (sequence F_ALARMIDSEQ)
			
		    conn = DBUtil.getMaximoConnection();
			// The sequence is drawn only after every lookup has succeeded, so a rejected record
			// consumes no alarm id.
			f_alarmid = DBUtil.getNextSeq(conn, "F_ALARMIDSEQ");
		}
		catch (MXApplicationException mae)
		{
			// These exceptions come from the checks above, which have already logged and closed
			// the log, so they are rethrown with only their message.
			throw new MXApplicationException("", mae.getLocalizedMessage());
		}
		catch (SQLException sqe)
		{
			lm.writeLog("SOURCE ==> " + f_metersys);
			lm.writeLog("POINT ==> " + f_point);
			lm.writeLog("meterName ==> " + meterName);
			lm.writeLog("location ==> " + location);
			
			lm.writeLog(sqe.getLocalizedMessage());
			lm.writeLog("<===================================================================>");
			lm.closeLog();
			
			throw new MXApplicationException("", sqe.getLocalizedMessage());
		}
		catch (Exception e)
		{
			// Any other runtime failure, such as an empty related METER set, is logged with the
			// values known so far and converted to an application exception.
			lm.writeLog("SOURCE ==> " + f_metersys);
			lm.writeLog("POINT ==> " + f_point);
			lm.writeLog("meterName ==> " + meterName);
			lm.writeLog("location ==> " + location);
			
			lm.writeLog(e.getLocalizedMessage());
			lm.writeLog("<===================================================================>");
			lm.closeLog();
			
			throw new MXApplicationException("", e.getLocalizedMessage());
		}
		finally			
		{
			// Errors from close are ignored so that they cannot replace the exception already
			// being thrown.
			if (conn != null)
			{
				try
				{
					conn.close();	
				}
				catch (SQLException sq) {}//do nothing
			}
		}

		//5.Set IR METERNAME, LOCATION & F_ALARMID
		System.out.println("METERNAME:" + meterName + "的新location:" + location + ",作業完成!");
		
		// The values are set before calling the superclass, so the default processing sees the
		// enriched internal record.
		irData.setCurrentData("METERNAME", meterName);
		irData.setCurrentData("LOCATION", location);
		irData.setCurrentData("F_ALARMID", f_alarmid);
		
		lm.writeLog("SOURCE ==> " + f_metersys);
		lm.writeLog("POINT ==> " + f_point);
		lm.writeLog("meterName ==> " + meterName);
		lm.writeLog("location ==> " + location);
		lm.writeLog("f_alarmid ==> " + f_alarmid);
		lm.writeLog("作業完成!");
		lm.writeLog("<===================================================================>");
		lm.closeLog();
		
		return super.setUserValueIn(irData, erData);
	}
	
	/**
	 * Queries METER for rows with f_active = 1 that match both keys, and returns the first row's
	 * METERNAME. When nothing matches, or any exception occurs, it returns "" after printing the
	 * stack trace. If several active meters match, only the first is used.
	 */
	private  String getMeterNameFromMeter(String metersys, String point) throws MXException, RemoteException {
		String meterName = "";
		try
		{
			MboSetRemote msrMeter = getMboSet("METER");
			
			SqlFormat sqf = new SqlFormat(MXServer.getMXServer().getSystemUserInfo(),"f_metersys = :1 and f_point = :2 and f_active = 1");
			sqf.setObject(1, "METER", "F_METERSYS", metersys);
			sqf.setObject(2, "METER", "F_POINT", point);
			msrMeter.setWhere(sqf.format());
			msrMeter.reset();
			
			// getMbo(0) returns null on an empty set, which leaves meterName as "".
			if (msrMeter.getMbo(0) != null)
				meterName = msrMeter.getMbo(0).getString("METERNAME");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return meterName;
	}
}
