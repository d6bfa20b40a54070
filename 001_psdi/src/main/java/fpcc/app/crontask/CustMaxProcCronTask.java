/*
 * Runs the stored-procedure call given in the PROCEDURE crontask parameter on a Maximo connection
 * and logs how long it took. getParameters declares that single parameter so each crontask
 * instance can set its own call text. Errors are printed and the statement and connection are
 * closed in finally.
 */
package fpcc.app.crontask;

import java.rmi.RemoteException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import psdi.app.system.CrontaskParamInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * 定時執行 MAXIMO 中設定的 procedure 
 * 例如:在 MAXIMO 中建立以下 procedure, 並於每天凌晨3點執行 CALL 
 * DROP PROCEDURE MAXIMO.P_TEST1; 
 * CREATE PROCEDURE MAXIMO.P_TEST1 ( )
 * BEGIN NULL;
 *	END 
 * CALL MAXIMO.P_TEST1 ();
 * 
 * @see 不要直接在此程式中處理需要定時執行的內容, 以增加程式的維護性
 * 
 */

public class CustMaxProcCronTask extends CustCronTask {

	@Override
	public void cronAction() {
		Connection con = null;
		CallableStatement cs = null;

		try {			
			String procedure 	= getParamAsString("PROCEDURE");
			long t1 			= System.currentTimeMillis();
			
			System.out.println( "執行的Cron Task:"+this.getName()+", 時間:"+MXServer.getMXServer().getDate()+", procedure:"+procedure );
			
			con = getMaximoConnection();
			if (con == null) {
				throw new MXApplicationException("system", "dbconnectionnull");
			}
			// The parameter text is passed unchanged, so it must be a full call statement such as
			// CALL MAXIMO.P_TEST1 ().
			cs = con.prepareCall(procedure);
			cs.execute();
			// Elapsed seconds; under one second prints 小於 1, otherwise the value is rounded, e.g.
			// 2.6 becomes 3.
			float t2 = (System.currentTimeMillis() - t1) / 1000.0f;		
			System.out.println(new String( "執行 "+procedure+" 結束,"+"共費時: " + (t2 < 1.0 ? "小於 1" : Math.round(t2)) + " 秒!"));			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {			
			if (cs != null) try {cs.close();} catch (SQLException ignore) {}
			if (con != null) try {con.close();} catch (SQLException ignore) {}
		}
	}
	
	/**
	 * Declares one parameter, PROCEDURE, with an empty default.
	 */
	public CrontaskParamInfo[] getParameters() throws MXException, RemoteException {
		CrontaskParamInfo ap[] = new CrontaskParamInfo[1];
		for (int i = 0; i < ap.length; i++) {
			ap[i] = new CrontaskParamInfo();
		}
		// PROCEDURE設定
		ap[0].setName("PROCEDURE");
		ap[0].setDefault(""); // DEFAULT值
		
		return ap;
	}
}
