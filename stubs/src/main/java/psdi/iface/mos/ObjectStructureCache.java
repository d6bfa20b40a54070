/*
 * Stand-in for the maintenance host's object structure cache: reads an object structure on each
 * call from MAXINTOBJECT (INTOBJECTNAME, FLATSUPPORTED, ALIASCONFLICT) and its objects from
 * MAXINTOBJDETAIL (INTOBJECTNAME, OBJECTNAME, OBJECTORDER, PARENTOBJNAME, RELATION, and the
 * stand-in's KEYCOLUMNS: the comma-separated columns that find an existing record).
 */
package psdi.iface.mos;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class ObjectStructureCache
{
	private static final ObjectStructureCache instance = new ObjectStructureCache();

	public static ObjectStructureCache getInstance()
	{
		return instance;
	}

	/** Every object structure by name. */
	public java.util.Map<String, MosInfo> getAllMos() throws MXException
	{
		java.util.Map<String, MosInfo> all = new java.util.TreeMap<String, MosInfo>();
		try
		{
			MXServer server = MXServer.getMXServer();
			Connection con = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey());
			try (PreparedStatement s = con.prepareStatement("select intobjectname from maxintobject"); ResultSet rs = s.executeQuery())
			{
				while (rs.next())
					all.put(rs.getString(1), null);
			}
		}
		catch (java.sql.SQLException | java.rmi.RemoteException e)
		{
			throw new psdi.util.MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
		}
		for (String name : all.keySet())
			all.put(name, getMosInfo(name));
		return all;
	}

	/** Null for an unknown object structure. */
	public MosInfo getMosInfo(String name) throws MXException
	{
		try
		{
			MXServer server = MXServer.getMXServer();
			Connection con = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey());
			boolean flat;
			boolean conflict;
			try (PreparedStatement s = con.prepareStatement(
					"select flatsupported, aliasconflict from maxintobject where intobjectname = ?"))
			{
				s.setString(1, name);
				try (ResultSet rs = s.executeQuery())
				{
					if (!rs.next())
						return null;
					flat = rs.getInt(1) != 0;
					conflict = rs.getInt(2) != 0;
				}
			}
			List<MosDetailInfo> details = new ArrayList<MosDetailInfo>();
			try (PreparedStatement s = con.prepareStatement(
					"select objectname, keycolumns, parentobjname, relation from maxintobjdetail where intobjectname = ? order by objectorder"))
			{
				s.setString(1, name);
				try (ResultSet rs = s.executeQuery())
				{
					while (rs.next())
					{
						MosDetailInfo d = new MosDetailInfo(rs.getString(1),
								rs.getString(2) == null ? new String[0] : rs.getString(2).split("\\s*,\\s*"));
						MosDetailInfo parent = null;
						for (MosDetailInfo p : details)
							if (p.getObjectName().equalsIgnoreCase(rs.getString(3)))
								parent = p;
						d.place(parent, rs.getString(4), details.size() + 1);
						details.add(d);
					}
				}
			}
			return new MosInfo(name, details, flat, conflict);
		}
		catch (SQLException | RemoteException e)
		{
			throw new MXSystemException("system", "sql", e);
		}
	}
}
