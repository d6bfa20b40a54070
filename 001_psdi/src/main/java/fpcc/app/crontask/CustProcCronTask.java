/*
 * Runs the statement named by the PROCEDURE parameter through prepareCall on the connection from
 * getMisConnection and logs its elapsed time. Exceptions are printed, and the statement and
 * connection are closed in the finally block.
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
 * 呼叫stored procedure
 */
public class CustProcCronTask extends CustCronTask {

	public void cronAction() {
		
		Connection con = null;
		CallableStatement cs = null;
		try {
			String procedure = getParamAsString("PROCEDURE");
			long startTime   = System.currentTimeMillis();			
			System.out.println("執行的Cron Task:"+ getName() +", 時間:"+MXServer.getMXServer().getDate() +", procedure:" + procedure);
			
			con = getMisConnection();
			// A null connection is turned into an application exception, which the catch block
			// prints.
			if ( con == null ) throw new MXApplicationException("system", "dbconnectionnull");
			cs = con.prepareCall(procedure);
			cs.execute();
			float seconds   = (System.currentTimeMillis() - startTime) / 1000F;
			// Durations under one second print as "小於 1"; longer ones are rounded, so 2.6 seconds
			// prints 3.
			System.out.println("執行 "+ procedure + " 結束,共費時: " + ( seconds<1?"小於 1":Integer.valueOf(Math.round(seconds)) )  + " 秒!");

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ( cs != null ) { try { cs.close(); } catch (SQLException e) {} }
			if ( con != null ) { try { con.close(); } catch (SQLException e) {} }
			
		}
	}
	
	/**
	 * The PROCEDURE parameter defaults to an empty string.
	 */
	public CrontaskParamInfo[] getParameters() throws MXException,RemoteException {
		CrontaskParamInfo[] params = new CrontaskParamInfo[1];
				
		params[0] = new CrontaskParamInfo();
		params[0].setName("PROCEDURE");
		params[0].setDefault("");
		
		return params;
	}
}
