/*
 * Stand-in for the maintenance host's integration-framework helper: its settings (MXServer
 * properties), its logger, its global directory and remote JDBC connections.
 */
package psdi.iface.mic;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class MicUtil
{
	public static final MXLogger INTEGRATIONLOGGER = MXLoggerFactory.getLogger("maximo.integration");

	public static String getProperty(String name)
	{
		try
		{
			return MXServer.getMXServer().getProperty(name);
		}
		catch (RemoteException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** The delimiter of flat files (property mxe.int.textdelimiter, default a comma). */
	public static String getMeaTextDelimiter()
	{
		String value = getProperty("mxe.int.textdelimiter");
		return value == null || value.isEmpty() ? "," : value;
	}

	/** The text qualifier of flat files (property mxe.int.textqualifier, default a double quote). */
	public static String getMeaTextQualifier()
	{
		String value = getProperty("mxe.int.textqualifier");
		return value == null || value.isEmpty() ? "\"" : value;
	}

	public static int getIntegerProperty(String name, int defaultValue)
	{
		String value = getProperty(name);
		return value == null || value.trim().isEmpty() ? defaultValue : Integer.parseInt(value.trim());
	}

	public static boolean getBooleanProperty(String name, boolean defaultValue) throws MXApplicationException
	{
		String value = getProperty(name);
		if (value == null || value.trim().isEmpty())
			return defaultValue;
		return MXFormat.stringToBoolean(value);
	}

	/** The integration framework's global directory (property mxe.int.globaldir). */
	public static String getDefaultDirectory() throws MXException
	{
		String dir = getProperty("mxe.int.globaldir");
		if (dir == null || dir.trim().isEmpty())
			throw new MXApplicationException("iface", "noglobaldir");
		return dir;
	}

	/** The global directory (mxe.int.globaldir), or null when it is not set. */
	public static String getMeaGlobalDir()
	{
		return getProperty("mxe.int.globaldir");
	}

	/** The internal value of a synonym domain's value. */
	public static String getInternalValueList(String domain, String value) throws MXException, RemoteException
	{
		return psdi.server.MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString(domain, value);
	}

	/** The system's value of the variable (MAXVARS). */
	public static String getMaxVar(String name) throws MXException, RemoteException
	{
		return ((psdi.server.MaxVarServiceRemote) psdi.server.MXServer.getMXServer().lookup("MAXVARS")).getString(name, "");
	}

	/** The table (entity) of the object. */
	public static String getEntityName(String objectName) throws RemoteException
	{
		return MXServer.getMXServer().getMaximoDD().getMboSetInfo(objectName).getEntityName();
	}

	/** The key attributes of the object (its metadata's key). */
	public static String[] getKeyArray(String objectName) throws RemoteException
	{
		psdi.mbo.MboSetInfo info = psdi.server.MXServer.getMXServer().getMaximoDD().getMboSetInfo(objectName);
		return info == null ? new String[0] : info.getKeyAttributes();
	}

	/** Whether the text is a condition expression rather than the number of a CONDITION row (one word). */
	public static boolean isCondExpression(String condition)
	{
		return !condition.trim().matches("[\\w.]+");
	}

	/** Whether the condition expression holds for the record (the PARSER service). */
	public static boolean parseCondition(String condition, psdi.mbo.MboRemote mbo) throws MXException, RemoteException
	{
		return ((psdi.common.parse.ParserServiceRemote) MXServer.getMXServer().lookup("PARSER")).getBoolean(condition, mbo);
	}

	public static Connection getRemoteConnection(String driver, String url, String user, String password)
			throws MXException
	{
		try
		{
			if (driver != null)
				Class.forName(driver);
			return DriverManager.getConnection(url, user, password);
		}
		catch (ClassNotFoundException | SQLException e)
		{
			throw new MXSystemException("iface", "remoteconnection", new Object[] { url }, e);
		}
	}
}
