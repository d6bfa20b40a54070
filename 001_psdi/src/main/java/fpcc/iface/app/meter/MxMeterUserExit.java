/*
 * Inbound exit that turns a reading from an external meter system into LOCATIONMETER data by
 * resolving METERNAME and LOCATION. The two-argument setUserValueIn reads F_METERSYS and F_POINT
 * from sd2 and uses getMeterNameFromMeter to find an active METER. It then loads that meter's
 * LOCATIONMETER rows to choose a location and writes both values into sd1 before calling the
 * superclass. Each validation failure and the success path append the collected values to a log
 * whose name carries a yyyyMMdd pattern, and close it before throwing or returning.
 */
package fpcc.iface.app.meter;

import fpcc.app.util.LogMessage;
import cpc.app.util.StringUtil;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import psdi.iface.mic.StructureData;
import psdi.iface.migexits.UserExit;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * iface 收集 METER 訊息, 處理成 LOCATIONMETER.
 * 以 F_METERSYS + F_POINT 到 METER 物件尋找 METERNAME.
 */

public class MxMeterUserExit extends UserExit {
	@SuppressWarnings("unused")
	public MxMeterUserExit() {
 }

	/**
	 * The one-argument form only delegates, so meter resolution happens only when the integration
	 * calls the two-argument overload.
	 */
	public StructureData setUserValueIn(StructureData sd1) throws MXException, RemoteException {
		return super.setUserValueIn(sd1);
	}

	public StructureData setUserValueIn(StructureData sd1, StructureData sd2) throws MXException, RemoteException {
		LogMessage lm = null;
		// A new log is opened on each call, and each branch that writes to it also closes it.
		lm = new LogMessage("log", "MxMeter_Iface-$Date(yyyyMMdd).log");
		String f_metersys = "";
		String f_point = "", meterName = "";
		String location = "";
		int f_alarmid = 0;
		Connection conn = null;

		try {
			sd2.breakData();

			// A missing field counts as blank.
			f_metersys = StringUtil.emptyStr(sd2.getCurrentData("F_METERSYS")).trim();
			f_point = StringUtil.emptyStr(sd2.getCurrentData("F_POINT")).trim();
			System.out.println("目前要處理的F_METERSYS:" + f_metersys + ",F_POINT:" + f_point);
			if (StringUtil.isEmpty(f_metersys) || StringUtil.isEmpty(f_point)) {
				lm.writeLog("SOURCE ==> " + f_metersys);
				lm.writeLog("POINT ==> " + f_point);
				lm.writeLog("警告:f_metersys(source) 或 f_point(tagno) 空白,無法處理!");
				lm.writeLog("<===================================================================>");
				lm.closeLog();
				throw new psdi.util.MXApplicationException("", "警告:f_metersys 或 f_point 空白,無法處理!");
			}

			meterName = getMeterNameFromMeter(f_metersys, f_point);
			// An empty name covers both the case of no active match and a failed query, because
			// getMeterNameFromMeter catches its exceptions and returns "".
			if (StringUtil.isEmpty(meterName)) {
				lm.writeLog("SOURCE ==> " + f_metersys);
				lm.writeLog("POINT ==> " + f_point);
				lm.writeLog("警告:無法取得 METER.METERNAME,或已取得的未Active!");
				lm.writeLog("<===================================================================>");
				lm.closeLog();
				throw new psdi.util.MXApplicationException("", "警告:無法取得 METER.METERNAME,或已取得的未Active!");
			}
			System.out.println("取得的 METERNAME:" + meterName);

			MboSetRemote locMeterSet = getMboSet("LOCATIONMETER");
			// The meter name is bound as a value typed by LOCATIONMETER.METERNAME rather than
			// concatenated into the clause.
			SqlFormat sqf = new SqlFormat(MXServer.getMXServer().getSystemUserInfo(), "metername = :1");
			sqf.setObject(1, "LOCATIONMETER", "METERNAME", meterName);
			locMeterSet.setWhere(sqf.format());	
			locMeterSet.reset();
			if (locMeterSet == null || locMeterSet.isEmpty()) {
				lm.writeLog("SOURCE ==> " + f_metersys);
				lm.writeLog("POINT ==> " + f_point);
				lm.writeLog("meterName ==> " + meterName);
				lm.writeLog("警告:無法取得 LOCATIONMETER 物件!");
				lm.writeLog("<===================================================================>");
				lm.closeLog();
				throw new psdi.util.MXApplicationException("", "警告:無法取得 LOCATIONMETER 物件");
			}
			
			// 多筆 LOCATIONMETER 時改用 METER 的主要位置
			if (locMeterSet.count() > 1) {
				// For example, a meter linked to three locations takes F_MAINLOC from the first
				// row of the METER set reached from the first LOCATIONMETER row, instead of any
				// single LOCATIONMETER.LOCATION.
				MboSetRemote meterSet = locMeterSet.getMbo(0).getMboSet("METER");
				location = meterSet.getMbo(0).getString("F_MAINLOC");
			} else {
				location = locMeterSet.getMbo(0).getString("LOCATION");
			}
			// Both branches can produce an empty value, and either one stops the record here.
			if (StringUtil.isEmpty(location)) {
				lm.writeLog("SOURCE ==> " + f_metersys);
				lm.writeLog("POINT ==> " + f_point);
				lm.writeLog("meterName ==> " + meterName);
				lm.writeLog("location ==> " + location);
				lm.writeLog("警告:LOCATION 為空值!");
				lm.writeLog("<===================================================================>");
				lm.closeLog();
				throw new psdi.util.MXApplicationException("", "警告:LOCATION 為空值!");
			}
		} catch (psdi.util.MXApplicationException mae) {
			// These exceptions were already logged by the checks above, so they are rethrown with
			// the same localized message and an empty group.
			throw new psdi.util.MXApplicationException("", mae.getLocalizedMessage());
		} catch (Exception e) {
			// Any other failure is logged along with whatever source, point, meter and location
			// values were found before it happened.
			lm.writeLog("SOURCE ==> " + f_metersys);
			lm.writeLog("POINT ==> " + f_point);
			lm.writeLog("meterName ==> " + meterName);
			lm.writeLog("location ==> " + location);
			lm.writeLog(e.getLocalizedMessage());
			lm.writeLog("<===================================================================>");
			lm.closeLog();
			throw new psdi.util.MXApplicationException("", e.getLocalizedMessage());
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException se) {
				}
			}
		}
		System.out.println("METERNAME:" + meterName + "的新location:" + location + ",作業完成!");
		// The resolved values go into sd1, which is the structure handed on to the standard
		// inbound processing.
		sd1.setCurrentData("METERNAME", meterName);
		sd1.setCurrentData("LOCATION", location);
		lm.writeLog("SOURCE ==> " + f_metersys);
		lm.writeLog("POINT ==> " + f_point);
		lm.writeLog("meterName ==> " + meterName);
		lm.writeLog("location ==> " + location);
		lm.writeLog("f_alarmid ==> " + f_alarmid);
		lm.writeLog("作業完成!");
		lm.writeLog("<===================================================================>");
		lm.closeLog();
		return super.setUserValueIn(sd1, sd2);
	}

	/**
	 * Returns METERNAME from the first METER row that matches the system and point and has
	 * f_active = 1. It returns "" when nothing matches or when any exception is raised, and the
	 * exception is only printed.
	 */
	private String getMeterNameFromMeter(String metersys, String point)
			throws psdi.util.MXException, RemoteException {
		String meterName = "";
		try {
			MboSetRemote meterSet = getMboSet("METER");
			SqlFormat sqf = new SqlFormat(MXServer.getMXServer().getSystemUserInfo(),  "f_metersys = :1 and f_point = :2 and f_active = 1");
			sqf.setObject(1, "METER", "F_METERSYS", metersys);
			sqf.setObject(2, "METER", "F_POINT", point);			
			meterSet.setWhere(sqf.format());
			meterSet.reset();
			// On an empty set getMbo(0) gives null, so no match leaves the name as "".
			if (meterSet.getMbo(0) != null) {
				meterName = meterSet.getMbo(0).getString("METERNAME");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return meterName;
	}

	/**
	 * Maps a meter system name, trimmed and upper-cased, to a boolean field on the given location
	 * and returns that field's value. For example, " pda" reads F_PDA_S. An unknown name or a
	 * failed read returns false.
	 */
	private boolean isMeterSysChecked(MboRemote location, String meterSys) {
		boolean checked = false;
		String fldName = "";
		Map<String, String> m = new HashMap();
		m.put("IRIS", "F_IRIS_S");
		m.put("SYSTEM1", "F_SYSTEM_S");
		m.put("PDA", "F_PDA_S");
		m.put("AMS", "F_AMS_S");
		m.put("ULTRAPIPE", "F_ULTRAPIPE_S");
		try {
			// A null meterSys raises an exception inside the try block, which is caught and
			// printed, so the result is false.
			if (!StringUtil.isEmpty(fldName = m.get(meterSys.toUpperCase().trim()))) {
				checked = location.getBoolean(fldName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return checked;
	}

}
