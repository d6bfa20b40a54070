/*
 * Turns unprocessed alarm rows into service requests. cronAction reads F_ALARM rows with FLAG=0
 * and a location, oldest id first. Each alarm is flagged without a request when its location or
 * source is blank or its meter is inactive. Otherwise it is linked to an unresolved SR with the
 * same location and description reported within the Days window, or, when F_ALARM_FILTER allows
 * it, a new SR is added through the crontask's Mbo sets. Flag updates run as plain JDBC on one
 * non-autocommit connection; new SRs are saved by the Mbo framework.
 */
package cpc.app.crontask;

import cpc.app.util.DBUtil;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import psdi.app.system.CrontaskParamInfo;
import psdi.app.ticket.SRRemote;
import psdi.app.ticket.SRSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.MboConstants;
import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.util.MXException;

public class CustF_AlarmCronTask extends SimpleCronTask 
{

    @Override
	public void cronAction() {
    	
    	Connection conn = null;
    	Statement st = null;
    	ConnectionKey conKey = null;
    	MboRemote pvm = null;
    	try {
			MXServer server = MXServer.getMXServer();
			conKey = server.getSystemUserInfo().getConnectionKey();
			pvm = getCrontaskInstance();
			conn = DBUtil.getMaximoConnection(conKey);
			// Autocommit is off, so every FLAG update from this run is committed together at the
			// end.
			conn.setAutoCommit(false);
			st = conn.createStatement();
			
			String strSQL = "select * from F_ALARM where FLAG=0 " +
					"and LOCATION IS NOT NULL order by F_ALARMID ASC";
			Vector vec = DBUtil.executeQuery2(conn, st, strSQL);
			int size = vec.size();
			if (size>0) {
				int days = this.getParamAsInt("Days");
				// Days is the reuse window: the default 5 becomes 5*24*60*60*1000 = 432,000,000
				// ms, and the 24L keeps the product in long arithmetic.
				long time = days*24L*60*60*1000;
				for (int i=0;i<size;i++) {
					try {
						boolean isNoCreate = false;
						Hashtable hash = (Hashtable)vec.get(i);
						String location = hash.get("location").toString();
						String description = hash.get("alarm").toString();
						String f_AlarmId = hash.get("f_alarmid").toString();
						String siteId = hash.get("siteid").toString();
						String orgId = hash.get("orgid").toString();
						String source = hash.get("source").toString();
						String metername = hash.get("metername").toString();
						// An alarm with an empty location or source is flagged done with no SR
						// number and is not read again.
						if ("".equals(location) || "".equals(source)) {
							this.updateAlarm(conn, f_AlarmId, null);
							continue;				
						}
						SqlFormat meterWhere = new SqlFormat(getUserInfo(), "METERNAME=:1");
						meterWhere.setObject(1, "METER", "METERNAME", metername);
						// The set is named, so later calls in the loop can return the same set;
						// setting the relationship and resetting makes it re-query for this
						// alarm's meter name.
						MboSetRemote meterSet = pvm.getMboSet("$METER", "METER", meterWhere.format());
						meterSet.setRelationship(meterWhere.format());
						meterSet.reset();
						// Only a meter that exists and has F_ACTIVE false stops the alarm; an
						// unknown meter name lets processing go on.
						if (meterSet.count()>0) {
							MboRemote meterMbo = meterSet.getMbo(0);
							if (!meterMbo.getBoolean("F_ACTIVE")) {
								this.updateAlarm(conn, f_AlarmId, null);
								continue;
							}
						}
						
						Timestamp dateTime = (Timestamp)hash.get("alarm_datetime");
						
						SqlFormat srWhere = new SqlFormat(getUserInfo(), "location=:1 and description=:2");
						srWhere.setObject(1, "SR", "LOCATION", location);
						srWhere.setObject(2, "SR", "DESCRIPTION", description);
						SRSetRemote srSet = (SRSetRemote)pvm.getMboSet("$SR", "SR", 
								srWhere.format());
						srSet.setRelationship(srWhere.format());
						srSet.reset();
				    	SRRemote sr = null;
						if (srSet.count()>0) {
				    		String status = null;
				    		// Newest ticket first, so the most recent unresolved match wins.
				    		srSet.setOrderBy("ticketid desc");
				    		srSet.reset();
				    		for (int j=0;j<srSet.count();j++) {
				    			SRRemote tempSR = (SRRemote)srSet.getMbo(j);
				    			status = tempSR.getString("STATUS");
				    			if (status!=null && status.equalsIgnoreCase("RESOLVED")) {
				    				continue;
				    			}
				    			Date reportDate = tempSR.getDate("REPORTDATE");
				    			// Elapsed time is alarm time minus report date. With Days 5, an SR
				    			// reported three days before the alarm (259,200,000 ms) is reused,
				    			// while one reported six days before is not. An SR reported after
				    			// the alarm gives a negative value and is also reused.
				    			long elapsedTime = dateTime.getTime()-reportDate.getTime();
				    			if (elapsedTime<time) {
				    				sr = tempSR;
				    				isNoCreate = true;
				    				break;
				    			}
				    		}
				    	}
						
				    	// A matched SR supplies its TICKETID to the alarm row, and no new request
				    	// is created.
				    	if (isNoCreate) {		// find duplicate sr from sr table
				    		if (sr!=null) {
				    			this.updateAlarm(conn, f_AlarmId, sr.getString("TICKETID"));
				    		} else {
				    			System.out.println("CustF_AlarmCronTask cronAction cannot find duplicate sr");
				    		}
				    		continue;		// skip this record
				    	}
				    	
						// Without a filter row marked is_createsr=1 for this alarm text, the alarm
						// is not flagged, so it stays at FLAG=0 and is read again on every run.
						if (!this.hasCreateSrFilter(conn, description)) {
							continue;
						}
						
						String f_failinsp = "";
						String f_worktype = "";
						String f_planner = "";
						String f_plusgcfwnum = "";
						
						// Looked up before the SR is added so it can serve as the fallback source
						// for site and organization.
						MboRemote asset = this.getAsset(pvm, location);
			    		sr = (SRRemote)srSet.add();
			    		sr.setValue("DESCRIPTION", description);
			    		sr.setValue("LOCATION", location);
			    		// The alarm's own site is used only if it exists in SITE. Otherwise the
			    		// asset's site is used, then the location's site; if neither is found,
			    		// SITEID is left unset.
			    		if (!this.checkIfLegalSiteId(pvm, siteId)) {
				    		if (asset!=null) {
				    			sr.setValue("SITEID", asset.getString("SITEID"));
				    		} else {
				    			MboRemote location_mbo = this.getLocation(pvm, location);
				    			if (location_mbo!=null) {
					    			sr.setValue("SITEID", location_mbo.getString("SITEID"));			    				
				    			}
					    	}
			    		} else {
				    		sr.setValue("SITEID", siteId);
			    		}
				    	// Same fallback order for the organization, checked against ORGANIZATION.
				    	if (!this.checkIfLegalOrgId(pvm, orgId)) {
				    		if (asset!=null) {
				    			sr.setValue("ORGID", asset.getString("ORGID"));
				    		} else {
				    			MboRemote location_mbo = this.getLocation(pvm, location);
				    			if (location_mbo!=null) {
					    			sr.setValue("ORGID", location_mbo.getString("ORGID"));			    				
				    			}
					    	}
				    	} else {
				    		sr.setValue("ORGID", orgId);
				    	}
			    		sr.setValue("F_FAILINSP", f_failinsp,MboConstants.NOACCESSCHECK);
			    		sr.setValue("F_WORKTYPE", f_worktype,MboConstants.NOACCESSCHECK);
			    		sr.setValue("F_PLANNER", f_planner,MboConstants.NOACCESSCHECK);
			    		sr.setValue("F_PLUSGCFWNUM", f_plusgcfwnum,MboConstants.NOACCESSCHECK);
			    		sr.setValue("SOURCE", source,MboConstants.NOACCESSCHECK);
			    		sr.setValue("PROBLEMCODE", "OTH", 11L);
			    		sr.setValue("F_APPNAME", "SR", 11L);
			    		// Saving goes through the Mbo framework, apart from the JDBC connection,
			    		// so the new TICKETID is read after the save and then written to the alarm
			    		// row.
			    		srSet.save();
			    		
			    		this.updateAlarm(conn, f_AlarmId, sr.getString("TICKETID"));
					} catch (Exception e2) {
						System.out.println("=>Error->Exception ==>" + e2);
						e2.printStackTrace();
					}
				}
			} 
			// Commits every FLAG and SRNUM update of this run at once; the finally block commits
			// again and hands the connection back by its key.
			conn.commit();
			st.close();
	    } catch (Exception e) {
			e.printStackTrace();
	    } finally{
	    	try {
	    		if(conn!=null && conn!=null && conKey!=null){
	    			conn.commit();
	                DBUtil.freeMaximoConnection(conKey);
	            }
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }
	    }
	}

    /**
     * This method is used to create a param info array, which lists the
     * parameter names, default values, and descriptions of run-time parameters
     * the crontask can accept.
     * 
     * @return array of CrontaskParamInfo objects
     * 
     * @exception MXException  
     */
    public CrontaskParamInfo[] getParameters()
        throws MXException, RemoteException
    {
        // Declares the single Days parameter, defaulting to 5, which cronAction reads as the SR
        // reuse window.
        CrontaskParamInfo aparameter[] = new CrontaskParamInfo[1];
        aparameter[0] = new CrontaskParamInfo();
        aparameter[0].setName("Days");
        aparameter[0].setDefault("5");
        return aparameter;
    }
    
	/**
	 * True only when the site id matches a SITE row. Any exception is swallowed and reads as
	 * false, which sends the caller to the asset or location fallback.
	 */
	private boolean checkIfLegalSiteId(MboRemote pvm,String siteId) {
		boolean flag = false;
		try {
			SqlFormat siteWhere = new SqlFormat(getUserInfo(), "siteid=:1");
			siteWhere.setObject(1, "SITE", "SITEID", siteId);
			MboSetRemote sites = pvm.getMboSet("$SITE","SITE",siteWhere.format());
			sites.setRelationship(siteWhere.format());
			sites.reset();
			if (sites.count()>0) {
				flag = true;
			}
		} catch (Exception e) {}
		return flag;
	}
	
	/**
	 * Same check against ORGANIZATION; failures also return false.
	 */
	private boolean checkIfLegalOrgId(MboRemote pvm,String orgId) {
		boolean flag = false;
		try {
			SqlFormat orgWhere = new SqlFormat(getUserInfo(), "orgid=:1");
			orgWhere.setObject(1, "ORGANIZATION", "ORGID", orgId);
			MboSetRemote orgs = pvm.getMboSet("$ORGANIZATION","ORGANIZATION",orgWhere.format());
			orgs.setRelationship(orgWhere.format());
			orgs.reset();
			if (orgs.count()>0) {
				flag = true;
			}
		} catch (Exception e) {}
		return flag;
	}

	/**
	 * Finds the location's site first, then returns the first asset at that location and site. It
	 * returns null for an empty or unknown location, a location without a site, no asset, or any
	 * exception.
	 */
	private MboRemote getAsset(MboRemote pvm,String location) {
		MboRemote asset = null;
		if (location!=null && !location.equals("")) {
			try {
				String siteId = "";
				MboRemote location_mbo = getLocation(pvm,location);
				if (location_mbo!=null) {
					siteId = location_mbo.getString("SITEID");					
				}
				if (siteId!=null && !siteId.equals("")) {
					SqlFormat assetWhere = new SqlFormat(getUserInfo(), "location=:1 and siteid=:2");
					assetWhere.setObject(1, "ASSET", "LOCATION", location);
					assetWhere.setObject(2, "ASSET", "SITEID", siteId);
					MboSetRemote assets = pvm.getMboSet("$ASSET", "ASSET", assetWhere.format());
					assets.setRelationship(assetWhere.format());
					assets.reset();
					if (assets.count()>0) {
						asset = assets.getMbo(0);
					}
				}
			} catch (Exception e) {}
		}
		return asset;
	}
	
	/**
	 * Returns the first LOCATIONS row with this location code across all sites, or null when the
	 * code is empty, not found, or the query fails.
	 */
	private MboRemote getLocation(MboRemote pvm,String location) {
		MboRemote location_mbo = null;
		if (location!=null && !location.equals("")) {
			try {
				SqlFormat locationWhere = new SqlFormat(getUserInfo(), "location=:1");
				locationWhere.setObject(1, "LOCATIONS", "LOCATION", location);
				MboSetRemote locations = pvm.getMboSet("$LOCATIONS", "LOCATIONS", locationWhere.format());
				locations.setRelationship(locationWhere.format());
				locations.reset();
				if (locations.count()>0) {
					location_mbo = locations.getMbo(0);
				}
			} catch (Exception e) {}
		}
		return location_mbo; 
	}
	
	/**
	 * Prefers the crontask's run-as user and falls back to the system user; the result formats
	 * every SqlFormat where clause in this class.
	 */
	private psdi.security.UserInfo getUserInfo() {
		UserInfo userInfo = null;
		try {
		userInfo = getRunasUserInfo();
			if (userInfo == null) {
				userInfo = MXServer.getMXServer().getSystemUserInfo();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userInfo;
	}
	
	private void updateAlarm(Connection conn, String f_AlarmId, String srNum) throws SQLException {
		// The SRNUM variant is used when a ticket is known. Either way the row gets FLAG=1 and the
		// database's current time in MAXDATE.
		String sql = (srNum == null)
				? "update F_ALARM set FLAG=1, MAXDATE=GETDATE() where F_ALARMID=?"
				: "update F_ALARM set FLAG=1, MAXDATE=GETDATE(), SRNUM=? where F_ALARMID=?";
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			// Parameter positions shift with the variant: with an SR number, it binds at 1 and the
			// alarm id at 2; otherwise the alarm id binds at 1.
			int idx = 1;
			if (srNum != null) {
				ps.setString(idx++, srNum);
			}
			ps.setString(idx, f_AlarmId);
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}
	
	/**
	 * True when at least one F_ALARM_FILTER row with is_createsr=1 has exactly this alarm text.
	 */
	private boolean hasCreateSrFilter(Connection conn, String description) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(
				"select F_ALARM_FILTERID from F_ALARM_FILTER where is_createsr=1 and ALARM=?");
		try {
			ps.setString(1, description);
			ResultSet rs = ps.executeQuery();
			try {
				return rs.next();
			} finally {
				rs.close();
			}
		} finally {
			ps.close();
		}
	}
	
}
