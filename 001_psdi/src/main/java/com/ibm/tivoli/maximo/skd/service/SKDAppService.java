package com.ibm.tivoli.maximo.skd.service;

import java.rmi.RemoteException;
import java.sql.Connection;

import com.ibm.tivoli.maximo.skd.util.ConnUtil;

import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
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
