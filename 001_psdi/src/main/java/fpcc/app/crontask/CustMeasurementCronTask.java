/*
 * Scans unflagged readings from meters whose F_METERSYS is in the comma-separated "Sources"
 * parameter and marks each one F_FLAG=1. Readings of inactive meters are only flagged. A reading
 * above or below its meter's warning bounds also gets a service request, which records the
 * location, the plant-map fields and any extra meter locations, and the new ticket id is written
 * back to the reading. Flag updates go through a JDBC connection with auto-commit off and are
 * committed after the loop, while SR and location rows are saved through their own MBO sets as
 * they are created.
 */
package fpcc.app.crontask;

import fpcc.app.util.DBUtil;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import psdi.app.system.CrontaskParamInfo;
import psdi.app.ticket.SRRemote;
import psdi.app.ticket.SRSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.SimpleCronTask;
import psdi.util.MXException;

public class CustMeasurementCronTask extends SimpleCronTask {

	public void cronAction() {

		Connection conn = null;
		try {
			conn = DBUtil.getMaximoConnection();
			conn.setAutoCommit(false);
			Statement statement = conn.createStatement();

			String sql = "", updateSql = "", srnum = "";
		
			MboRemote pvm = getCrontaskInstance();

			String sources = getParamAsString("Sources");
			String[] sourceList = sources.split(",");
			// With Sources "LIM1,GTH1" the clause becomes "F_FLAG=0 and METERNAME in (select
			// METERNAME from METER where F_METERSYS='LIM1' or F_METERSYS='GTH1')".
			sql = "F_FLAG=0 and METERNAME in (select METERNAME from METER";
			for (int i = 0; i < sourceList.length; i++) {
				if (i == 0) {
					sql += " where F_METERSYS='" + sqlLiteral(sourceList[i]) + "'";
				} else {
					sql += " or F_METERSYS='" + sqlLiteral(sourceList[i]) + "'";
				}
			}
			sql += ")";

			MboSetRemote measurementSet = pvm.getMboSet("$MEASUREMENT", "MEASUREMENT", sql);
			if (!measurementSet.isEmpty()) {
				for (int i = 0; i < measurementSet.count(); i++) {
					MboRemote measurement = measurementSet.getMbo(i);
					srnum = "";

					boolean createEN = false;

					double measureValue = measurement.getDouble("MEASUREMENTVALUE");
					long measurementid = measurement.getLong("MEASUREMENTID");

					// 取得異常值判斷資訊
					MboSetRemote meterSet = measurement.getMboSet("METER");
					// Only the first related meter row is used for the active flag, warning bounds
					// and locations.
					MboRemote meter = meterSet.getMbo(0);
					String source = meter.getString("F_METERSYS");
					boolean isActive = meter.getBoolean("F_ACTIVE");

					// Readings from inactive meters are flagged as processed without checking
					// their value, so they are never picked up again.
					if (!isActive) {
						sql = "update measurement set f_flag=1 where measurementid=" + measurementid;
						DBUtil.executeQuery(conn, statement, sql);
						continue;
					}

					MboSetRemote meterLocationSets = null;
					
					double upperWarning = meter.getDouble("F_UPPERWARNING");
					double lowerWarning =meter.getDouble("F_LOWERWARNING");
					createEN = checkMeasureValue(measureValue, upperWarning,lowerWarning );
						

					if (createEN) {
						meterLocationSets = meter.getMboSet("LOCATIONMETER");
						// F_MAINLOC is the default location; when the meter has exactly one
						// LOCATIONMETER row, that row's location replaces it.
						String location = meter.getString("F_MAINLOC");

						if (meterLocationSets.count() == 1) {
							location = meterLocationSets.getMbo(0).getString("LOCATION");
						}
						
						String description = "計量點/路徑: " + meter.getString("F_POINT") +", 異常上/下限值:"+upperWarning+"/"+lowerWarning+", 實際值:"+measureValue;
						String f_failinsp = "";
						String f_worktype = "";
						String f_planner = "";
						String f_plusgcfwnum = "";
						
						MboSetRemote isoLevelPlantMapSet = pvm.getMboSet("$F_ISOLEVELPLANTMAP", "F_ISOLEVELPLANTMAP", "metersys='" + sqlLiteral(source) + "'");
						
						if(!isoLevelPlantMapSet.isEmpty()){
							// Each plant-map row for this meter system is tested, and the fields
							// are overwritten on every match, so the last row whose LOCATION is an
							// ancestor of the chosen location wins. With no match, all four fields
							// stay empty strings.
							for(int j=0;j<isoLevelPlantMapSet.count();j++){
								MboRemote isoLevelPlantMap = isoLevelPlantMapSet.getMbo(j);
								String mainLoc = isoLevelPlantMap.getString("LOCATION");
								
								System.out.println("mainLoc ==> "+mainLoc);
								System.out.println("LOCANCESTOR ==> "+pvm.getMboSet("$LOCANCESTOR","LOCANCESTOR","ANCESTOR='" + sqlLiteral(mainLoc) + "' and LOCATION='" + sqlLiteral(location) +"'").isEmpty());
								
								if(!pvm.getMboSet("$LOCANCESTOR","LOCANCESTOR","ANCESTOR='" + sqlLiteral(mainLoc) + "' and LOCATION='" + sqlLiteral(location) +"'").isEmpty()){	
									f_failinsp = isoLevelPlantMap.getString("FAILINSP");
									f_worktype = isoLevelPlantMap.getString("WORKTYPE");
									f_planner = isoLevelPlantMap.getString("PLANNER");
									f_plusgcfwnum = isoLevelPlantMap.getString("PLUSGCFWNUM");							
								}
							}
						}

						SRSetRemote srSet = (SRSetRemote) measurement.getMboSet("F_SRNUM");
						SRRemote sr = (SRRemote) srSet.add();
						sr.setValue("DESCRIPTION", description);
						sr.setValue("LOCATION", location);
						
						// Site and org are copied from the reading only if they exist in SITE and
						// ORGANIZATION; otherwise they are not set here.
						if (checkIfLegalSiteId(pvm, measurement.getString("SITEID")))
						  sr.setValue("SITEID", measurement.getString("SITEID"));
						if (checkIfLegalOrgId(pvm, measurement.getString("ORGID")))
						  sr.setValue("ORGID", measurement.getString("ORGID"));
						
						sr.setValue("F_FAILINSP", f_failinsp);
						sr.setValue("F_WORKTYPE", f_worktype);
						sr.setValue("F_PLANNER", f_planner);
						sr.setValue("F_PLUSGCFWNUM", f_plusgcfwnum);
						
						
						
						// The SR is saved before the multi-location loop reads its TICKETID and
						// CLASS for the new rows.
						srSet.save();

						MboSetRemote multiAssetLocciSet = sr.getMboSet("MULTIASSETLOCCI");
						// With more than one meter location, each one not already linked to this
						// ticket is added as a non-primary MULTIASSETLOCCI row.
						if (meterLocationSets.count() > 1) {
							for (int j = 0; j < meterLocationSets.count(); j++) {
								MboRemote meterLocation = meterLocationSets.getMbo(j);
								if (pvm.getMboSet("$MULTILOCATION", "MULTIASSETLOCCI", "RECORDKEY='" + sqlLiteral(sr.getString("TICKETID")) + "' and RECORDCLASS='" + sqlLiteral(sr.getString("CLASS")) + "' and LOCATION='" + sqlLiteral(meterLocation.getString("LOCATION")) + "'").isEmpty()) {
									MboRemote multiAssetLocci = multiAssetLocciSet.add();
									multiAssetLocci.setValue("RECORDKEY", sr.getString("TICKETID"));
									multiAssetLocci.setValue("RECORDCLASS", sr.getString("CLASS"));
									multiAssetLocci.setValue("ISPRIMARY", 0);
									multiAssetLocci.setValue("LOCATION", meterLocation.getString("LOCATION"));

									multiAssetLocciSet.save();

								}
							}
						}

						srnum = sr.getString("TICKETID");
					}

					// srnum is still empty when no SR was created, so only the flag is set.
					if (srnum.equals(""))
						updateSql = "update measurement set f_flag=1 where measurementid=" + measurementid;
					else
						updateSql = "update measurement set f_flag=1,f_srnum='" + sqlLiteral(srnum) + "' where measurementid=" + measurementid;
					DBUtil.executeQuery(conn, statement, updateSql);

				}
				conn.commit();
			}

			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				try {
					conn.commit();
					conn.close();
				} catch (SQLException ex) {
				}
			}
		}
		return;
	}

	/**
	 * Returns true when the reading is outside a bound, and a bound of 0 disables that side. With
	 * upper 100 and lower 0, a value of 120 gives true and -5 gives false. With lower 10, a value
	 * of 5 gives true.
	 */
	public boolean checkMeasureValue(double measureValue, double upperValue, double lowerValue) {

		boolean flag = false;

		if ((upperValue!=0?(measureValue > upperValue):false)||
		(lowerValue!=0?(measureValue < lowerValue):false))
			flag = true;

		return flag;
	}

	/**
	 * Declares the single "Sources" parameter read by cronAction, defaulting to three meter
	 * systems.
	 */
	public CrontaskParamInfo[] getParameters() throws MXException, RemoteException {
		CrontaskParamInfo[] params = new CrontaskParamInfo[1];

		params[0] = new CrontaskParamInfo();
		params[0].setName("Sources");
		params[0].setDefault("LIM1,GTH1,GTH2");

		return params;
	}
	
	/**
	 * Returns true only if the site id exists in SITE; any lookup exception yields false.
	 */
	private  boolean checkIfLegalSiteId(MboRemote mbo,String siteid){
		boolean rtn = false;
		try {
			MboSetRemote siteSet = mbo.getMboSet("$SITE", "SITE",
					"siteid='" + sqlLiteral(siteid) +"'");
			if ( siteSet.count() > 0 ) 
				rtn = true;
		} catch (Exception e2) {
			// a failed lookup counts as not legal
		}		
		return rtn;
	}
	/**
	 * Same check as the site lookup, against ORGANIZATION.
	 */
	private  boolean checkIfLegalOrgId(MboRemote mbo,String orgid){
		boolean rtn = false;
		try {
			MboSetRemote orgSet = mbo.getMboSet("$ORGANIZATION", "ORGANIZATION",
					"orgid='" + sqlLiteral(orgid) +"'");
			if ( orgSet.count() > 0 ) 
				rtn = true;
		} catch (Exception e2) {
			// a failed lookup counts as not legal
		}		
		return rtn;
	}

	/**
	 * Doubles single quotes so values can be embedded in quoted SQL literals, e.g. O'B becomes
	 * O''B; null is returned unchanged.
	 */
	private static String sqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
