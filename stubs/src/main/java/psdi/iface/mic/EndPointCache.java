/*
 * Stand-in for the maintenance host's endpoint cache: reads the endpoint (MAXENDPOINT: ENDPOINTNAME,
 * HANDLERNAME) and its properties (MAXENDPOINTDTL: ENDPOINTNAME, PROPERTY, VALUE) on each call.
 */
package psdi.iface.mic;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class EndPointCache
{
	private static final EndPointCache instance = new EndPointCache();

	public static EndPointCache getInstance()
	{
		return instance;
	}

	/** Null for an unknown endpoint. */
	public MaxEndPointInfo getEndPointInfo(String endPointName) throws MXException
	{
		try
		{
			MXServer server = MXServer.getMXServer();
			UserInfo user = server.getSystemUserInfo();
			Connection con = server.getDBManager().getConnection(user.getConnectionKey());
			String handler;
			try (PreparedStatement s = con.prepareStatement("select handlername from maxendpoint where endpointname = ?"))
			{
				s.setString(1, endPointName);
				try (ResultSet rs = s.executeQuery())
				{
					if (!rs.next())
						return null;
					handler = rs.getString(1);
				}
			}
			Map<String, MaxEndPointPropInfo> props = new HashMap<String, MaxEndPointPropInfo>();
			try (PreparedStatement s = con.prepareStatement("select property, value from maxendpointdtl where endpointname = ?"))
			{
				s.setString(1, endPointName);
				try (ResultSet rs = s.executeQuery())
				{
					while (rs.next())
						props.put(rs.getString(1), new MaxEndPointPropInfo(rs.getString(1), rs.getString(2)));
				}
			}
			return new MaxEndPointInfo(endPointName, handler, props);
		}
		catch (SQLException | RemoteException e)
		{
			throw new MXSystemException("system", "sql", e);
		}
	}

	public Map<String, MaxEndPointPropInfo> getEndPointProperties(String endPointName) throws MXException
	{
		MaxEndPointInfo info = getEndPointInfo(endPointName);
		return info == null ? null : info.getEndPointProperties();
	}
}
