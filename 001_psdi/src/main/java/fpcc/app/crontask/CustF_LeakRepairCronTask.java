/*
 * Runs as a Maximo cron task that, for each of three parameters, executes the parameter's value as
 * a database call on its own connection. It then starts the G_LEAK_WO workflow on work orders
 * listed in grasping_leak_02 that have no actual start. Next it emails the pending
 * GRASPING_LEAK_MSG rows whose msg_app code matches the parameter name, marks them sent, and
 * commits the call and the update together.
 */
package fpcc.app.crontask;

import fpcc.app.util.DBUtil;

import java.rmi.RemoteException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import psdi.app.system.CrontaskParamInfo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.workflow.WorkFlowServiceRemote;

public class CustF_LeakRepairCronTask extends SimpleCronTask {
  /**
   * Walks the three parameters from getParameters in order and hands each name and configured
   * value to cronAction_DB; that method catches its own exceptions, so one failing call does not
   * stop the rest.
   */
  public void cronAction() {
		CrontaskParamInfo cpif[] = null;
		try{
			 cpif = this.getParameters();

			 //由參數清單去取得參數名稱與參數值，來決定下一段程序要執行什麼動作
       for (int i = 0; i < cpif.length; i++) {
       		String sParameterName=cpif[i].getName();//取得參數名稱
       		String sParameterValue=this.getParamAsString(cpif[i].getName()); //取得參數值

            cronAction_DB(sParameterName, sParameterValue);
       }

		} catch(Exception e){}
	}

	public void cronAction_Java(String sProgramName){
  	 if(sProgramName.equalsIgnoreCase("GRASPING_LEAK_01")){

  	 }else if(sProgramName.equalsIgnoreCase("GRASPING_LEAK_02")){

  	 }
  }

	/**
	 * Returns 1 only when everything up to the commit succeeded and 0 otherwise; with auto-commit
	 * off, a failure anywhere leaves the procedure's work and the psmk update uncommitted.
	 */
	public int cronAction_DB(String sParameterName, String sParameterValue){
		int ret=0;
		Connection conn = null;
	  CallableStatement cs = null;
	  Statement statementMSG=null;

		try{
      conn = fpcc.app.util.DBUtil.getMaximoConnection();
      conn.setAutoCommit(false);

      statementMSG=conn.createStatement();

      long t1 = System.currentTimeMillis();
      System.out.println("執行的Cron Task: "+this.getName()+", 時間: "+ MXServer.getMXServer().getDate()+", procedure: "+sParameterValue);
      if (conn == null)
        throw new MXApplicationException("system", "dbconnectionnull");

      // The configured value goes straight to prepareCall, so it must hold a complete JDBC call
      // statement.
      cs = conn.prepareCall(sParameterValue);
      cs.execute();
      ret = 1;

      // Elapsed seconds are reported rounded, e.g. 2500 ms gives 2.5, printed as 3, while 800 ms
      // gives 0.8, printed as 小於 1.
      float t2 = (System.currentTimeMillis() - t1) / 1000F;
      System.out.println("執行 "+sParameterValue+" 結束"+", 共費時: "+ (t2 < 1.0F ? "小於 1" : Integer.valueOf(Math.round(t2))) + " 秒!");

      // This block does not depend on the parameter name, so it runs once for each parameter
      // processed; its own catch only prints the message and lets the mail step go on.
      MboRemote pvm = this.getCrontaskInstance();
      try{
          /* WORK ORDER */
          MboSetRemote woSet = pvm.getMboSet("$WO", "WORKORDER", " EXISTS (SELECT 1 FROM grasping_leak_02 WHERE wo_no=workorder.wonum) AND ActStart IS NULL ");
          woSet.setOrderBy("statusdate");
          woSet.reset();
          if(woSet.count() > 0){
              WorkFlowServiceRemote wfsr = (WorkFlowServiceRemote)MXServer.getMXServer().lookup("WORKFLOW");
              MboRemote wo = null;
              // count() is re-evaluated on each pass and rows are fetched by index.
              for (int ww = 0; ww < woSet.count(); ww++) {
                  wo = woSet.getMbo(ww);
                  wfsr.initiateWorkflow("G_LEAK_WO", wo);
              }
          }
      } catch(Exception ex){
          System.out.println(ex.getMessage());
      }


      ////// E-MAIL START
      String sMsgApp="";

      // Maps each parameter name from getParameters to the msg_app code whose pending messages are
      // sent after this run.
      if(sParameterName.equalsIgnoreCase("Create G_LEAK")){
      	sMsgApp="FTC_SP_CL001";
      } else if(sParameterName.equalsIgnoreCase("Create G_LEAK_WO")){
      	sMsgApp="FTC_SP_CL003";
      } else if(sParameterName.equalsIgnoreCase("G_LEAK Tracking")){
      	sMsgApp="FTC_SP_CL004";
      }

   		// Uses the same connection, so it also sees rows the procedure wrote but has not yet
   		// committed; each row is read as a Hashtable keyed by upper-case column names.
   		Vector vtMSG=fpcc.app.util.DBUtil.executeQuery2(conn, statementMSG, "SELECT * FROM GRASPING_LEAK_MSG WHERE psmk<>'Y' AND msg_app='"+sMsgApp+"'");

   		Hashtable hash=null;
   		for(int msgIndex=0;msgIndex<vtMSG.size();msgIndex++){
   			hash= (Hashtable)vtMSG.get(msgIndex);
   			System.out.println("msg_to: "+hash.get("MSG_TO").toString());
	   		System.out.println("msg_from: "+hash.get("MSG_FROM").toString());
	   		System.out.println("msg_subject: "+hash.get("MSG_SUBJECT").toString());
	   		System.out.println("msg_text: "+hash.get("MSG_TEXT").toString());

	    	try{
	    		// A failed send is skipped so the remaining messages still go out; the UPDATE
	    		// below marks every pending row for this msg_app, whether or not its send
	    		// succeeded.
	    		MXServer.sendEMail(hash.get("MSG_TO").toString(), hash.get("MSG_FROM").toString(), hash.get("MSG_SUBJECT").toString(), hash.get("MSG_TEXT").toString());
	    	} catch (Exception e){
	    	}
   		}
   		fpcc.app.util.DBUtil.executeQuery(conn, statementMSG, "UPDATE GRASPING_LEAK_MSG SET psmk='Y' WHERE psmk<>'Y' AND msg_app='"+sMsgApp+"'");
   		//////E-MAIL END

      conn.commit();
      statementMSG.close();
      cs.close();
      conn.close();

    } catch(Exception e1){
    	ret=0;
    	e1.printStackTrace();

    } finally {
      // These resources may already be closed on the success path; JDBC defines close on a closed
      // Statement or Connection as having no effect.
      if (statementMSG != null) {
				try {
					statementMSG.close();
				} catch (SQLException sqlexception) {}
			}
      if (cs != null) {
        try {
          cs.close();
        } catch (SQLException sqlexception) {}
      }
      if (conn != null) {
        try {
          conn.close();
        } catch (SQLException sqlexception1) { }
      }
    }

    return ret;
	}
	

	/*參數定義*/
	public CrontaskParamInfo[] getParameters() throws MXException, RemoteException {
		// The names set here must match the strings cronAction_DB compares to pick a msg_app.
		CrontaskParamInfo params[] = new CrontaskParamInfo[3];

		params[0] = new CrontaskParamInfo();
		params[0].setName("Create G_LEAK");
		params[0].setDefault("");

		params[1] = new CrontaskParamInfo();
		params[1].setName("Create G_LEAK_WO");
		params[1].setDefault("");

		params[2] = new CrontaskParamInfo();
		params[2].setName("G_LEAK Tracking");
		params[2].setDefault("");

		return params;
	}

    /**
     * Returns true when at least one ORGANIZATION row has this orgid; any exception yields false.
     */
    private boolean checkIfLegalOrgId(MboRemote mbo, String oid) {
        boolean pass = false;
        try {
            MboSetRemote repset = mbo.getMboSet("$ORGANIZATION", "ORGANIZATION", "orgid='" + oid + "'");
            if (repset.count() > 0) {
                pass = true;
            }
        } catch (Exception e) {
        }
        return pass;
    }

    /**
     * Prefers the cron task's run-as user and falls back to the system user; the result is null if
     * the lookup throws first.
     */
    private UserInfo getUserInfo() {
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

    private boolean WF_AutoExecute(){
        boolean rtn_value = false;

        return rtn_value;
    }
}
