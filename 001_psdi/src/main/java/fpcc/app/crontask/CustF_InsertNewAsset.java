/*
 * Emails reminders about fixed assets, read from a separate MIS database, that no Maximo asset
 * references through F_ASFA yet, asking the maintenance section to create their maintenance data.
 * For each row it works out how many days the finish date lies ahead or behind. It looks up the
 * section chief (TITLE P03) and plant head (TITLE P02) in PERSON through the cron task instance.
 * It mails three days before the finish date, three days after it, and on every second day after
 * that, and it tells the admin address whenever a needed email is missing. The JDBC statement and
 * connection are opened from server properties and closed in the finally block.
 */
package fpcc.app.crontask;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.util.DBConnect;

public class CustF_InsertNewAsset extends SimpleCronTask {

	public CustF_InsertNewAsset() {
	}
	
	@Override
	public void cronAction() {
		System.out.println("Start of CustF_InsertNewAsset");
		Connection con = null;
		Statement st = null;
		String AstNo, AstNm, MntSect;
		String P03mail, P02mail;
		
		try {
			// 取得系統設定
			MXServer mxserver = MXServer.getMXServer();
			Properties configData = mxserver.getConfig();
			// The MIS connection settings and the admin address come from the Maximo server
			// properties.
			String URL = configData.getProperty("fpcc.mis.db.url");
			String User = configData.getProperty("fpcc.mis.db.user");
			String Password = configData.getProperty("fpcc.mis.db.password");
			String adminEmail = configData.getProperty("mxe.adminEmail");
			System.out.println("adminEmail : " + adminEmail);	
			
			// 連接資料庫
			System.out.println("Start to connect MIS database");
			con = DBConnect.getConnection(URL, User, Password, null);
			con.setAutoCommit(false);
			st = con.createStatement();

			// Nvl maps null F_ASFA values to '0' because NOT IN against a subquery that returns a
			// null matches no rows, which would make the whole query empty.
			ResultSet rs = st.executeQuery("SELECT w.ym, w.co, w.div, w.pmfct, w.pmsect, w.astno, w.astnm, w.mntco, " +
					"w.mntsect, To_Date(w.fnhddat+19110000,'yyyymmdd') fnhddat, w.txtm " +
					" FROM w61kpm45 w " +
					"WHERE w.astno " +
					" NOT  IN (SELECT Nvl(a.f_asfa,'0') FROM maximo.asset a)");

			java.sql.Date FinDate = null;
			// The run time is captured once, so every row is measured against the same moment.
			Date SysDate = new Date();
			DateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");
			System.out.println("System Date Now: "+ formatter.format(SysDate));
			
			while(rs.next()){
			  // Both addresses are cleared for each row so that one asset's recipients never carry
			  // over to the next.
			  P03mail = "";
			  P02mail = "";			
			  // 從MIS取得AstNo, AstNm, MntSect
			  AstNo = rs.getString("astno");
			  AstNm = rs.getString("astnm");
			  MntSect = rs.getString("mntsect");			  			
			  // The maintenance plant is the first two characters of the section plus "00". A row with
			  // a null or one-character mntsect, or no finish date, is skipped so the other rows still run.
			  if(MntSect == null || MntSect.length() < 2 || rs.getDate("fnhddat") == null){
				  System.out.println("Skipped asset: " + AstNo);
				  continue;
			  }
			  String Plant = MntSect.substring(0, 2) + "00";		   	
			  
			  System.out.println("固定資產編號 : " + AstNo);
			  //取得固定資產完成日(Final Date)
			  FinDate = rs.getDate("fnhddat");
			  System.out.println("Final Date : " + FinDate);
			  // The millisecond difference is divided as a long, so the fraction of a day is
			  // dropped before the value becomes a double and the floor below changes nothing.
			  double astTime = (FinDate.getTime() - SysDate.getTime()) / (1000*60*60*24);
			  double astTime_2 = (SysDate.getTime() - FinDate.getTime()) / (1000*60*60*24);			  			  
			  // Example: a finish date at midnight three days ahead, with the task running at
			  // 10:00, gives 2 days 14 hours. That truncates to 2, and the +1 makes it 3, which
			  // triggers the pre-reminder.
			  int astTime_int = ((int) Math.floor(astTime) + 1);
			  // Example: a finish date at midnight three days ago, with the task running at 10:00,
			  // gives 3 days 10 hours, which truncates to 3 and triggers the first follow-up.
			  int astTime_int_2 = ((int) Math.floor(astTime_2));
			  System.out.println("完成日期-目前系統時間 : " + astTime_int);
			  System.out.println("目前系統時間-完成日期 : " + astTime_int_2);			 
			  //取得保養課			  
			  System.out.println("保養課 : " + MntSect);			  
			  System.out.println("保養廠 : " + Plant);

			  // Both PERSON lookups below are made as related sets of the cron task instance
			  // record.
			  MboRemote pvm = this.getCrontaskInstance();			  					
			  
			  //取得保養課-課長(P03) email
			  MboSetRemote userSet_0 = pvm.getMboSet("$PERSON", "PERSON",
					  "F_DEPT = '" + MntSect + "'");
			  // Both lookups use the set name $PERSON, so the where clause is set again and reset
			  // re-queries with this row's section or plant.
			  userSet_0.setRelationship("F_DEPT = '" + MntSect + "'");
			  userSet_0.reset();
			  if(userSet_0.count() > 0){
				  for(int j=0; j<userSet_0.count(); j++){
					  MboRemote tmpRemote = userSet_0.getMbo(j);
					  String Title = tmpRemote.getString("TITLE");
					  // If several P03 people share the section, the last one read wins.
					  if(Title.equals("P03")){
						  P03mail = tmpRemote.getString("PRIMARYEMAIL");
						  System.out.println("課長信箱: " + P03mail);
					  }
				  }
			  }			  
			  else{
				  System.out.println("沒有" + MntSect +  "保養課資料");					  
			  }			  					

			  //取得保養廠-廠長(P02) email			  
			  MboSetRemote userSet_1 = pvm.getMboSet("$PERSON", "PERSON",
					  "F_PLANT = '" + Plant + "'");
			  userSet_1.setRelationship("F_PLANT = '" + Plant + "'");
			  userSet_1.reset();
			  if(userSet_1.count() > 0){
				  for(int j=0; j<userSet_1.count(); j++){
					  MboRemote tmpRemote = userSet_1.getMbo(j);
					  String Title = tmpRemote.getString("TITLE");
					  // As with the chief, the last P02 person found in the plant supplies the
					  // address.
					  if(Title.equals("P02")){
						  P02mail = tmpRemote.getString("PRIMARYEMAIL");
						  System.out.println("廠長信箱: " + P02mail);
					  }
				  }
			  }			  
			  else{
				  System.out.println("沒有" + MntSect +  "保養廠資料");					  
			  }			 			  
			  
			  // 處理通知email

			  // 1.(完成日期 - 目前系統時間)=3，提示保養課建置固定資產保養資料email
			  if(astTime_int == 3){
				  System.out.println("完成日期-目前系統時間=3 提示通知");
				  // Without a chief address, the admin is asked to add one, so the pre-reminder
				  // never reaches an empty recipient.
				  if(!"".equals(P03mail)){
					  String to[] = {P03mail};	
					  String from = "MAXIMO";
					  String subject = "MAXIMO系統提示通知，" + AstNo + "設備保養資料未建檔";
					  String msg = "請建立" + AstNo + "(" + AstNm + ")" +"相關設備保養資料，預定完成日期為" + FinDate;
					  System.out.println("E-mail message： " + msg);
					  System.out.println("Start to send E-mail");
					  MXServer.sendEMail(to, from, subject, msg, null, null);
					  System.out.println("End to send E-mail");
				  }
				  else{
					  String to[] = {adminEmail};	
					  String from = "MAXIMO";
					  String subject = "設備資料建檔CronTask(通知)，沒有保養課之課長Email";
					  String msg = "請建立" + MntSect +  "廠課長Email";
					  System.out.println("E-mail message： " + msg);
					  System.out.println("Start to send E-mail");
					  MXServer.sendEMail(to, from, subject, msg, null, null);
					  System.out.println("End to send E-mail");						 
				  }	
			  }

			  // 2.(目前系統時間 - 完成日期)=3，第1次跟催通知mail
			  if(astTime_int_2 == 3){
				  System.out.println("目前系統時間-完成日期=3 第1次跟催通知");
				  if(!"".equals(P03mail)){
					  String to[] = {P03mail};
					  String from = "MAXIMO";
					  String subject = "MAXIMO系統第1次逾期跟催，" + AstNo +"設備保養資料未建檔";
					  String msg = "請建立" + AstNo + "(" + AstNm + ")" +"相關設備保養資料，預定完成日期為" + FinDate;				  			  		   			  
					  System.out.println("Email message: " + msg);
					  System.out.println("Start to send E-mail");
					  MXServer.sendEMail(to, from, subject, msg, null, null);
					  System.out.println("End to send E-mail");
				  }
				  else{
					  String to[] = {adminEmail};
					  String from = "MAXIMO";
					  String subject = "設備資料建檔CronTask(第1次逾期)，沒有保養課之課長Email";
					  String msg = "請建立" + MntSect + "廠課長Email";
					  System.out.println("E-mail message： " + msg);
					  System.out.println("Start to send E-mail");
					  MXServer.sendEMail(to, from, subject, msg, null, null);
					  System.out.println("End to send E-mail");							 
				  }
			  }

			  // 3.(目前系統時間 - 完成日期)=3+2*n, n=1,2,3,4..., 第n+1次跟催mail
			  double ControlValue = (astTime_int_2 - 3)/2;
			  int ControlVBD = (int) ControlValue;
			  // ControlValue > 0 leaves day 3 to the first follow-up above. Days 4 and earlier
			  // give 0 or less and are also skipped.
			  if((ControlValue > 0) && (ControlValue == ControlVBD) && (astTime_int_2==(3+2*ControlVBD))){
				  System.out.println("目前系統時間-完成日期=3+2*n 第"+(ControlVBD+1)+"次跟催通知");
				  // From the second follow-up on, the plant head is copied. Each missing address
				  // adds a separate note to the admin, while the reminder still goes to whoever is
				  // known.
				  if(!"".equals(P03mail) && !"".equals(P02mail))
				  {
					  System.out.println("P02mail and P03mail exist");
					  String to[] = {P03mail, P02mail};				  			  		   			  
					  String from = "MAXIMO";
					  String subject = "MAXIMO系統第"+(ControlVBD+1)+"次逾期跟催，" + AstNo +"設備保養資料未建檔";
					  String msg = "請建立" + AstNo + "(" + AstNm + ")" +"相關設備保養資料，完成日期為" + FinDate;				  			  		   			  
					  System.out.println("Email message: " + msg);
					  System.out.println("Start to send E-mail");
					  MXServer.sendEMail(to, from, subject, msg, null, null);
					  System.out.println("End to send E-mail"); 
				  }
				  else if(!"".equals(P03mail) && "".equals(P02mail)){
					  System.out.println("only P03mail exist");
					  String to[] = {P03mail};				  			  		   			  
					  String from = "MAXIMO";
					  String subject = "MAXIMO系統第"+(ControlVBD+1)+"次逾期跟催，" + AstNo +"設備保養資料未建檔";
					  String msg = "請建立" + AstNo + "(" + AstNm + ")" +"相關設備保養資料，完成日期為" + FinDate;				  			  		   			  
					  System.out.println("Email message: " + msg);

					  String to_2[] = {adminEmail};
					  String subject_2 = "設備資料建檔CronTask(第2次逾期以上)，沒有保養課之廠長Email";
					  String msg_2 = "請建立" + MntSect + "廠長Email";
					  System.out.println("admin Email message: " + msg_2);

					  System.out.println("Start to send E-mail");
					  MXServer.sendEMail(to, from, subject, msg, null, null);
					  MXServer.sendEMail(to_2, from, subject_2, msg_2, null, null);
					  System.out.println("End to send E-mail");
				  }
				  else if("".equals(P03mail) && !"".equals(P02mail)){
					  System.out.println("only P02mail exist");
					  String to[] = {P02mail};				  			  		   			  
					  String from = "MAXIMO";
					  String subject = "MAXIMO系統第"+(ControlVBD+1)+"次逾期跟催，" + AstNo +"設備保養資料未建檔";
					  String msg = "請建立" + AstNo + "(" + AstNm + ")" +"相關設備保養資料，完成日期為" + FinDate;				  			  		   			  
					  System.out.println("Email message: " + msg);

					  String to_2[] = {adminEmail};
					  String subject_2 = "設備資料建檔CronTask(第2次逾期以上)，沒有保養課之課長Email";
					  String msg_2 = "請建立" + MntSect + "課長Email";
					  System.out.println("admin Email message: " + msg_2);

					  System.out.println("Start to send E-mail");
					  MXServer.sendEMail(to, from, subject, msg, null, null);
					  MXServer.sendEMail(to_2, from, subject_2, msg_2, null, null);
					  System.out.println("End to send E-mail");
				  }
				  else{
					  System.out.println("admin email");
					  String to[] = {adminEmail};				  			  		   			  
					  String from = "MAXIMO";
					  String subject = "設備資料建檔CronTask(第2次逾期以上)，沒有保養課之廠課長Email";
					  String msg = "請建立" + MntSect + "廠課長Email";
					  System.out.println("Email message: " + msg);
					  System.out.println("Start to send E-mail");
					  MXServer.sendEMail(to, from, subject, msg, null, null);
					  System.out.println("End to send E-mail");
				  }
			  }
			}
			System.out.println("End of CustF_InsertNewAsset");
        }	
	    catch (RemoteException e1) {
		  // Any exception, including one from a single row's lookup or mail, ends the whole run.
		  // Rows after the failing one are not processed this time.
		  e1.printStackTrace();
	    } catch (Exception e2) {
		  e2.printStackTrace();
	    } finally{
		  // Closing the statement also closes its ResultSet under JDBC rules, so the result set
		  // needs no close of its own.
		  if(st != null) {
			  try{
				  System.out.println("Close Statement~~~~~~~~~~~~~~~~~~~~~~~");
				  st.close();
			  }
			  catch(SQLException e3){
				  e3.printStackTrace();
			  }
		  }
			  
		  // The connection is closed last, after its statement, and each close has its own catch
		  // so that a failed statement close still lets the connection close.
		  if(con != null) {
			  try{
				  System.out.println("Close Connection~~~~~~~~~~~~~~~~~~~~~~");
				  con.close();
			  }
			  catch(SQLException e3){
				  e3.printStackTrace();
			  }
		  }
	    }
	}	
}
