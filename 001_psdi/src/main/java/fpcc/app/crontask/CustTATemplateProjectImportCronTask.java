/*
 * Scheduled job that copies the non-empty fields of pending project template rows (PRJ_UPDATE=1,
 * DEPENDENCE=1, MAX_UPDATE=0) onto the WORKORDER with the same WONUM. It then flags each template
 * whose update reported rows with MAX_UPDATE=1 and the current date. One connection and one
 * statement serve the whole run, and the commit comes only after every row has been handled.
 */
package fpcc.app.crontask;

import fpcc.app.util.DBUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import psdi.server.SimpleCronTask;

/**
 * 最大化定时任务 ,步骤相关性匹配
 * 
 *
 */
public class CustTATemplateProjectImportCronTask extends SimpleCronTask {

	/**
	 * Doubles each single quote so the value can sit inside a quoted SQL literal, so O'Neil
	 * becomes O''Neil. A null argument throws NullPointerException from toString.
	 */
	private static String esc(Object v) {
		return v.toString().replace("'", "''");
	}

	public void cronAction() {
		
	    Connection conn= null;
	    	
		try {
			conn = DBUtil.getMaximoConnection();
			Statement stat = conn.createStatement();
			//依次检查模板中是否有相关性任务未匹配上WORKORDER （根据条件筛选）
			String sql1="select * from F_PROJ_TEMPLATE where PRJ_UPDATE=1 AND DEPENDENCE=1 AND MAX_UPDATE=0";
			Vector vec = DBUtil.executeQuery2(conn,stat,sql1);
			for(int i=0;i<vec.size();i++){
				Hashtable hash=(Hashtable) vec.get(i);
				//如果当前模板中有未匹配上的依赖任务，则循环反哺
				String  wonum = esc(hash.get("WONUM"));
				// The SET list starts with WONUM set to its own value, so each optional column
				// below can be appended with a leading comma.
				String  sql2 = "update WORKORDER set WONUM='"+wonum+"'";
				
				// A column is copied only when the key is present and its text is non-empty, so
				// blank template values leave the work order field unchanged.
				if(hash.get("VENDOR")!=null && !hash.get("VENDOR").toString().equals("")){
					sql2 += ", F_VENDOR='"+esc(hash.get("VENDOR"))+"'";
				}
				if(hash.get("DEPTNO")!=null && !hash.get("DEPTNO").toString().equals("")){
					sql2 += ", F_DEPTNO='"+esc(hash.get("DEPTNO"))+"'";
				}
				if(hash.get("CALENDAR")!=null && !hash.get("CALENDAR").toString().equals("")){
					sql2 += ", F_CALENDAR='"+esc(hash.get("CALENDAR"))+"'";
				}
				if(hash.get("TAE_DURATION")!=null && !hash.get("TAE_DURATION").toString().equals("")){
					sql2 += ", F_TAE_DURATION="+hash.get("TAE_DURATION");
				}
				if(hash.get("ESTLABOR")!=null && !hash.get("ESTLABOR").toString().equals("")){
					sql2 += ", WOEQ14='"+esc(hash.get("ESTLABOR"))+"'";
				}
				if(hash.get("PRJPRETASK")!=null && !hash.get("PRJPRETASK").toString().equals("")){
					sql2 += ", F_PRJPRETASK='"+esc(hash.get("PRJPRETASK"))+"'";
				}
				if(hash.get("MEMO")!=null && !hash.get("MEMO").toString().equals("")){
					sql2 += ", F_MEMO='"+esc(hash.get("MEMO"))+"'";
				}
				
				sql2 += "where WONUM='"+wonum+"'";
				int effectrow =  DBUtil.executeQuery(conn,stat,sql2);
				// Only a template that matched a work order is flagged. Unmatched rows keep
				// MAX_UPDATE=0 and are selected again on the next run.
				if(effectrow>0){
					//表示匹配上，MAX_UPDATE成功，该字段是为了下一次的定时任务能够判断已经反哺完成，再去尝试相关性
					DBUtil.executeQuery(conn,stat,"update F_PROJ_TEMPLATE set MAX_UPDATE=1, MAX_UPDATEDATE=sysdate where PRJ_UPDATE=1 AND DEPENDENCE=1 AND MAX_UPDATE=0 AND WONUM='"+wonum+"'");
				}
	    	}
			conn.commit();
			stat.close();
			
		} catch (SQLException se) {
			se.printStackTrace();
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
				}
			}
		}
	}

}
