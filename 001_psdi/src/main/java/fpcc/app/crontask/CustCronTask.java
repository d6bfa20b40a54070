/*
 * Base cron task with an empty cronAction and two JDBC helpers: one opens a connection with the
 * run-as user's connection key, the other opens the MIS connection.
 */
package fpcc.app.crontask;

import fpcc.app.util.DBUtil;

import java.rmi.RemoteException;
import java.sql.Connection;

import psdi.server.SimpleCronTask;

public class CustCronTask extends SimpleCronTask {

	public void cronAction() {
	}

	public Connection getMaximoConnection() throws RemoteException {
		return DBUtil.getMaximoConnection(getRunasUserInfo()
				.getConnectionKey());
	}

	public Connection getMisConnection() {
		return DBUtil.getMISConnection();
	}
}
