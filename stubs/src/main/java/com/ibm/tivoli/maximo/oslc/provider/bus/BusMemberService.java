/*
 * Stand-in for the maintenance host's bus member service (BUSMEMBER): this server, the only member
 * ("thisserver"). A path members/<member>/<resource>[/<more>] is served by the handler class that
 * the BUSRESOURCE row of the resource names (RESOURCENAME, HANDLERCLASS; PARENTNAME for the
 * resources listed under another).
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.ibm.tivoli.maximo.oslc.OslcUtils;

import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class BusMemberService extends AppService implements BusMemberServiceRemote
{
	public BusMemberService(MXServer server) throws RemoteException
	{
		super(server);
	}

	public String getMemberId()
	{
		return "thisserver";
	}

	/** The URI of a path of this member's resources. */
	public String createURI(String path) throws RemoteException
	{
		return OslcUtils.getOslcWebAppURL() + "members/" + getMemberId() + "/" + path;
	}

	public static String stackTraceToString(StackTraceElement[] trace)
	{
		StringBuilder sb = new StringBuilder();
		for (StackTraceElement e : trace)
			sb.append(e).append('\n');
		return sb.toString();
	}

	private BusResourceInfo resourceInfo(String name) throws MXException, RemoteException
	{
		Connection con = getMXServer().getDBManager().getConnection(getMXServer().getSystemUserInfo().getConnectionKey());
		try (PreparedStatement s = con.prepareStatement("select handlerclass from busresource where resourcename = ?");
				PreparedStatement c = con.prepareStatement("select resourcename from busresource where parentname = ?"))
		{
			s.setString(1, name.toUpperCase());
			String handler = null;
			try (ResultSet rs = s.executeQuery())
			{
				if (rs.next())
					handler = rs.getString(1);
			}
			if (handler == null)
				return null;
			c.setString(1, name.toUpperCase());
			List<String> children = new ArrayList<String>();
			try (ResultSet rs = c.executeQuery())
			{
				while (rs.next())
					children.add(rs.getString(1).toLowerCase());
			}
			return new BusResourceInfo(name, handler, children);
		}
		catch (SQLException e)
		{
			throw new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
		}
	}

	/**
	 * The resource of the path (members/<member>/<resource>[/<id>]...): its last resource's handler
	 * makes it; a segment after that resource names one member of it (a request that is not the
	 * resource's root).
	 */
	public BusResource getResourceInfo(List<String> path, BusRequest request) throws RemoteException, MXException
	{
		if (path.size() < 3)
			throw new MXApplicationException("oslc", "invalidbuspath", new Object[] { String.join("/", path) });
		int last = path.size() - 1;
		BusResourceInfo info = resourceInfo(path.get(last));
		if (info == null && path.size() > 3)
			info = resourceInfo(path.get(--last));
		if (info == null)
			throw new MXApplicationException("oslc", "invalidbuspath", new Object[] { String.join("/", path) });
		String uri = createURI(String.join("/", path.subList(2, last + 1)));
		try
		{
			BaseResourceHandler handler = (BaseResourceHandler) Class.forName(info.getHandlerClass())
					.getConstructor(BusResourceInfo.class, String.class).newInstance(info, uri);
			ResourceContext context = new ResourceContext(path.subList(2, path.size()), null);
			context.setRootRequest(last == path.size() - 1);
			return handler.handleRequest(context, request);
		}
		catch (ReflectiveOperationException e)
		{
			throw new MXSystemException("system", "classnotfound", new Object[] { info.getHandlerClass() }, e);
		}
	}
}
