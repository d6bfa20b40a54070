/*
 * Stand-in for the maintenance host's data dictionary, and the registry of the host stand-in.
 *
 * At start the stand-in reads every classpath resource named host/objects.txt (stubs' own, and any
 * that a module's main or test resources add) and creates one H2 table per persistent object; as a
 * customer's host (-Dhost.customer=NAME) it then reads host/NAME/objects.txt, whose declarations win;
 * a multi-tenant host (-Dhost.multitenant=true) reads host/multitenant/objects.txt before that.
 * MaximoDD.load(...) reads more of the same at run time. The format, one entry a line, '#' starts
 * a comment:
 *
 *   object NAME [MboSetClass or Mbo class] [table=T] [uid=ATTR] [service=S] [like=OBJECT] [siteorgtype=N]
 *              [nonpersistent]
 *     attr NAME TYPE [LENGTH[.SCALE]] [required] [key] [nonpersistent] [class=FieldClass]
 *                    [default=VALUE] [autokey=NAME] [domain=DOMAINID] [title=TITLE]
 *                    [searchtype=WILDCARD|EXACT|TEXT|NONE] (how it is searched; else by its type)
 *     rel NAME CHILDOBJECT where clause (the rest of the line; :attr binds the parent's value)
 *   extend NAME                   (more attr and rel lines for an object defined anywhere, e.g. a
 *                                  customer's fields of a standard object; applied once every
 *                                  host/objects.txt is read; an attribute declared already stays)
 *   service NAME Class            (MXServer.lookup(NAME); the class takes an MXServer or nothing)
 *   property NAME VALUE           (MXServer.getProperty)
 *   row NAME ATTR=VALUE ...       (a record that the host itself holds, added at start unless a
 *                                  record with these values is there; values without spaces)
 *   cache Class                   (a cache that the server loads at start: the class is initialised,
 *                                  and a per-tenant cache it registers loads its unit)
 *   sql STATEMENT                 (a statement run on the database once the tables are made: a
 *                                  sequence or view that the host's database holds)
 *
 * TYPE is a MaxType name (ALN, UPPER, LOWER, DATE, DATETIME, TIME, INTEGER, SMALLINT, FLOAT,
 * DECIMAL, DURATION, AMOUNT, YORN, GL, LONGALN, CRYPTO, CRYPTOX, CLOB, BLOB, BIGINT). The MboSet
 * class defaults to psdi.mbo.custapp.CustomMboSet, the table to the object's name, the unique id
 * column to NAMEID (added as a BIGINT). like= copies an earlier object's attributes and
 * relationships, and its set class (a record class named with like= is made by that set). siteorgtype (getSiteOrgType) defaults to 1 (site) with a SITEID, 2 (organisation)
 * with an ORGID, else 0 (system); 9 is system, organisation or site. Defaults: a literal, or &AUTOKEY& (next number of the AUTOKEY row named autokey=, else after the
 * attribute, of the record's site, else its organisation, else of neither), &SYSDATE&, &USERNAME&, &PERSONID&. An object or attribute named again is replaced
 * (an attribute that its object had before, named again without class=, keeps its field class).
 */
package psdi.mbo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.rmi.RemoteException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.util.MXSystemException;

public class MaximoDD implements Serializable
{
	public static final String RESOURCE = "host/objects.txt";

	private final Map<String, MboSetInfo> objects = new LinkedHashMap<String, MboSetInfo>();
	private final Map<String, String> services = new LinkedHashMap<String, String>();
	private final Map<String, String> properties = new LinkedHashMap<String, String>();
	private final java.util.List<String> caches = new java.util.ArrayList<String>();
	private final Translate translator = new Translate();
	private transient Connection connection;
	private final java.util.List<String> extensions = new java.util.ArrayList<String>();
	private final java.util.List<String[]> rows = new java.util.ArrayList<String[]>();
	private final java.util.List<String> statements = new java.util.ArrayList<String>();
	/** Attributes declared again with another column type, whose columns change when their table is next made. */
	private final java.util.Set<MboValueInfo> retyped = new java.util.HashSet<MboValueInfo>();
	/** The object as it stood before the object or extend block being read: an attribute it declares again without a class keeps its class. */
	private MboSetInfo before;
	private boolean started;

	/** Reads every host/objects.txt on the classpath and creates the tables on the connection. */
	public MaximoDD(Connection connection) throws MXException
	{
		this.connection = connection;
		try (Statement s = connection.createStatement())
		{
			s.execute("create sequence if not exists maxseq start with 1");
			// DAY_DATE: a column that a metadata's sql line gives it holds the day and reads back as
			// java.sql.Date, as a customer's Oracle driver gave it (H2's Oracle mode reads the name DATE as
			// TIMESTAMP(0))
			if (MXServer.dbPlatform() != 2)
			{
				s.execute("set mode regular");
				s.execute("create domain if not exists DAY_DATE as date");
				s.execute("set mode oracle");
			}
			Enumeration<URL> resources = MaximoDD.class.getClassLoader().getResources(RESOURCE);
			while (resources.hasMoreElements())
			{
				URL url = resources.nextElement();
				try (InputStream in = url.openStream())
				{
					load(in, url.toString());
				}
			}
			// a multi-tenant host: the objects of its tenants
			if (MXServer.isMTEnabled())
				try (InputStream in = MaximoDD.class.getClassLoader().getResourceAsStream("host/multitenant/objects.txt"))
				{
					load(in, "host/multitenant/objects.txt");
				}
			// a customer's host: its metadata comes last, and what it declares again wins
			String customer = System.getProperty("host.customer");
			if (customer != null && !customer.isEmpty())
			{
				extend(false);
				URL url = MaximoDD.class.getClassLoader().getResource("host/" + customer.toLowerCase() + "/objects.txt");
				if (url != null)
					try (InputStream in = url.openStream())
					{
						load(in, url.toString());
					}
				extend(true);
			}
			started = true;
			extend(false);
			describeAttributes();
			addRows();
		}
		catch (IOException | SQLException e)
		{
			throw new MXSystemException("system", "major", e);
		}
	}

	/** A new set of the object, of its MboSet class, served by the service given. */
	public MboSetRemote createMboSet(String objectName, MboServerInterface server, UserInfo userInfo)
			throws MXException, RemoteException
	{
		return createSet(objectName, server, userInfo, null, null, null);
	}

	/** A related set of the owner record: the where clause is bound from the owner. */
	MboSet createRelatedSet(Mbo owner, String name, String objectName, String where) throws MXException
	{
		MboSetInfo info = getMboSetInfo(objectName);
		MboServerInterface server = info == null || info.serviceName == null ? owner.getMboServer()
				: (MboServerInterface) server().lookup(info.serviceName);
		try
		{
			return createSet(objectName, server, owner.userInfo(), owner, name, where);
		}
		catch (RemoteException e)
		{
			throw new MXSystemException("system", "remoteexception", e);
		}
	}

	private MboSet createSet(String objectName, MboServerInterface server, UserInfo userInfo, Mbo owner, String name,
			String where) throws MXException, RemoteException
	{
		MboSetInfo info = getMboSetInfo(objectName);
		if (info == null)
			throw new MXApplicationException("system", "unknownobject", new Object[] { objectName });
		try
		{
			Class<?> c = Class.forName(info.mboSetClass);
			// a record class for an object declared like= another: the other's set, making records of that class
			Class<?> like = Mbo.class.isAssignableFrom(c) && info.likeSetClass != null ? Class.forName(info.likeSetClass) : null;
			MboSet set = like != null && MboSet.class.isAssignableFrom(like) && like != psdi.mbo.custapp.CustomMboSet.class
					? (MboSet) like.getConstructor(MboServerInterface.class).newInstance(server)
					: Mbo.class.isAssignableFrom(c) ? new MboClassSet(server, c)
					: (MboSet) c.getConstructor(MboServerInterface.class).newInstance(server);
			if (like != null && !(set instanceof MboClassSet))
				set.recordClass = c;
			set.setUp(info, userInfo, owner, name, where);
			// a related set is told its owner, as a set class that keeps its owner's kind expects
			if (owner != null)
				set.setOwner(owner);
			set.init();
			return set;
		}
		catch (InvocationTargetException e)
		{
			if (e.getCause() instanceof MXException)
				throw (MXException) e.getCause();
			throw new MXSystemException("system", "classnotfound", new Object[] { info.mboSetClass }, e.getCause());
		}
		catch (ReflectiveOperationException e)
		{
			throw new MXSystemException("system", "classnotfound", new Object[] { info.mboSetClass }, e);
		}
	}

	/** SITE, ORG or SYSTEM: the level of the MAXVARS rows of the variable. */
	String maxVarLevel(String varName) throws MXException
	{
		try (PreparedStatement s = connection.prepareStatement(
				"select max(siteid), max(orgid) from maxvars where varname = ?"))
		{
			s.setString(1, varName.toUpperCase());
			try (ResultSet rs = s.executeQuery())
			{
				rs.next();
				return rs.getString(1) != null ? "SITE" : rs.getString(2) != null ? "ORG" : "SYSTEM";
			}
		}
		catch (SQLException e)
		{
			throw new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
		}
	}

	/** The organisation of a site (the SITE object's ORGID), or null. */
	public String getOrgId(String siteId)
	{
		try (PreparedStatement s = connection.prepareStatement("select orgid from site where siteid = ?"))
		{
			s.setString(1, siteId);
			try (ResultSet rs = s.executeQuery())
			{
				return rs.next() ? rs.getString(1) : null;
			}
		}
		catch (SQLException e)
		{
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/** The organisation's account segments (GLCONFIGURE) by GLORDER: their names (GLACCOUNTFIELD). */
	public java.util.Map<Integer, String> getGLConfigure(String orgId)
	{
		java.util.Map<Integer, String> segments = new java.util.TreeMap<Integer, String>();
		try (PreparedStatement s = connection.prepareStatement("select glorder, glaccountfield from glconfigure where orgid = ?"))
		{
			s.setString(1, orgId);
			try (ResultSet rs = s.executeQuery())
			{
				while (rs.next())
					segments.put(rs.getInt(1), rs.getString(2));
			}
		}
		catch (SQLException e)
		{
			throw new IllegalStateException(e.getMessage(), e);
		}
		return segments;
	}

	/** A new unique id of a record. */
	long nextUniqueId() throws MXException
	{
		return ((Number) query("select next value for maxseq")).longValue();
	}

	/** The value that the attribute's default gives a new record. */
	String defaultValue(Mbo mbo, MboValueInfo mvi) throws MXException, RemoteException
	{
		String dflt = mvi.getDefaultValue();
		switch (dflt.toUpperCase())
		{
			case "&AUTOKEY&":
				return autoKey(mbo, mvi);
			case "&SYSDATE&":
				return MXFormat.dateTimeToString(server().getDate(), null);
			case "&USERNAME&":
				return mbo.userInfo().getUserName();
			case "&PERSONID&":
				return mbo.userInfo().getPersonId();
			default:
				return dflt;
		}
	}

	/**
	 * The next number of the attribute's AUTOKEY row, with its prefix: the row of the record's site,
	 * else of its organisation, else the one of neither (made with seed 1000 on first use).
	 */
	synchronized String autoKey(Mbo mbo, MboValueInfo mvi) throws MXException
	{
		String name = mvi.autoKeyName != null ? mvi.autoKeyName : mvi.getAttributeName();
		String[] siteOrg = mbo == null ? new String[2] : siteOrg(mbo);
		try (PreparedStatement s = connection.prepareStatement("select seed, prefix, autokeyid from autokey where autokeyname = ?"
				+ " and (siteid = ? or siteid is null) and (orgid = ? or orgid is null)"
				+ " order by case when siteid is null then 1 else 0 end, case when orgid is null then 1 else 0 end"))
		{
			s.setString(1, name);
			s.setString(2, siteOrg[0]);
			s.setString(3, siteOrg[1]);
			long seed = 1000;
			String prefix = null;
			try (ResultSet rs = s.executeQuery())
			{
				if (rs.next())
				{
					seed = rs.getLong(1);
					prefix = rs.getString(2);
					try (PreparedStatement u = connection.prepareStatement("update autokey set seed = seed + 1 where autokeyid = ?"))
					{
						u.setLong(1, rs.getLong(3));
						u.executeUpdate();
					}
				}
				else
					update("insert into autokey (autokeyid, autokeyname, seed) values (next value for maxseq, ?, 1001)", name);
			}
			return (prefix == null ? "" : prefix) + seed;
		}
		catch (SQLException e)
		{
			throw new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
		}
	}

	/** The record's SITEID and ORGID, null where it has none. */
	private static String[] siteOrg(Mbo mbo) throws MXException
	{
		String[] siteOrg = new String[2];
		String[] names = { "SITEID", "ORGID" };
		for (int i = 0; i < 2; i++)
			if (mbo.getMboSetInfo().getMboValueInfo(names[i]) != null && !mbo.getMboValue(names[i]).isNull())
				siteOrg[i] = mbo.getMboValue(names[i]).getString();
		return siteOrg;
	}

	private void update(String sql, String name) throws SQLException
	{
		try (PreparedStatement s = connection.prepareStatement(sql))
		{
			s.setString(1, name);
			s.executeUpdate();
		}
	}

	private Object query(String sql) throws MXException
	{
		try (Statement s = connection.createStatement(); ResultSet rs = s.executeQuery(sql))
		{
			rs.next();
			return rs.getObject(1);
		}
		catch (SQLException e)
		{
			throw new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
		}
	}

	/** The running host stand-in (getMXServer declares a RemoteException that it never throws). */
	static MXServer server()
	{
		try
		{
			return MXServer.getMXServer();
		}
		catch (RemoteException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public MboSetInfo getMboSetInfo(String objectName)
	{
		return objectName == null ? null : objects.get(objectName.toUpperCase());
	}

	public java.util.Iterator<MboSetInfo> getMboSetsInfo()
	{
		return objects.values().iterator();
	}

	/** A domain that an attribute of the metadata names, or null. */
	public DomainInfo getDomainInfo(String domainId)
	{
		for (MboSetInfo info : objects.values())
			for (MboValueInfo mvi : info.attributes.values())
				if (domainId.equalsIgnoreCase(mvi.getDomainId()))
					return mvi.getDomainInfo();
		return null;
	}

	public Translate getTranslator()
	{
		return translator;
	}

	/** The classes of the caches that the server loads at start. */
	public java.util.List<String> getCaches()
	{
		return caches;
	}

	public Map<String, String> getServices()
	{
		return services;
	}

	public Map<String, String> getProperties()
	{
		return properties;
	}

	/** The object's relationships by name (none for an unknown object). */
	public Map<String, RelationInfo> getRelationships(String objectName)
	{
		MboSetInfo info = objects.get(objectName.toUpperCase());
		return info == null ? new java.util.HashMap<String, RelationInfo>() : new LinkedHashMap<String, RelationInfo>(info.relations);
	}

	/** Reads again what the database configuration defined: each object of MAXOBJECTCFG, then the relationships. */
	public void reload() throws MXException
	{
		for (String name : configured("select objectname from maxobjectcfg", null))
			reload("OBJECT:" + name);
		reload("RELATIONS");
	}

	/**
	 * Reads again what the database configuration defined, when the metadata declares its tables:
	 * "OBJECT:name" an object of MAXOBJECTCFG (CLASSNAME, PERSISTENT; without a class, an object of a
	 * JSON resource type, RESOURCETYPE, is a REST record set) with its attributes of
	 * MAXATTRIBUTECFG (ATTRIBUTENAME, MAXTYPE, LENGTH, SCALE, REQUIRED), "RELATIONS" the
	 * relationships of MAXRELATIONSHIP (NAME, PARENT, CHILD, WHERECLAUSE). Domains are not
	 * validated: "DOMAIN:name" reads nothing.
	 */
	public void reload(String key) throws MXException
	{
		StringBuilder text = new StringBuilder();
		if (key.startsWith("OBJECT:"))
		{
			String name = key.substring(7).toUpperCase();
			for (String line : configured("select objectname, coalesce(classname, case when resourcetype is not null then "
					+ "'com.ibm.tivoli.maximo.fdmbo.RESTMboSet' end), persistent from maxobjectcfg where objectname = ?", name))
				text.append(line).append('\n');
			for (String line : configured("select attributename, maxtype, length, scale, required from maxattributecfg where objectname = ?", name))
				text.append(line).append('\n');
		}
		else if (key.equals("RELATIONS"))
			for (String line : configured("select parent, name, child, whereclause from maxrelationship", null))
				text.append(line).append('\n');
		if (text.length() > 0)
			load(new java.io.ByteArrayInputStream(text.toString().getBytes(StandardCharsets.UTF_8)), key);
	}

	/** The metadata lines of the configuration rows (none when the metadata does not declare the table). */
	private java.util.List<String> configured(String sql, String name) throws MXException
	{
		java.util.List<String> lines = new java.util.ArrayList<String>();
		String table = sql.substring(sql.indexOf(" from ") + 6).split(" ")[0].toUpperCase();
		if (!objects.containsKey(table))
			return lines;
		try (PreparedStatement s = connection.prepareStatement(sql))
		{
			if (name != null)
				s.setString(1, name);
			try (java.sql.ResultSet rs = s.executeQuery())
			{
				while (rs.next())
				{
					if (table.equals("MAXOBJECTCFG") && name == null)
						lines.add(rs.getString(1));
					else if (table.equals("MAXOBJECTCFG"))
						lines.add("object " + rs.getString(1) + (rs.getString(2) == null ? "" : " " + rs.getString(2))
								+ (rs.getInt(3) == 0 ? " nonpersistent" : ""));
					else if (table.equals("MAXATTRIBUTECFG"))
						lines.add("  attr " + rs.getString(1) + " " + rs.getString(2) + (rs.getInt(3) > 0 ? " " + rs.getInt(3)
								+ (rs.getInt(4) > 0 ? "." + rs.getInt(4) : "") : "") + (rs.getInt(5) != 0 ? " required" : ""));
					else
						lines.add("extend " + rs.getString(1) + "\n  rel " + rs.getString(2) + " " + rs.getString(3) + " "
								+ (rs.getString(4) == null ? "" : rs.getString(4)));
				}
			}
		}
		catch (SQLException e)
		{
			throw new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
		}
		return lines;
	}

	/** Reads more metadata (the format above) and creates or widens the tables it names. */
	public synchronized void load(InputStream in, String source) throws MXException
	{
		MboSetInfo current = null;
		int lineNo = 0;
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			for (String line; (line = reader.readLine()) != null;)
			{
				lineNo++;
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				String[] words = line.split("\\s+");
				String kind = words[0].toLowerCase();
				if (kind.equals("extend") || (current == null && !extensions.isEmpty() && (kind.equals("attr") || kind.equals("rel"))))
				{
					if (kind.equals("extend") && current != null)
						createTable(current);
					current = null;
					extensions.add(line);
				}
				else if (kind.equals("object"))
				{
					if (current != null)
						createTable(current);
					current = object(words);
				}
				else if (kind.equals("attr"))
					attribute(current, words);
				else if (kind.equals("rel"))
				{
					String[] parts = line.split("\\s+", 4);
					String name = parts[1].toUpperCase();
					current.relations.put(name, new RelationInfo(name, current.name, parts[2].toUpperCase(),
							parts.length > 3 ? parts[3] : ""));
				}
				else if (kind.equals("service"))
					services.put(words[1].toUpperCase(), words[2]);
				else if (kind.equals("cache"))
					caches.add(words[1]);
				else if (kind.equals("property"))
					properties.put(words[1], line.split("\\s+", 3).length > 2 ? line.split("\\s+", 3)[2] : "");
				else if (kind.equals("row"))
					rows.add(words);
				else if (kind.equals("sql"))
					statements.add(line.substring(3).trim());
				else
					throw new IllegalArgumentException(line);
			}
			if (current != null)
				createTable(current);
			if (started)
			{
				extend(false);
				addRows();
			}
			describeAttributes();
		}
		catch (IOException | RuntimeException | SQLException e)
		{
			throw new MXSystemException("system", "major", new Object[] { source + ":" + lineNo }, e);
		}
	}

	/** Adds the records of the row lines read so far that the database does not hold yet, then runs the sql lines. */
	private void addRows() throws SQLException
	{
		for (String[] words : rows)
		{
			MboSetInfo info = objects.get(words[1].toUpperCase());
			java.util.List<String> names = new java.util.ArrayList<String>();
			java.util.List<String> values = new java.util.ArrayList<String>();
			for (int i = 2; i < words.length; i++)
			{
				names.add(words[i].substring(0, words[i].indexOf('=')));
				values.add(words[i].substring(words[i].indexOf('=') + 1));
			}
			String where = String.join(" = ? and ", names) + " = ?";
			try (PreparedStatement find = connection.prepareStatement("select count(*) from " + info.entityName + " where " + where);
					PreparedStatement insert = connection.prepareStatement("insert into " + info.entityName + " ("
							+ info.uniqueIDName + ", " + String.join(", ", names) + ") values (next value for maxseq"
							+ ", ?".repeat(names.size()) + ")"))
			{
				for (int i = 0; i < values.size(); i++)
				{
					find.setString(i + 1, values.get(i));
					insert.setString(i + 1, values.get(i));
				}
				try (ResultSet rs = find.executeQuery())
				{
					rs.next();
					if (rs.getInt(1) == 0)
						insert.executeUpdate();
				}
			}
		}
		rows.clear();
		try (Statement s = connection.createStatement())
		{
			for (String sql : statements)
				s.execute(sql);
		}
		statements.clear();
	}

	/**
	 * Applies the extend blocks read so far: their attributes and relationships join the object's
	 * (a customer's attributes replace those declared already).
	 */
	private void extend(boolean customer) throws SQLException
	{
		MboSetInfo current = null;
		for (String line : extensions)
		{
			String[] words = line.split("\\s+");
			if (words[0].equalsIgnoreCase("extend"))
			{
				if (current != null)
					createTable(current);
				current = objects.containsKey(words[1].toUpperCase()) ? objects.get(words[1].toUpperCase())
						: object(new String[] { "object", words[1] });
				before = current;
			}
			else if (words[0].equalsIgnoreCase("attr"))
			{
				// an attribute that the object declares already keeps its declaration
				if (customer || current.getMboValueInfo(words[1]) == null)
					attribute(current, words);
			}
			else
			{
				String[] parts = line.split("\\s+", 4);
				String name = parts[1].toUpperCase();
				current.relations.put(name, new RelationInfo(name, current.name, parts[2].toUpperCase(), parts.length > 3 ? parts[3] : ""));
			}
		}
		if (current != null)
			createTable(current);
		extensions.clear();
	}

	private MboSetInfo object(String[] words)
	{
		MboSetInfo info = new MboSetInfo(words[1].toUpperCase());
		// like= first: the words beside it change what it copies
		java.util.Arrays.sort(words, 2, words.length, java.util.Comparator.comparing((String w) -> !w.startsWith("like=")));
		for (int i = 2; i < words.length; i++)
		{
			String w = words[i];
			if (w.equalsIgnoreCase("nonpersistent"))
				info.persistent = false;
			else if (w.startsWith("table="))
				info.entityName = w.substring(6).toUpperCase();
			else if (w.startsWith("uid="))
				info.uniqueIDName = w.substring(4).toUpperCase();
			else if (w.startsWith("siteorgtype="))
				info.siteOrgType = Integer.parseInt(w.substring(12));
			else if (w.startsWith("service="))
				info.serviceName = w.substring(8).toUpperCase();
			else if (w.startsWith("like="))
			{
				MboSetInfo like = objects.get(w.substring(5).toUpperCase());
				for (MboValueInfo mvi : like.attributes.values())
					info.attributes.put(mvi.attributeName, mvi.copyFor(info.name));
				info.relations.putAll(like.relations);
				info.entityName = like.entityName;
				info.uniqueIDName = like.uniqueIDName;
				info.mboSetClass = like.mboSetClass;
				info.likeSetClass = like.mboSetClass;
				info.siteOrgType = like.siteOrgType;
			}
			else
				info.mboSetClass = w;
		}
		before = objects.put(info.name, info);
		return info;
	}

	private void attribute(MboSetInfo object, String[] words)
	{
		MboValueInfo mvi = new MboValueInfo(object.name, words[1].toUpperCase());
		mvi.type = MXFormat.getMaxTypeAsInt(words[2]);
		if (mvi.type < 0)
			throw new IllegalArgumentException("type " + words[2]);
		mvi.persistent = object.persistent;
		for (int i = 3; i < words.length; i++)
		{
			String w = words[i];
			if (Character.isDigit(w.charAt(0)))
			{
				String[] ls = w.split("\\.");
				mvi.length = Integer.parseInt(ls[0]);
				if (ls.length > 1)
					mvi.scale = Integer.parseInt(ls[1]);
			}
			else if (w.equalsIgnoreCase("required"))
				mvi.required = true;
			else if (w.equalsIgnoreCase("key"))
				mvi.key = true;
			else if (w.equalsIgnoreCase("nonpersistent"))
				mvi.persistent = false;
			else if (w.startsWith("class="))
				mvi.className = w.substring(6);
			else if (w.startsWith("default="))
				mvi.defaultValue = w.substring(8);
			else if (w.startsWith("domain="))
				mvi.domainId = w.substring(7).toUpperCase();
			else if (w.startsWith("title="))
				mvi.title = w.substring(6);
			else if (w.startsWith("autokey="))
				mvi.autoKeyName = w.substring(8).toUpperCase();
			else if (w.startsWith("searchtype="))
				mvi.searchType = w.substring(11).toUpperCase();
			else
				throw new IllegalArgumentException(w);
		}
		MboValueInfo old = object.attributes.get(mvi.attributeName);
		if (mvi.className == null && before != null && before.attributes.containsKey(mvi.attributeName))
			mvi.className = before.attributes.get(mvi.attributeName).className;
		if (old != null && old.persistent && mvi.persistent && !columnType(old).equals(columnType(mvi)))
			retyped.add(mvi);
		object.attributes.put(mvi.attributeName, mvi);
	}

	/** The data dictionary's own table MAXATTRIBUTE (when the metadata names it): one row per attribute of each object, with its type. */
	private void describeAttributes() throws SQLException
	{
		describeObjects();
		if (!objects.containsKey("MAXATTRIBUTE"))
			return;
		try (Statement s = connection.createStatement();
				PreparedStatement insert = connection.prepareStatement("insert into maxattribute (maxattributeid, objectname, "
						+ "attributename, title, required, persistent, maxtype) values (next value for maxseq, ?, ?, ?, ?, ?, ?)"))
		{
			s.execute("delete from maxattribute");
			for (MboSetInfo info : objects.values())
				for (MboValueInfo mvi : info.attributes.values())
				{
					insert.setString(1, info.name);
					insert.setString(2, mvi.attributeName);
					insert.setString(3, mvi.getTitle());
					insert.setInt(4, mvi.isRequired() ? 1 : 0);
					insert.setInt(5, mvi.isPersistent() ? 1 : 0);
					insert.setString(6, mvi.getType());
					insert.executeUpdate();
				}
		}
	}

	/** MAXOBJECT (when the metadata declares it) holds a row per object of the metadata: added unless one of its name is there. */
	private void describeObjects() throws SQLException
	{
		MboSetInfo maxObject = objects.get("MAXOBJECT");
		if (maxObject == null)
			return;
		try (PreparedStatement find = connection.prepareStatement("select count(*) from maxobject where objectname = ?");
				PreparedStatement insert = connection.prepareStatement("insert into maxobject (" + maxObject.uniqueIDName
						+ ", objectname, classname, persistent, servicename) values (next value for maxseq, ?, ?, ?, ?)"))
		{
			for (MboSetInfo info : objects.values())
			{
				find.setString(1, info.name);
				try (ResultSet rs = find.executeQuery())
				{
					rs.next();
					if (rs.getInt(1) > 0)
						continue;
				}
				insert.setString(1, info.name);
				insert.setString(2, info.mboSetClass);
				insert.setInt(3, info.persistent ? 1 : 0);
				insert.setString(4, info.serviceName);
				insert.executeUpdate();
			}
		}
	}

	/** A column's name as the host's database has it: lower case on SQL Server (MXServer.getDBPlatform 2). */
	private static String column(String attributeName)
	{
		return MXServer.dbPlatform() == 2 ? attributeName.toLowerCase() : attributeName;
	}

	private void createTable(MboSetInfo info) throws SQLException
	{
		if (!info.persistent)
			return;
		if (info.getMboValueInfo(info.uniqueIDName) == null)
		{
			MboValueInfo uid = new MboValueInfo(info.name, info.uniqueIDName);
			uid.type = 19;
			info.attributes.put(uid.attributeName, uid);
		}
		try (Statement s = connection.createStatement())
		{
			// an object named again on a table of its own replaces the view that it had on another table
			for (String name : new String[] { info.entityName, info.entityName.toLowerCase() })
				try (ResultSet rs = connection.getMetaData().getTables(null, null, name, new String[] { "VIEW" }))
				{
					if (rs.next())
						s.execute("drop view " + info.entityName);
				}
			s.execute("create table if not exists " + info.entityName + " (" + column(info.uniqueIDName) + " bigint)");
			for (MboValueInfo mvi : info.getPersistentAttributes())
			{
				s.execute("alter table " + info.entityName + " add column if not exists " + column(mvi.attributeName) + " "
						+ columnType(mvi));
				// declared again with another type (a customer's host): the column takes it
				if (retyped.remove(mvi))
					s.execute("alter table " + info.entityName + " alter column " + column(mvi.attributeName) + " set data type "
							+ columnType(mvi));
			}
			if (info.getMboValueInfo("ROWSTAMP") == null)
				s.execute("alter table " + info.entityName
						+ " add column if not exists " + column("ROWSTAMP") + " bigint default next value for maxseq");
			// an object on another table has a view of its name, as at the host (given SQL names it)
			for (MboSetInfo other : objects.values())
				if (other.persistent && other.entityName.equals(info.entityName) && !other.name.equals(info.entityName))
					s.execute("create or replace view " + other.name + " as select * from " + info.entityName);
		}
	}

	private static String columnType(MboValueInfo mvi)
	{
		switch (mvi.type)
		{
			case 3:
				// SQL Server (cpc's host) keeps dates in datetime columns
				return MXServer.dbPlatform() == 2 ? "timestamp" : "date";
			case 4:
				return "timestamp";
			case 5:
				return "time";
			case 6:
			case 7:
			case 12:
				return "integer";
			case 19:
				return "bigint";
			case 8:
			case 10:
				return "double precision";
			case 9:
			case 11:
				return "decimal(31," + mvi.scale + ")";
			case 17:
				return "clob";
			case 18:
				return "blob";
			case 15:
				// a CRYPTO value is stored encrypted with the server's cipher
				return "varbinary";
			default:
				return "varchar";
		}
	}
}
