/*
 * Checks in-progress work orders whose work type is classed ISO-PM or ISO-CM and emails reminders
 * when they have passed their target completion date by a set number of days. cronAction reads the
 * work orders from the MIS database over JDBC, then looks up each order's department in the PERSON
 * set to find the section chief (title P03) and the order's planner. It sends mail to those found,
 * and asks the admin address from system config to add any that are missing. The JDBC statement
 * and connection are opened once per run and closed in the finally block.
 */
package fpcc.app.crontask;

import fpcc.app.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;

/**
 * 
 * 本Crontask檢查MIS工單ISO-PM ISO-CM 逾期狀態, 並寄出提示email.
 *
 */
public class CustF_WorkorderOverTime extends SimpleCronTask {
	public CustF_WorkorderOverTime() {
		
	}

	public void cronAction() {		
		System.out.println("Start of CustF_WorkorderOverTime");
		
		Connection misConn = null;
		PreparedStatement misStmt = null;
		
		try{
			MXServer mxServer = MXServer.getMXServer(); // Get MXServer reference
			
			Properties configData = mxServer.getConfig();
			
			// The connection comes from DBUtil rather than the Maximo server, so the query runs
			// against that database and is closed in the finally block.
			misConn = DBUtil.getMISConnection();
			
			// getProperty returns null when the property is not set, and that value is then used
			// as the admin recipient.
			String adminEmail = configData.getProperty("mxe.adminEmail"); //從系統設定讀取 mxe.adminEmail 變數
			
			System.out.println("adminEmail : " + adminEmail);
			
			System.out.println("Start to connect MIS database"); 
			// The join keeps only INPRG work orders whose worktype maps in f_worktype to ISO-PM or
			// ISO-CM; DISTINCT drops repeated rows the join may produce.
			misStmt = misConn.prepareStatement("SELECT DISTINCT w.wonum,w.description,w.targcompdate,w.f_planner,w.f_dept,f.worktype,f.isotype "+
					"FROM maximo.workorder w, maximo.f_worktype f  "+ 
					"WHERE  w.status='INPRG' "+
					"AND  w.worktype=f.worktype "+ 
					"AND  (f.isotype='ISO-PM' "+
					"OR  f.isotype='ISO-CM')"); //Select out ISO-PM and ISO-CM work order.
			
						
			ResultSet rs = misStmt.executeQuery();
					
			String wonum = "";
			Date targcompdate = null;//要求完成日期
			String isotype = "";
			String planner = "";//計畫員
			String F_dept = "";//保養課課別
			String p03Mail = "";//保養課保養課長Mail
			String plannerMail ="";//保養課計畫員Mail			
			
			
			//Get System Date
			Date sysTime = new Date();
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			System.out.println("System Date Now: "+dateFormat.format(sysTime));
			
			while(rs.next()){	
				
				//Get Data from resultset
				planner = rs.getString("f_planner");//Get value from f_planner column
				F_dept = rs.getString("f_dept");//保養課別
				wonum = rs.getString("wonum");//Get workorder			
				isotype = rs.getString("isotype"); 
				targcompdate = rs.getDate("targcompdate");  //Get targcompDate value  
				System.out.println("Final Date : "+targcompdate);
				System.out.println("ISO-Type : "+isotype);
				System.out.println("工單號碼 : "+wonum);
				
				//判斷目標完成日期與系統日期
				if(targcompdate != null){

					//比較兩個日期的差距 (整數天數)
					double diff1 = (sysTime.getTime() - targcompdate.getTime()) / (1000 * 60 * 60 * 24);
					int diff1_int = (int)Math.floor(diff1);  
					System.out.println("diff1_int : "+diff1_int);
					
					// Reset per work order so addresses found for the previous row's department
					// are not reused.
					p03Mail = "" ;
					plannerMail = "" ;
					
					//判斷是屬於哪個保養課
					System.out.println("保養課 : "+F_dept);
					// The crontask Mbo is only used as the owner for fetching the PERSON set.
					MboRemote crontask = getCrontaskInstance();//Get a reference to the current Cron Task Instance

					//搜尋屬於同一個保養課的員工資料 (單引號跳脫)
					MboSetRemote personSet = crontask.getMboSet("$PERSON", "PERSON","F_DEPT = \'"+(F_dept == null ? null : F_dept.replace("'", "''"))+"\'"); 
					
					/*
					 * 搜尋這些員工中的P03主管
					 * 抓出主管與計畫員的Mail
					 */
					if((personSet.count())>0){
						System.out.println("Person table count number:"+personSet.count());
						String title;
						String personid;
						
						// Later matches overwrite earlier ones, so with several P03 people in a
						// department the last one in the set wins; one person can be both chief
						// and planner.
						for(int j=0;j<personSet.count();j++){
							MboRemote tmpRemote = personSet.getMbo(j);
							title = tmpRemote.getString("TITLE");
							personid = tmpRemote.getString("PERSONID");
							
							//如果是P03職位(保養課課長) Get P03 Email
							if(title.equals("P03")){
								p03Mail = tmpRemote.getString("PRIMARYEMAIL");
								System.out.println("保養課長信箱: "+p03Mail);
							}
							
							//Get the planner Email
							if(personid.equals(planner)){
								plannerMail = tmpRemote.getString("PRIMARYEMAIL");
								System.out.println("計畫員信箱: "+plannerMail);
							}						
						}						
					}
					else{
						System.out.println("沒有"+F_dept+"保養課資料");
					}
					
					
					//發email給保養課長與計畫員
					if ((diff1_int == 30) && isotype.equalsIgnoreCase("ISO-PM")){
						
						System.out.println("目前系統時間-完成日期=30 提示通知");
						
						if(p03Mail !="" && plannerMail !=""){
							
							String[] to = { p03Mail, plannerMail };//p03 and planner Email
							String from = "10.110.110.5";
							String subject = "MAXIMO系統ISO-PM工單逾期通知";
							String msg = "請完成工單編號：" + wonum + "之ISO-PM工單，完成日期為：" + targcompdate;
							System.out.println("Email message: " + msg);
							System.out.println("Start to send E-mail");
							// Send E-Mail
							MXServer.sendEMail(to, from, subject, msg, null, null);
							System.out.println("End to send E-mail");
							System.out.println("------------------");
						}else if(p03Mail !="" && plannerMail ==""){
							String[] to = { p03Mail};//p03's Email
							String[] adminTo = {adminEmail}; //Email to Admin.
							String from = "10.110.110.5";
							String subject = "MAXIMO系統ISO-PM工單逾期通知";
							String subject1 = "請建立" + F_dept + "計畫員Email";
							String msg = "請完成工單編號：" + wonum + "之ISO-PM工單，完成日期為：" + targcompdate;
							String msg1 = "請建立" + F_dept + "計畫員Email";
							System.out.println("E-mail message： " + msg);
							System.out.println("Start to send E-mail");
							// Send E-Mail
							MXServer.sendEMail(to, from, subject, msg, null, null);
							MXServer.sendEMail(adminTo, from, subject1, msg1, null, null);
							System.out.println("End to send E-mail");
							System.out.println("------------------");
							
						}else if (p03Mail =="" && plannerMail !=""){
							String[] to = { plannerMail};//planner's Email
							String[] adminTo = {adminEmail}; //Email to Admin.
							String from = "10.110.3.23";
							String subject = "MAXIMO系統ISO-PM工單逾期通知";
							String subject1 = "請建立" + F_dept + "保養課課長Email";
							String msg = "請完成工單編號：" + wonum + "之ISO-PM工單，完成日期為：" + targcompdate;
							String msg1 = "請建立" + F_dept + "保養課課長Email";
							System.out.println("E-mail message： " + msg);
							System.out.println("Start to send E-mail");
							// Send E-Mail
							MXServer.sendEMail(to, from, subject, msg, null, null);
							MXServer.sendEMail(adminTo, from, subject1, msg1, null, null);
							System.out.println("End to send E-mail");
							System.out.println("------------------");
						}		
					}
					
					// Day 5 of an ISO-CM order is the first reminder and goes to the planner only;
					// without a planner address only the admin is mailed.
					if ((diff1_int == 5) && isotype.equalsIgnoreCase("ISO-CM")){
						
						System.out.println("目前系統時間-完成日期=5 提示通知");
						
						if(plannerMail !=""){						
							String[] to = { plannerMail };//Planner Email
							String from = "10.110.110.5";
							String subject = "MAXIMO系統ISO-CM工單逾期通知";
							String msg = "請完成工單編號：" + wonum + "之ISO-CM工單，完成日期為：" + targcompdate;
							System.out.println("Email message: " + msg);
							System.out.println("Start to send E-mail");
							// Send E-Mail
							MXServer.sendEMail(to, from, subject, msg, null, null);
							System.out.println("End to send E-mail");
							System.out.println("------------------");						
						}else if(plannerMail ==""){
							
							String[] adminTo = {adminEmail}; //Email to Admin.
							String from = "10.110.110.5";
							String subject1 = "請建立" + F_dept + "計畫員Email";
							String msg1 = "請建立" + F_dept + "計畫員Email";
							System.out.println("E-mail message： " + msg1);
							System.out.println("Start to send E-mail");
							// Send E-Mail
							MXServer.sendEMail(adminTo, from, subject1, msg1, null, null);
							System.out.println("End to send E-mail");
							System.out.println("------------------");
						}						
					}
					
					// Day 10 of an ISO-CM order widens the reminder to the section chief as well,
					// with the same fallback to the admin as the ISO-PM case.
					if ((diff1_int == 10) && isotype.equalsIgnoreCase("ISO-CM")){
						
						System.out.println("目前系統時間-完成日期=10 提示通知");
						
						if(p03Mail !="" && plannerMail != ""){
							String[] to = { p03Mail, plannerMail };
							String from = "10.110.110.5";
							String subject = "MAXIMO系統ISO-CM工單逾期通知";
							String msg = "請完成工單編號：" + wonum + "之ISO-CM工單，完成日期為：" + targcompdate;
							System.out.println("Email message: " + msg);
							System.out.println("Start to send E-mail");
							// Send E-Mail
							MXServer.sendEMail(to, from, subject, msg, null, null);
							System.out.println("End to send E-mail");
							System.out.println("------------------");
						}else if(p03Mail !="" && plannerMail == ""){
							String[] to = { p03Mail};//p03's Email
							String[] adminTo = {adminEmail}; //Email to Admin.
							String from = "10.110.110.5";
							String subject = "MAXIMO系統ISO-CM工單逾期通知";
							String subject1 = "請建立" + F_dept + "計畫員Email";
							String msg = "請完成工單編號：" + wonum + "之ISO-CM工單，完成日期為：" + targcompdate;
							String msg1 = "請建立" + F_dept + "計畫員Email";
							System.out.println("E-mail message： " + msg);
							System.out.println("Start to send E-mail");
							// Send E-Mail
							MXServer.sendEMail(to, from, subject, msg, null, null);
							MXServer.sendEMail(adminTo, from, subject1, msg1, null, null);
							System.out.println("End to send E-mail");
							System.out.println("------------------");
						}else if (p03Mail =="" && plannerMail !=""){
							
							String[] to = { plannerMail };//planner's Email
							String[] adminTo = {adminEmail}; //Email to Admin.
							String from = "10.110.110.5";
							String subject = "MAXIMO系統ISO-CM工單逾期通知";
							String subject1 = "請建立" + F_dept + "保養課課長Email";
							String msg = "請完成工單編號：" + wonum + "之ISO-CM工單，完成日期為：" + targcompdate;
							String msg1 = "請建立" + F_dept + "保養課課長Email";
							System.out.println("E-mail message： " + msg);
							System.out.println("Start to send E-mail");
							// Send E-Mail
							MXServer.sendEMail(to, from, subject, msg, null, null);
							MXServer.sendEMail(adminTo, from, subject1, msg1, null, null);
							System.out.println("End to send E-mail");
							System.out.println("------------------");
						}						
					}					
				}	
			}			
		}catch(SQLException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}finally{			
			// Statement is closed before the connection, each in its own try, so a failed close
			// does not stop the other.
			if(misStmt!=null){
				try{
					System.out.println("Close Statement~~~~~~~~~~~~~~~~~~~~~~~");
					misStmt.close();
				}catch(SQLException e){
					e.printStackTrace();
				}
			}
			if(misConn!=null){
				try{
					System.out.println("Close Connection~~~~~~~~~~~~~~~~~~~~~~");
					misConn.close();
				}catch (SQLException e){
					e.printStackTrace();
				}
			}
		}			
	} 
}
