/*
 * Stand-in for the maintenance host's synonym-domain translator: maps the host's internal values
 * (MAXVALUE) of a synonym domain to the values a site uses (VALUE) and back, from the
 * SYNONYMDOMAIN table (DOMAINID, MAXVALUE, VALUE, DEFAULTS, SITEID, ORGID). A value that no row of
 * the domain holds stands for itself, as in a domain whose values are the internal ones.
 */
package psdi.mbo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class Translate implements Translator
{
	Translate()
	{
	}

	/** Whether SYNONYMDOMAIN holds values of the domain. */
	static boolean isSynonymDomain(String domain)
	{
		try
		{
			DBManager dbm = MaximoDD.server().getDBManager();
			Connection con = dbm.getConnection(dbm.getSystemConnectionKey());
			try (PreparedStatement s = con.prepareStatement("select 1 from synonymdomain where domainid = ?"))
			{
				s.setString(1, domain.toUpperCase());
				try (ResultSet rs = s.executeQuery())
				{
					return rs.next();
				}
			}
		}
		catch (SQLException | MXException e)
		{
			return false;
		}
	}

	/** Whether a row of the domain has the value (a site's value): any value while the domain has no rows. */
	boolean isValue(String domain, String value) throws MXException
	{
		return !isSynonymDomain(domain) || !select("value", "value", domain, new String[] { value }).isEmpty();
	}

	private List<String> select(String column, String keyColumn, String domain, String[] keys) throws MXException
	{
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < keys.length; i++)
			marks.append(i == 0 ? "?" : ", ?");
		DBManager dbm = MaximoDD.server().getDBManager();
		Connection con = dbm.getConnection(dbm.getSystemConnectionKey());
		try (PreparedStatement s = con.prepareStatement("select " + column + " from synonymdomain where domainid = ? and "
				+ keyColumn + " in (" + marks + ") order by defaults desc, " + column))
		{
			s.setString(1, domain.toUpperCase());
			for (int i = 0; i < keys.length; i++)
				s.setString(i + 2, keys[i]);
			List<String> values = new ArrayList<String>();
			try (ResultSet rs = s.executeQuery())
			{
				while (rs.next())
					values.add(rs.getString(1));
			}
			return values;
		}
		catch (SQLException e)
		{
			throw new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
		}
	}

	public String toExternalDefaultValue(String domain, String internal) throws MXException
	{
		List<String> values = select("value", "maxvalue", domain, new String[] { internal });
		return values.isEmpty() ? internal : values.get(0);
	}

	public String toExternalDefaultValue(String domain, String internal, MboRemote mbo) throws MXException
	{
		return toExternalDefaultValue(domain, internal);
	}

	public String toExternalDefaultValue(String domain, String internal, String siteId, String orgId)
			throws MXException
	{
		return toExternalDefaultValue(domain, internal);
	}

	public String toInternalString(String domain, String external) throws MXException
	{
		List<String> values = select("maxvalue", "value", domain, new String[] { external });
		return values.isEmpty() ? external : values.get(0);
	}

	public String toInternalString(String domain, String external, MboRemote mbo) throws MXException
	{
		return toInternalString(domain, external);
	}

	public String toInternalString(String domain, String external, String siteId, String orgId)
			throws MXException
	{
		return toInternalString(domain, external);
	}

	/** Every value of the internal values, quoted and joined with commas, for an "in (...)" clause. */
	public String toExternalList(String domain, String[] internals) throws MXException
	{
		List<String> values = new ArrayList<String>();
		for (String internal : internals)
		{
			List<String> found = select("value", "maxvalue", domain, new String[] { internal });
			values.addAll(found.isEmpty() ? List.of(internal) : found);
		}
		StringBuilder list = new StringBuilder();
		for (String v : values)
			list.append(list.length() == 0 ? "" : ",").append(SqlFormat.quote(v));
		return list.toString();
	}

	public String toExternalList(String domain, String internal) throws MXException
	{
		return toExternalList(domain, new String[] { internal });
	}

	public String toExternalList(String domain, String internal, MboRemote mbo) throws MXException
	{
		return toExternalList(domain, new String[] { internal });
	}

	public String toExternalList(String domain, String[] internals, MboRemote mbo) throws MXException
	{
		return toExternalList(domain, internals);
	}

	/** Every external value of the internal value in the domain (the value itself when it has none). */
	public String[] getExternalValues(String domain, String internal, String siteId, String orgId) throws MXException
	{
		List<String> values = select("value", "maxvalue", domain, new String[] { internal });
		return values.isEmpty() ? new String[] { internal } : values.toArray(new String[0]);
	}

	public String[] getExternalValues(String domain, String internal, MboRemote mbo) throws MXException
	{
		return getExternalValues(domain, internal, null, null);
	}
}
