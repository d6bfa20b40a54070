/*
 * Loads ERP warehouse balances into the Maximo inventory interface tables. cronAction reads
 * DMM_TBM06 rows on the ERP connection for yesterday, or from StartDate through yesterday, then
 * closes that connection. On a Maximo connection with autocommit off, it keeps rows whose location
 * is in LOCATIONS and whose item has an issue unit. Each kept row gets an inventory row and a
 * balance row, each paired with a mxin_inter_trans row under one shared transid continuing from
 * the highest in mxinventory_iface. Work is committed in batches and at the end; an exception
 * rolls back what is uncommitted.
 */
package cpc.app.crontask;

import com.ibm.icu.util.Calendar;

import cpc.app.util.DBUtil;
import fpcc.app.util.FDateUtil;
import cpc.app.util.StringUtil;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import psdi.app.system.CrontaskParamInfo;
import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

public class CustInvBalCronTask extends SimpleCronTask 
{

    @Override
	public void cronAction()
    {
        MXLogger logger = getCronTaskLogger();
    	Connection conn = null;
    	Connection conn2 = null;
    	ConnectionKey conKey =null;
    	Statement st = null;
    	Statement st2 = null;
    	PreparedStatement ps1 = null;
    	PreparedStatement ps2 = null;
    	PreparedStatement ps3 = null;
    	PreparedStatement ps4 = null;
    	try {
    		logger.info("---------------CPC ERP Item Cron Processing--------------");
			MXServer server = MXServer.getMXServer();
			conKey = server.getSystemUserInfo().getConnectionKey();
    		
    		String Date = getParamAsString("StartDate");
    		String siteid = getParamAsString("Siteid");
    		Calendar cal = Calendar.getInstance();
    		// One day back gives yesterday, the upper bound in both queries.
    		cal.add(Calendar.DATE, -1);
    		String strdate = FDateUtil.formatDateToROC(cal.getTime());
    		conn = DBUtil.getERPConnection();
    		st = conn.createStatement();
    		
    		Vector vec = null;
    		String sql = "";
    		// StartDate must be yyyy/MM/dd. When it is set, rows from that date through yesterday
    		// are read; otherwise only yesterday's rows. Both dates pass through
    		// FDateUtil.formatDateToROC before going into the SQL.
    		if(!"".equals(Date) && Date != null)
    		{
    			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
    			Date date = sdf.parse(Date);
    			String strdate2 = FDateUtil.formatDateToROC(date);
    			sql = "SELECT RTRIM(LTRIM(M06_DIV||'_'||M06_WH_NO)) LOCATION, " +
    					"RTRIM(LTRIM(M06_MAT_NO_1||M06_MAT_NO_2||M06_MAT_NO_3)) ITEMNUM, " +
    					"M06_WH_QTY QTY, M06_WH_AMT, M06_WH_QTY FROM DMRDBSA.DMM_TBM06 WHERE M06_WH_NO IS NOT NULL AND " +
    					"M06_RCN_TRN_DT BETWEEN "+ strdate2 +" AND "+ strdate +" " +
    					"ORDER BY M06_RCN_TRN_DT,M06_MAT_NO_1,M06_MAT_NO_2,M06_MAT_NO_3";
    			logger.info("SQL:" + sql);
    			vec = DBUtil.executeQuery2(conn, st, sql);			
    		}else{
    			sql = "SELECT RTRIM(LTRIM(M06_DIV||'_'||M06_WH_NO)) LOCATION, " +
    					"RTRIM(LTRIM(M06_MAT_NO_1||M06_MAT_NO_2||M06_MAT_NO_3)) ITEMNUM, " +
    					"M06_WH_QTY QTY, M06_WH_AMT, M06_WH_QTY FROM DMRDBSA.DMM_TBM06 WHERE M06_WH_NO IS NOT NULL AND " +
    					"M06_RCN_TRN_DT = "+ strdate +" ORDER BY M06_RCN_TRN_DT,M06_MAT_NO_1,M06_MAT_NO_2,M06_MAT_NO_3";
    			logger.info("SQL:" + sql);
    			vec = DBUtil.executeQuery2(conn, st, sql);			
    		}
    		// All ERP rows are already held in vec, so the ERP connection can close before the
    		// Maximo work starts.
    		conn.close();
    		System.out.println("CustItemCronTask cronAction vec ==> " + vec.size());
			conn2 = DBUtil.getMaximoConnection(conKey);
			conn2.setAutoCommit(false);
		    String sqlI = "INSERT INTO mxinventory_iface (ITEMNUM,LOCATION,ISSUEUNIT,IC_STDCOST,IC_AVGCOST,ORGID,SITEID,ITEMSETID,transid,transseq) " +
		    		"VALUES (?,?,?,?,?,'RBU',?,'CPCSET2',?,1)";
			ps1 = conn2.prepareStatement(sqlI);
			sqlI = "INSERT INTO mxin_inter_trans (action,translanguage,transid,extsysname,ifacename) " +
			"VALUES ('AddChange','ZHT',?,'INTERFACE','MXINVENTORYInterface')";
			ps2 = conn2.prepareStatement(sqlI);
			
			sqlI = "INSERT INTO mxinvbal_iface (ITEMNUM,LOCATION,CURBAL,ORGID,SITEID,ITEMSETID,transid,transseq) " +
    		"VALUES (?,?,?,'RBU',?,'CPCSET2',?,1)";
			ps3 = conn2.prepareStatement(sqlI);
			sqlI = "INSERT INTO mxin_inter_trans (action,translanguage,transid,extsysname,ifacename) " +
			"VALUES ('AddChange','ZHT',?,'INTERFACE','MXINVBALInterface')";
			ps4 = conn2.prepareStatement(sqlI);
			st2 = conn2.createStatement();
			
			// Counting resumes from the current maximum transid, or from 1 when SEQ is empty. The
			// pre-increment below gives the first row max+1: 501 after 500, or 2 on an empty
			// table.
			int transid = 1;
			String sql2 = "select max(transid) SEQ from mxinventory_iface";
			Vector vec1 = DBUtil.executeQuery2(conn2, st2, sql2);
			Hashtable hash2 = (Hashtable)vec1.get(0);
			if (!hash2.get("SEQ").toString().equals("")) {
				transid = Integer.parseInt(hash2.get("SEQ").toString()); 
			}
    		for (int i=0;i<vec.size();i++)
    		{
    			Hashtable hash = (Hashtable)vec.get(i);
    			String itemnum = hash.get("ITEMNUM").toString();//料號
    			String location = hash.get("LOCATION").toString();//庫別
    			String wh_amt = hash.get("M06_WH_AMT").toString();
    			String wh_qty = hash.get("M06_WH_QTY").toString();
    			String Unit = "";
    			// Standard cost defaults to "0". It is amount divided by quantity only when both
    			// are positive: 150 / 4 = 37.5 before formatting. The same value fills both cost
    			// columns.
    			String standard_c = "0";
    			if (!wh_amt.equals("") && !wh_qty.equals("")) {
    				if (Double.parseDouble(wh_amt)>0 && Double.parseDouble(wh_qty)>0) {
    					standard_c =  StringUtil.formatNumber(Double.parseDouble(wh_amt)/Double.parseDouble(wh_qty), 10, 2, false);	
    				}
    			}
    			// The location match ignores site; rows whose location or item is unknown are
    			// skipped without any record.
    			sql2 = "select * from LOCATIONS WHERE LOCATION='" + location + "'";
    			vec1 = DBUtil.executeQuery2(conn2, st2, sql2);
    			if (vec1.size()==0) {
    				continue;
    			}
    			
    			sql2 = "select ITEMNUM,ISSUEUNIT from ITEM WHERE itemnum='" + itemnum + "'";
    			vec1 = DBUtil.executeQuery2(conn2, st2, sql2);
    			if (vec1.size()==0) {
    				continue;
    			}
    			hash2 = (Hashtable)vec1.get(0);
    			// Items with a blank issue unit are skipped as well.
    			if (hash2.get("ISSUEUNIT").toString().equals("")) {
    				continue;
    			}else{
	    			String bal_qty = hash.get("QTY").toString();
	    			double new_bal_qty = 0;
	    			// A blank ERP quantity becomes a balance of 0.
	    			if (!bal_qty.equals("")) {
	    				new_bal_qty = Double.parseDouble(bal_qty);
	    			}
	    			Unit = hash2.get("ISSUEUNIT").toString();
	    			
	    			// One transid per accepted row links the inventory row, the balance row and
	    			// their two trans rows; ORGID, ITEMSETID and transseq are fixed in the SQL.
	    			transid++;
	    			
	    			//add item/inventory data
	    			ps1.setString(1, itemnum);
	    			ps1.setString(2, location);
	    			ps1.setString(3, Unit);
	    			ps1.setString(4, standard_c);
	    			ps1.setString(5, standard_c); 
	    			ps1.setString(6, siteid);
	    			ps1.setInt(7, transid);
	    			ps1.execute();
	    			ps2.setInt(1, transid);
	    			ps2.execute();
	    			
	    			//add balance data
	    			ps3.setString(1, itemnum);
	    			ps3.setString(2, location);
	    			ps3.setDouble(3, new_bal_qty); 
	    			ps3.setString(4, siteid);
	    			ps3.setInt(5, transid);
	    			ps3.execute();
	    			ps4.setInt(1, transid);
	    			ps4.execute();
	    			// i counts every ERP row, skipped ones included, so a batch commit happens
	    			// only when the row at index 0, 1000, 2000 and so on is accepted.
	    			if (i%1000==0) {
	    				conn2.commit();
	    			}
    			}
    		}
    		// Final commit for rows written after the last batch commit.
    		conn2.commit();
    	}catch(Exception e)
    	{
    		logger.error("CustInvBalCronTask cronAction failed", e);
    		e.printStackTrace();    		
    		try {
    			// Rollback undoes only work since the last commit; earlier batches stay in the
    			// interface tables.
    			if(conn2!=null){conn2.rollback();}
    		}catch(SQLException se){
    			se.printStackTrace();
    		}
    	}finally{
    		try {
        		if(st!=null){st.close();st = null;}
        		if(conn!=null){conn.close();conn = null;}
        		if(ps1!=null){ps1.close();ps1 = null;}
        		if(ps2!=null){ps2.close();ps2 = null;}
        		if(ps3!=null){ps3.close();ps3 = null;}
        		if(ps4!=null){ps4.close();ps4 = null;}
        		if(st2!=null){st2.close();st2 = null;}

        		// The Maximo connection goes back through freeMaximoConnection by key rather than
        		// being closed here.
        		if(conn2!=null){
        			if(conKey!=null)
                    	DBUtil.freeMaximoConnection(conKey);
        		}
        			
    		}catch(SQLException e){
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
    @Override
	public CrontaskParamInfo[] getParameters()
        throws MXException, RemoteException
    {
        // Both parameters default to empty; without a StartDate, only yesterday's rows are read.
        CrontaskParamInfo aparameter[] = new CrontaskParamInfo[2];
        aparameter[0] = new CrontaskParamInfo();
        aparameter[0].setName("StartDate"); //parameter name 
        aparameter[0].setDefault(""); // specify the default value
        aparameter[1] = new CrontaskParamInfo();
        aparameter[1].setName("Siteid"); //parameter name 
        aparameter[1].setDefault("");
        
        return aparameter;
    }
	
	/**
	 * Returns a string of the same length with character codes 30, 31 and 0x1a replaced by spaces;
	 * a null argument throws NullPointerException.
	 */
	public static String replaceNChar(String charval){
		char[] temp = new char[charval.length()];
		for(int i=0;i<charval.length();i++){
			int code = (int)charval.charAt(i);
			if(code==30 || code==31 || code==(char)0x1a)
				temp[i]=(char)0x20;//空白
			else
				temp[i] = (char)code;
			
		}
		return (String.valueOf(temp));
	}

}
