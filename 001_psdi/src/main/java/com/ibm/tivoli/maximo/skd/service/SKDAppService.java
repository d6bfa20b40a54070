package com.ibm.tivoli.maximo.skd.service;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import com.ibm.tivoli.maximo.skd.util.ConnUtil;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MaxMessage;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * The scheduler's application service (SCHEDULER): its licence check and the logging of the SQL
 * statements that the scheduler runs.
 */
public class SKDAppService extends AppService {

	private static final MXLogger SQL_LOGGER = MXLoggerFactory.getLogger("maximo.sql.SCHEDULER");

	public SKDAppService(MXServer mxServer) throws RemoteException {
		super(mxServer);
	}

	/** Whether the host holds the licence key. */
	public static boolean isLicensePresent(String licenseKey) throws RemoteException {
		return MXServer.getMXServer().getLicenseKeys().contains(licenseKey);
	}

	public MXLogger getSqlLogger() {
		return SQL_LOGGER;
	}

	/**
	 * An assignment changed: the scheduler's copies of it (SKDACTIVITY rows of object ASSIGNMENT)
	 * are read again from it (initialized=0) when their project is next loaded.
	 */
	public void updateAssignment(MboRemote assignment, UserInfo userInfo) throws MXException, RemoteException {
		run(userInfo, "update SKDACTIVITY set INITIALIZED = 0 where OBJECTNAME = 'ASSIGNMENT' and OBJECTID = ?",
				assignment.getUniqueIDValue());
	}

	/** An assignment was deleted: its copies and their reservations leave the scheduler's projects. */
	public void deleteAssignment(long assignmentId, UserInfo userInfo) throws MXException, RemoteException {
		run(userInfo, "delete from SKDRESERVATION where OBJECTNAME = 'ASSIGNMENT' and OBJECTID = ?", assignmentId);
		run(userInfo, "delete from SKDACTIVITY where OBJECTNAME = 'ASSIGNMENT' and OBJECTID = ?", assignmentId);
	}

	private void run(UserInfo userInfo, String sql, long objectId) throws MXException, RemoteException {
		DBManager dbManager = getMXServer().getDBManager();
		Connection connection = dbManager.getConnection(userInfo.getConnectionKey());
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			statement.setLong(1, objectId);
			if (SQL_LOGGER.isInfoEnabled())
				SQL_LOGGER.info(sql);
			statement.executeUpdate();
			connection.commit();
		} catch (SQLException e) {
			throw new MXApplicationException("scheduler", "sqlerror", e);
		} finally {
			dbManager.freeConnection(userInfo.getConnectionKey());
		}
	}

	/** Logs the scheduler message of the key with its parameters. */
	public static void logDebugStatementForInfo(MXLogger logger, String key, Object[] params) {
		if (logger.isInfoEnabled()) {
			logger.info(new MaxMessage("scheduler", key).getMessage(params));
		}
	}

	/** Logs how long a statement took: user, database session, project, milliseconds, SQL. */
	public static void logDebugStatementForTime(MXLogger logger, UserInfo userInfo, Connection connection,
			String projectId, long timeTaken, String sql) {
		if (logger.isDebugEnabled()) {
			Object[] params = { userInfo.getLoginUserName(), ConnUtil.getSPID(connection), projectId,
					timeTaken, sql };
			logger.debug(new MaxMessage("scheduler", "sqltime").getMessage(params));
		}
	}
}
