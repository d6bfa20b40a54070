/*
 * Copies planning data from the F_PROJ_WORKORDER staging table onto WORKORDER rows through one
 * JDBC connection, as a scheduled task. Each pending staging row (PRJ_UPDATE=1, PLAN_COMP=1,
 * MAX_UPDATE=0) becomes one UPDATE keyed by WONUM that sets only the fields with non-empty values.
 * When that update changes at least one row, the staging row is flagged MAX_UPDATE=1 with the
 * database's current time. A single commit follows the loop.
 */
package fpcc.app.crontask;

import fpcc.app.util.DBUtil;
import fpcc.app.util.FDateUtil;

import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import psdi.server.SimpleCronTask;

public class CustTAProjectImportCronTask extends SimpleCronTask{
	
	public CustTAProjectImportCronTask() {
	}
	
	public void cronAction()
	{
        Connection conn = null;
        try {        
        	conn = DBUtil.getMaximoConnection();
        	Statement statement = conn.createStatement();	        	
        	Vector vec = DBUtil.executeQuery2(conn, statement, "select * from F_PROJ_WORKORDER where PRJ_UPDATE=1 AND PLAN_COMP=1 AND MAX_UPDATE=0");
        	for(int i=0; i<vec.size(); i++){
        		Hashtable hash = (Hashtable)vec.get(i);				        		
				String wonum = hash.get("WONUM").toString();
				System.out.println("wonum ==> " + wonum);
				// single quotes are doubled so text values stay inside their SQL literals
				String wonumSql = wonum.replace("'", "''");
				
				// Setting WONUM to itself starts the SET list, so each optional column can be
				// appended with a leading comma. If no optional field is present, the update still
				// matches and the staging row is still flagged.
				String sql = "update WORKORDER set WONUM='" + wonumSql + "'";		
				
				if(hash.get("VENDOR")!= null&&!hash.get("VENDOR").toString().equals(""))
					sql += ", F_VENDOR='" + hash.get("VENDOR").toString().replace("'", "''") + "'";
				if(hash.get("DEPTNO")!= null&&!hash.get("DEPTNO").toString().equals(""))
					sql += ", F_DEPTNO='" + hash.get("DEPTNO").toString().replace("'", "''") + "'";
				if(hash.get("CALENDAR")!= null&&!hash.get("CALENDAR").toString().equals(""))
					sql += ", F_CALENDAR='" + hash.get("CALENDAR").toString().replace("'", "''") + "'";
				if(hash.get("TAE_DURATION")!= null&&!hash.get("TAE_DURATION").toString().equals(""))
					sql += ", F_TAE_DURATION=" + hash.get("TAE_DURATION");
				if(hash.get("ESTLABOR")!= null&&!hash.get("ESTLABOR").toString().equals(""))
					sql += ", WOEQ14='" + hash.get("ESTLABOR").toString().replace("'", "''") +"'";
				if(hash.get("PRJPRETASK")!= null&&!hash.get("PRJPRETASK").toString().equals(""))
					sql += ", F_PRJPRETASK='" + hash.get("PRJPRETASK").toString().replace("'", "''") + "'";
				if(hash.get("MEMO")!= null&&!hash.get("MEMO").toString().equals(""))
					sql += ", F_MEMO='" + hash.get("MEMO").toString().replace("'", "''") + "'";				
				if(hash.get("SCHEDSTART")!= null&&!hash.get("SCHEDSTART").toString().equals("")){
					System.out.println("SCHEDSTART ==> " + hash.get("SCHEDSTART"));
					// The value is cast to java.sql.Date, formatted as yyyy/MM/dd and parsed back
					// with the same TO_DATE mask, so any time of day is dropped. The same steps
					// repeat for the other three date fields.
					Date dd = (Date)hash.get("SCHEDSTART");
					String s0 = FDateUtil.formatDateToString(dd, "yyyy/MM/dd");
					sql += ", SCHEDSTART=TO_DATE('"+s0+"','yyyy/MM/dd')";			
				}
				if(hash.get("SCHEDFINISH")!=null&&!hash.get("SCHEDFINISH").toString().equals("")){
					System.out.println("SCHEDFINISH ==> " + hash.get("SCHEDFINISH"));
					Date dd = (Date)hash.get("SCHEDFINISH");
					String s0 = FDateUtil.formatDateToString(dd, "yyyy/MM/dd");
					sql += ", SCHEDFINISH=TO_DATE('"+s0+"','yyyy/MM/dd')";			
				}
				if(hash.get("ACTSTART")!= null&&!hash.get("ACTSTART").toString().equals("")){
					System.out.println("ACTSTART ==> " + hash.get("ACTSTART"));
					Date dd = (Date)hash.get("ACTSTART");
					String s0 = FDateUtil.formatDateToString(dd, "yyyy/MM/dd");
					sql += ", ACTSTART=TO_DATE('"+s0+"','yyyy/MM/dd')";			
				}
				if(hash.get("ACTFINISH")!=null&&!hash.get("ACTFINISH").toString().equals("")){
					System.out.println("ACTFINISH ==> " + hash.get("ACTFINISH"));
					Date dd = (Date)hash.get("ACTFINISH");
					String s0 = FDateUtil.formatDateToString(dd, "yyyy/MM/dd");
					sql += ", ACTFINISH=TO_DATE('"+s0+"','yyyy/MM/dd')";
				}
							
				sql += " where WONUM='" + wonumSql + "'";
										
				System.out.println("sql ==> " + sql);
				// A positive result means a WORKORDER row with this WONUM was changed. The flag
				// update repeats the pending conditions so that only a still-pending staging row
				// is marked.
				if (DBUtil.executeQuery(conn, statement, sql) > 0) {
					String updateImport = "update F_PROJ_WORKORDER set MAX_UPDATE=1, MAX_UPDATEDATE=sysdate where PRJ_UPDATE=1 AND PLAN_COMP=1 AND MAX_UPDATE=0 AND WONUM='" + wonumSql + "'";
					DBUtil.executeQuery(conn, statement, updateImport);					
				}
        	}
    		// Reached only when every row went through. An exception in any row skips this commit
    		// and the statement close, and only prints the stack trace.
    		conn.commit();	        		        	
			statement.close();        			
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The connection is closed on every path, and a failure to close it is ignored.
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {}
            }         		
        }		
	}	
}
