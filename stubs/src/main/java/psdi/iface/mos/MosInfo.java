/*
 * Stand-in for the maintenance host's object structure: its objects (the first is the primary
 * one), whether it may be sent as a flat file, and its settings of MAXINTOBJECT (USEWITH, AUTHAPP,
 * APP, DEFCLASS, QUERYONLY).
 */
package psdi.iface.mos;

import java.util.List;

public class MosInfo
{
	private final String name;
	private final List<MosDetailInfo> details;
	private final boolean flatSupported;
	private final boolean aliasConflict;

	public MosInfo(String name, List<MosDetailInfo> details, boolean flatSupported, boolean aliasConflict)
	{
		this.name = name;
		this.details = details;
		this.flatSupported = flatSupported;
		this.aliasConflict = aliasConflict;
	}

	public String getIntObjectName()
	{
		return name;
	}

	public MosDetailInfo getPrimaryMosDetailInfo()
	{
		return details.get(0);
	}

	public boolean isFlatSupported()
	{
		return flatSupported;
	}

	/** What the structure is used with (MAXINTOBJECT.USEWITH: INTEGRATION, OSLC, ...). */
	public String getUseWithApp() throws psdi.util.MXException, java.rmi.RemoteException
	{
		psdi.server.MXServer server = psdi.server.MXServer.getMXServer();
		try (java.sql.PreparedStatement s = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey())
				.prepareStatement("select usewith from maxintobject where intobjectname = ?"))
		{
			s.setString(1, name);
			try (java.sql.ResultSet rs = s.executeQuery())
			{
				return rs.next() ? rs.getString(1) : null;
			}
		}
		catch (java.sql.SQLException e)
		{
			throw new psdi.util.MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
		}
	}

	/** The structure's objects, the primary one first. */
	public List<MosDetailInfo> getMosDetails()
	{
		return details;
	}

	/** The structure's object of that name or path, or null. */
	public MosDetailInfo getMosDetailInfo(String objectName)
	{
		for (MosDetailInfo d : details)
			if (d.getObjectName().equalsIgnoreCase(objectName) || d.getObjectPath().equalsIgnoreCase(objectName))
				return d;
		return null;
	}

	/** The application whose security the structure takes (MAXINTOBJECT.AUTHAPP), or null. */
	public String getAuthApp() throws psdi.util.MXException, java.rmi.RemoteException
	{
		psdi.server.MXServer server = psdi.server.MXServer.getMXServer();
		try (java.sql.PreparedStatement s = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey())
				.prepareStatement("select authapp from maxintobject where intobjectname = ?"))
		{
			s.setString(1, name);
			try (java.sql.ResultSet rs = s.executeQuery())
			{
				return rs.next() ? rs.getString(1) : null;
			}
		}
		catch (java.sql.SQLException e)
		{
			throw new psdi.util.MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
		}
	}

	/** The application of the structure (MAXINTOBJECT.APP), or null. */
	public String getApp() throws psdi.util.MXException, java.rmi.RemoteException
	{
		return setting("app");
	}

	/** The class whose methods are the structure's query methods (MAXINTOBJECT.DEFCLASS), or null. */
	public String getDefClass() throws psdi.util.MXException, java.rmi.RemoteException
	{
		return setting("defclass");
	}

	/** Whether the structure only queries (MAXINTOBJECT.QUERYONLY). */
	public boolean isQueryOnly() throws psdi.util.MXException, java.rmi.RemoteException
	{
		return "1".equals(setting("queryonly"));
	}

	private String setting(String column) throws psdi.util.MXException, java.rmi.RemoteException
	{
		psdi.server.MXServer server = psdi.server.MXServer.getMXServer();
		try (java.sql.PreparedStatement s = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey())
				.prepareStatement("select " + column + " from maxintobject where intobjectname = ?"))
		{
			s.setString(1, name);
			try (java.sql.ResultSet rs = s.executeQuery())
			{
				return rs.next() ? rs.getString(1) : null;
			}
		}
		catch (java.sql.SQLException e)
		{
			throw new psdi.util.MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
		}
	}

	/** Whether an object of the structure is the primary object again (a hierarchy). */
	public boolean isSelfReferencing()
	{
		for (MosDetailInfo d : details.subList(1, details.size()))
			if (d.getObjectName().equalsIgnoreCase(details.get(0).getObjectName()))
				return true;
		return false;
	}

	public boolean hasAliasConflict()
	{
		return aliasConflict;
	}

	/** The structure's objects, the primary one first. */
	public List<MosDetailInfo> getMosDetailList()
	{
		return details;
	}

	/** The attributes of the primary object's key columns, by name. */
	public List<psdi.mbo.MboValueInfo> getSortedKeyList() throws java.rmi.RemoteException
	{
		MosDetailInfo primary = getPrimaryMosDetailInfo();
		psdi.mbo.MboSetInfo setInfo = psdi.server.MXServer.getMXServer().getMaximoDD().getMboSetInfo(primary.getObjectName());
		List<psdi.mbo.MboValueInfo> keys = new java.util.ArrayList<psdi.mbo.MboValueInfo>();
		for (String column : primary.getKeyColumns())
			keys.add(setInfo.getMboValueInfo(column));
		keys.sort(java.util.Comparator.comparing(psdi.mbo.MboValueInfo::getAttributeName));
		return keys;
	}
}
