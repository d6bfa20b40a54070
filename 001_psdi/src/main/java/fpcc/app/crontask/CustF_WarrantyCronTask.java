/*
 * Scheduled Maximo task that reminds maintenance department heads to record warranty terms for
 * purchased equipment. Each run reads purchase lines from a separate database that either have no
 * matching asset or whose asset has no warranty expiry date. For each line it gathers supervisor
 * e-mail addresses from up to three maintenance departments through Maximo PERSON sets. It then
 * compares the line's print date with today and sends an e-mail on day 0, on day 10, and on every
 * third day after that. When no supervisor address is found, the mail goes to the configured admin
 * address instead.
 */
package fpcc.app.crontask;

import fpcc.app.util.DBUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import javax.mail.MessagingException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;

public class CustF_WarrantyCronTask extends SimpleCronTask{
	public CustF_WarrantyCronTask() {
	}
	/**
	 * Does all the work in one pass. Any exception stops the remaining rows, is printed, and the
	 * finally block still closes the JDBC resources.
	 */
	@Override
	public void cronAction() {
		System.out.println("Start of CustF_WarrantyCronTask");
		Connection con = null;
		Statement st = null;
		CallableStatement cs = null;
		try {
			int n = 0;
			String temp = "";
			String smtp = "MAXIMO";
			MXServer mxserver = MXServer.getMXServer();
			Properties configData = mxserver.getConfig();
			// This admin address is the fallback recipient whenever none of a row's three
			// departments yields a supervisor address.
			String adminEmail = configData.getProperty("mxe.adminEmail");
			System.out.println("adminEmail : " + adminEmail);
			
			// The purchase data comes from the connection returned by DBUtil, while PERSON lookups
			// go through Maximo MBO sets. The two sources are never joined in one transaction.
			con = DBUtil.getMISConnection();
			con.setAutoCommit(false);
			st = con.createStatement(); 
			
			// The first branch selects lines with no asset carrying the same purchase number, lot
			// and item. NVL keeps nulls out of the NOT IN list, because a single null there would
			// make NOT IN match no row. The second branch adds lines whose asset exists but lacks
			// WARRANTYEXPDATE. prtdat is stored in the ROC calendar, and adding 19110000 to its
			// first seven characters turns the year part into a Gregorian yyyymmdd value for
			// To_Date.
			ResultSet rs = st.executeQuery(
			"select To_Date(substr(w.prtdat,0,7)+19110000,'yyyymmdd') prtdat,w.co,w.purno,w.lno,w.it,w.purdp,w.puremp,w.verydat, "+
			" w.purid,w.pmfct,w.mephmat,w.guatrm,w.mntco,w.mntdp1,w.mntdp2,mntdp3,w.prwemp,w.dpmgr,w.eqno,w.spec "+
			" from w61kpmoc w where (w.purno,w.lno,w.it) not in "+
			" (select NVL(a.F_PRNO,0),NVL(a.F_ASLOT,0),NVL(a.F_ASTER,0) from maximo.asset a ) "+
			" UNION " +
			" select To_Date(substr(w.prtdat,0,7)+19110000,'yyyymmdd') prtdat,w.co,w.purno,w.lno,w.it,w.purdp,w.puremp,w.verydat, "+
			" w.purid,w.pmfct,w.mephmat,w.guatrm,w.mntco,w.mntdp1,w.mntdp2,mntdp3,w.prwemp,w.dpmgr,w.eqno,w.spec "+
			" from w61kpmoc w where (w.purno,w.lno,w.it) in "+
			" (select w.purno,w.lno,w.it from maximo.asset a where a.f_prno = w.purno and a.f_aslot = w.lno and a.f_aster = w.it and a.WARRANTYEXPDATE is null) "); 
	
			// This single timestamp is the "today" that every row's day difference is measured
			// against.
			Date sysDate = new Date();  
			DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
			System.out.println("系統時間 : " + df.format(sysDate));
		
	        Calendar rightNow= Calendar.getInstance();
	        String[] months={"01","02","03","04","05","06","07","08","09","10","11","12"};  
	        
	        // Converts the Gregorian year to the ROC year by subtracting 1911. The values are only
	        // printed to the log.
	        int y=rightNow.get(Calendar.YEAR)-1911;
	        String mm=months[rightNow.get(Calendar.MONTH)];  
	        int d=rightNow.get(Calendar.DATE);
	        
	        final String year = String.valueOf(y);
	        final String month = mm;
	        final String day = String.valueOf(d);
	        System.out.println("民國年 : " + year);
	        System.out.println("月 : " + month);
	        System.out.println("日 : " + day);
	
	        if (year.length() == 2) {
	        	temp = " " + year + month + day;
	        }else{
	        	temp = year + month + day;
	        }

			while(rs.next()){
				String P13mail = "";
				String P13mail_1 = "";
				String P13mail_2 = "";
				String P13mail_3 = "";
				String mntdp1 = rs.getString("mntdp1");	
				String mntdp2 = rs.getString("mntdp2");
				String mntdp3 = rs.getString("mntdp3");
		        String purno = rs.getString("purno");
		        String lno = rs.getString("lno");
		        String it = rs.getString("it");
		        String eqno = rs.getString("eqno");
		        String spec = rs.getString("spec");
		        System.out.println("請購案號 : " + purno);
				System.out.println("保養課1 : " + mntdp1);
				MboRemote pvm = this.getCrontaskInstance();
				// Each department code gets its own named set, filtered on F_DEPT. An empty result
				// is only logged, and that department contributes no address.
				MboSetRemote person1 = pvm.getMboSet("$PERSON"+mntdp1,"PERSON","F_DEPT = '"+mntdp1+"'");
				if (person1.count() > 0) {
					for(int k=0; k<person1.count(); k++){
						MboRemote tmpRemote = person1.getMbo(k);
						String title = tmpRemote.getString("TITLE");
						// Only people with this title are kept. If several match, the loop
						// overwrites the value, so the last match in set order wins.
						if (title.equals("P03")) {
							P13mail_1 = tmpRemote.getString("PRIMARYEMAIL");
							System.out.println("保養部門1_課長信箱: " + P13mail_1);
						}	
					}
				}else{
					System.out.println("沒有" + mntdp1 + "保養部門1資料");
				}
				
				
				System.out.println("保養課2 : " + mntdp2);
				MboRemote pvm2 = this.getCrontaskInstance();
				MboSetRemote person2 = pvm2.getMboSet("$PERSON"+mntdp2,"PERSON","F_DEPT = '"+mntdp2+"'");
				if (person2.count() > 0){
					for(int m=0; m<person2.count(); m++){
						MboRemote tmpRemote = person2.getMbo(m);
						String title = tmpRemote.getString("TITLE");
						if (title.equals("P03")) {
							P13mail_2 = tmpRemote.getString("PRIMARYEMAIL");
							System.out.println("保養部門2_課長信箱: " + P13mail_2);
						}	
					}	
				}else{
					System.out.println("沒有" + mntdp2 + "保養部門2資料");
				}
				
				System.out.println("保養課3 : " + mntdp3);
				MboRemote pvm3 = this.getCrontaskInstance();
				MboSetRemote person3 = pvm3.getMboSet("$PERSON"+mntdp3,"PERSON","F_DEPT = '"+mntdp3+"'");
				if (person3.count() > 0) {
					for(int l=0; l<person3.count(); l++){
						MboRemote tmpRemote = person3.getMbo(l);
						String title = tmpRemote.getString("TITLE");
						if (title.equals("P03")) {
							P13mail_3 = tmpRemote.getString("PRIMARYEMAIL");
							System.out.println("保養部門3_課長信箱: " + P13mail_3);
						}	
					}
				}else{
					System.out.println("沒有" + mntdp3 + "保養部門3資料");
				}
				
				// Joins whichever of the three addresses differ from the initial empty literal, in
				// department order and separated by commas. The single string is later passed to
				// sendMail as one recipient entry.
				if(P13mail_1 != "" && P13mail_2 != "" && P13mail_3 != ""){
					P13mail = P13mail_1 + "," + P13mail_2 +","+ P13mail_3;
				}else if(P13mail_1 == "" && P13mail_2 != "" && P13mail_3 != ""){
					P13mail = P13mail_2 + "," + P13mail_3;
				}else if(P13mail_1 != "" && P13mail_2 == "" && P13mail_3 != ""){
					P13mail = P13mail_1 + "," + P13mail_3;
				}else if(P13mail_1 != "" && P13mail_2 != "" && P13mail_3 == ""){
					P13mail = P13mail_1 + "," + P13mail_2;
				}else if(P13mail_1 == "" && P13mail_2 == "" && P13mail_3 != ""){
					P13mail = P13mail_3;
				}else if(P13mail_1 == "" && P13mail_2 != "" && P13mail_3 == ""){
					P13mail = P13mail_2;
				}else if(P13mail_1 != "" && P13mail_2 == "" && P13mail_3 == ""){
					P13mail = P13mail_1;
				}else{
					P13mail = "";
				}
				System.out.println("Total E-mail: " + P13mail);
		        
		        java.sql.Date prtdat = rs.getDate("prtdat");
		        System.out.println("出表日期 : " + prtdat); 		        
		        // The millisecond difference is divided by the milliseconds in a day using long
		        // arithmetic, so partial days are truncated before the double is formed. For
		        // example, 10 days and 20 hours gives 10.
		        double dateDiff = (sysDate.getTime()-prtdat.getTime())/(1000 * 60 * 60 * 24);
		        int diff_int = (int)(Math.floor(dateDiff));
		        System.out.println("時間差 : " + diff_int);
		        
				// Day 0 is the first notice. Without any supervisor address, the admin is asked to
				// set up the department heads' e-mails instead.
				if(diff_int == 0){//系統日期-出表日期=0，通知
					System.out.println("系統日期-出表日期=0，通知");
					if(P13mail != ""){
						String tmpSub ="Maximo系統提示通知，保固期限建檔通知！";
						String tmpMsg = "建立"+purno+"-"+lno+"-"+it+"保固期限相關資料，其設備編號為"+eqno+"、品名規格為"+spec+"、完成日期為"+prtdat;
						sendMail(P13mail, smtp, tmpSub, tmpMsg);
					}else{
						String tmpSub ="Maximo系統提示通知，保固期限建檔通知！";
						String tmpMsg = "建立"+purno+"保固期限相關部門主管E-mail。";
						sendMail(adminEmail, smtp, tmpSub, tmpMsg);
					}
				}
				
				// Day 10 sends the first follow-up.
				if(diff_int == 10){//系統日期-出表日期=10，第1次跟催和罰扣
					System.out.println("系統日期-出表日期=10，第1次跟催和罰扣");
					if(P13mail != ""){
						String tmpSub ="Maximo系統提示跟催，保固期限建檔第1次跟催！";
						String tmpMsg = "建立"+purno+"-"+lno+"-"+it+"保固期限相關資料，其設備編號為"+eqno+"、品名規格為"+spec+"、完成日期為"+prtdat;
						sendMail(P13mail, smtp, tmpSub, tmpMsg);
					}else{
						String tmpSub ="Maximo系統提示跟催，保固期限建檔第1次跟催！";
						String tmpMsg = "建立"+purno+"保固期限相關部門主管E-mail。";
						sendMail(adminEmail, smtp, tmpSub, tmpMsg);
					}
				}
				
				// (diff_int-10)/3 is integer division, so tmp is always whole. The equality check
				// then keeps only days 13, 16, 19 and so on. For example, diff 16 gives n=2 and
				// passes as follow-up 3, while diff 14 gives n=1 but 10+3=13, so it is skipped.
				double tmp = (diff_int-10)/3;
				n = (int)tmp;
				if(tmp>0 && tmp == (double)n && diff_int == (10 + 3*n)){
					System.out.println("系統日期-出表日期=10 + 3 * n ，第" + (n+1) + "次跟催和罰扣" );
					if(P13mail != ""){
						String tmpSub ="Maximo系統提示跟催，保固期限建檔第" + (n+1) + "次跟催！";
						String tmpMsg = "建立"+purno+"-"+lno+"-"+it+"保固期限相關資料，其設備編號為"+eqno+"、品名規格為"+spec+"、完成日期為"+prtdat;
						sendMail(P13mail, smtp, tmpSub, tmpMsg);
					}else{
						String tmpSub ="Maximo系統提示跟催，保固期限建檔第" + (n+1) + "次跟催！";
						String tmpMsg = "建立"+purno+"保固期限相關部門主管E-mail。";
						sendMail(adminEmail, smtp, tmpSub, tmpMsg);
					}
				}
			}
			System.out.println("End of CustF_WarrantyCronTask");
		}catch(Exception e)	{
        	e.printStackTrace();
		} finally{
			// Each close has its own try, so a failure closing one resource does not stop the
			// others from being closed.
			if (st != null) {
	            try {
	            	System.out.println("Close Statement~~~~~~~~~~~~~~~~~~~~~~~~~~");
	                st.close();
	            } catch (SQLException e) {
	                e.printStackTrace();
	            }
	        }
	        if (cs != null) {
	            try {
	            	System.out.println("Close CallableStatement~~~~~~~~~~~~~~~~~");
	                cs.close();
	            } catch (SQLException e) {
	                e.printStackTrace();
	            }
	        }
	        if (con != null) {
	            try {
	            	System.out.println("Close Connection~~~~~~~~~~~~~~~~~~~~~~~~~");
	                con.close();
	            } catch (SQLException e) {
	                e.printStackTrace();
	            }
	        }
		}
	}
	/**
	 * Sends one message through the Maximo server's mail facility, using the single "to" string as
	 * the only array element. A MessagingException is printed and swallowed, so the calling row
	 * loop continues with the next record.
	 */
	private void sendMail(String to, String from, String sub, String msg){
		String[] toAddress = new String[1];
		toAddress[0] = to; 
		String fromAddress = from;
		String subject = sub;
		String message = msg;
		
        try{
            System.out.println("Start to send E-mail");
            MXServer.sendEMail(toAddress, fromAddress, subject, message, null, null);
            System.out.println("End to send E-mail");
        }catch(MessagingException e){  
            e.printStackTrace();  
        }
	}
}
