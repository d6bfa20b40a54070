/*
 * Pulls current meter values over the connection from DBUtil.getPIConnection and records them on
 * Maximo location meters. cronAction loads every LOCATIONMETER with a POINTNUM through the cron
 * instance and looks up a picomp value for each POINTNUM tag. For each meter that has a value, it
 * sets the new reading fields and adds a LOCMETERREADING history row. History rows are saved per
 * meter inside the loop, and the meter fields are saved once after it.
 */
package cpc.app.crontask;

import cpc.app.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.util.MXApplicationException;
import psdi.util.logging.MXLogger;

public class CustLocationMeterCronTask   extends SimpleCronTask {

    public CustLocationMeterCronTask() {
        super();
    }
    /*
    * Pick up data from PI server and insert data into MAXIMO
    */
    public void cronAction() {
        MXLogger logger=getCronTaskLogger();
        Connection conn = null;
        PreparedStatement pstmt =null;
        ResultSet rs = null;
        MboRemote mboSetLM = null;
        try {
            logger.info("---------------CPC PI LocationMeter Cron Processing--------------");            
            UserInfo userInfo = getRunasUserInfo();
            // A null set throws, and the catch prints it. An empty set returns early, and the
            // finally block still closes the PI connection.
            MboSetRemote mboSet = getCrontaskInstance().getMboSet("$LOCATIONMETER","LOCATIONMETER","POINTNUM IS NOT NULL");
            
            conn = DBUtil.getPIConnection();
            
            if (mboSet==null){
                logger.info("無法取得LOCATIONMETER物件,請聯絡系統管理人!");
                throw new MXApplicationException("","無法取得LOCATIONMETER物件,請聯絡系統管理人! ");
            }
            if (mboSet.isEmpty())
                return;
            String sql="";
            Date readingDate;
            // handle readings for each meter
            double thisReading,lastReading;
            for(int i = 0; i < mboSet.count(); i++){        
                mboSetLM = mboSet.getMbo(i);
                // Quotes in POINTNUM are doubled so the tag stays one SQL literal. The query is
                // rebuilt for each meter, so the previous ResultSet and statement are closed
                // first.
                sql="SELECT value FROM picomp WHERE tag='"+mboSetLM.getString("POINTNUM").replace("'", "''")+"' AND time=DATE('*')";
                logger.info("SQL:" + sql);
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
                pstmt = conn.prepareStatement(sql);              
                rs = pstmt.executeQuery();
                // Meters with no picomp row are left unchanged and get no history row; only the
                // first returned row is used.
                if (rs.next()) {                    
                    thisReading = rs.getDouble ("value");
                    lastReading = mboSetLM.getDouble("LASTREADING");
                    // readingDate is taken once so NEWREADINGDATE and the history READINGDATE
                    // carry the same time.
                    readingDate = MXServer.getMXServer().getDate();      
                    mboSetLM.setValue("NEWREADING", String.valueOf(thisReading), 11L);
                    mboSetLM.setValue("NEWREADINGDATE", readingDate, 11L);
                    mboSetLM.setValue("INSPECTOR", userInfo.getLoginID(), 11L);                    
                    // update history table
                    MboSetRemote lm = mboSetLM.getMboSet("LOCMETERREADING");
                    lm.add();
                    lm.setValue("LOCATION", mboSetLM.getString("LOCATION"), 11L);
                    lm.setValue("METERNAME", mboSetLM.getString("METERNAME"), 11L);
                    lm.setValue("READINGTYPE", mboSetLM.getString("READINGTYPE"), 11L);
                    // DELTA is this reading minus the meter's LASTREADING read before the update,
                    // e.g. 1250.0 - 1200.5 = 49.5.
                    lm.setValue("DELTA", thisReading - lastReading, 11L);
                    lm.setValue("READING", thisReading, 11L);
                    lm.setValue("ROLLOVER", mboSetLM.getString("ROLLOVER"), 11L);
                    lm.setValue("MEASUREUNITID", mboSetLM.getString("MEASUREUNITID"), 11L);
                    lm.setValue("READINGDATE", readingDate, 11L);
                    lm.setValue("INSPECTOR", userInfo.getLoginID(), 11L);
                    lm.setValue("ENTERBY", userInfo.getLoginID(), 11L);
                    lm.setValue("ENTERDATE", MXServer.getMXServer().getDate(), 11L);
                    lm.setValue("SITEID", mboSetLM.getString("SITEID"), 11L);
                    lm.setValue("ORGID", mboSetLM.getString("ORGID"), 11L);
                    // The history set is saved and closed for each meter right away, separately
                    // from the meter set.
                    lm.save();
                    lm.close();
                }
            }            
            // Persists the NEWREADING, NEWREADINGDATE and INSPECTOR values set on each meter in
            // the loop.
            mboSet.save();
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                if (rs != null) {
                    rs.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
