/*
 * Stand-in for the maintenance host's set of records of one object: the records that its where
 * clauses select from the H2 table (the relationship's where clause bound from the owner record,
 * setWhere, setQbe, setOrderBy), read on first use, plus the records added to it. save() hands the
 * set to its MXTransaction, which writes this set and every related set of its records in one
 * database transaction. The project's subclasses give getMboInstance and may override canAdd,
 * validate, commit and deleteMbo.
 */
package psdi.mbo;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public abstract class MboSet implements MboSetRemote, MboConstants
{
	/** A relationship's where clause may end with its order: "... order by attr". */
	private static final Pattern ORDER_BY = Pattern.compile("(?i)\\s+order\\s+by\\s+");
	private static final Pattern BINDING = Pattern.compile("^\\s*(\\w+)\\s*=\\s*:(\\w+)\\s*$");

	protected Vector<Mbo> mboVec = new Vector<Mbo>();
	private final MboServerInterface mboServer;
	private MboSetInfo info;
	private UserInfo userInfo;
	private MboRemote owner;
	private String relationName;
	private String relationWhere;
	/** The where clause that the owner asked the named set for (Mbo.getMboSet(name, object, where)). */
	String askedWhere;
	private String userWhere = "";
	private String orderBy;
	private final Map<String, String> qbe = new LinkedHashMap<String, String>();
	private final Map<String[], String> qbeAny = new LinkedHashMap<String[], String>();
	private final Map<String, String[]> qbeOneOf = new LinkedHashMap<String, String[]>();
	private boolean qbeExact;
	private String app;
	private long flags;
	private int currentIndex = -1;
	private boolean fetched;
	private String boundRelation;
	private MXTransaction txn;
	private int fetchMaxRows;
	private int skipRows;
	private String appWhere = "";
	String insertSite;
	String insertOrg;
	private final List<Mbo> removed = new java.util.ArrayList<Mbo>();
	private final List<MXApplicationException> warnings = new java.util.ArrayList<MXApplicationException>();

	/** The sets made and not closed (while they are in use), for the server's counts. */
	private static final Map<MboSet, Boolean> liveSets = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<MboSet, Boolean>());

	public MboSet(MboServerInterface ms) throws RemoteException
	{
		mboServer = ms;
	}

	protected abstract Mbo getMboInstance(MboSet ms) throws MXException, RemoteException;

	/** The record class that the metadata names for an object declared like= another, whose set this is; else null. */
	Class<?> recordClass;

	/** A new record of the set: of the metadata's record class when it names one, else getMboInstance's. */
	private Mbo newMbo() throws MXException, RemoteException
	{
		return recordClass == null ? getMboInstance(this) : MboClassSet.newMbo(recordClass, this);
	}

	void setUp(MboSetInfo info, UserInfo userInfo, MboRemote owner, String relationName, String relationWhere)
	{
		this.info = info;
		this.userInfo = userInfo;
		this.owner = owner;
		this.relationName = relationName;
		this.relationWhere = relationWhere;
		this.askedWhere = relationWhere;
		liveSets.put(this, Boolean.TRUE);
	}

	/** The sets made and not closed. */
	public static List<MboSet> getLiveSets()
	{
		synchronized (liveSets)
		{
			return new java.util.ArrayList<MboSet>(liveSets.keySet());
		}
	}

	public MboServerInterface getMboServer()
	{
		return mboServer;
	}

	public MboSetInfo getMboSetInfo()
	{
		return info;
	}

	public String getName()
	{
		return info.getName();
	}

	public UserInfo getUserInfo()
	{
		return userInfo;
	}

	public MboRemote getOwner()
	{
		return owner;
	}

	public void setOwner(MboRemote owner) throws MXException, RemoteException
	{
		this.owner = owner;
	}

	/** Runs when the set is made, before it reads anything. */
	public void init() throws MXException, RemoteException
	{
	}

	public String getRelationName()
	{
		return relationName;
	}

	public String getApp() throws RemoteException
	{
		return app;
	}

	public void setApp(String app)
	{
		this.app = app;
	}

	public Locale getClientLocale()
	{
		return userInfo.getLocale();
	}

	public TimeZone getClientTimeZone()
	{
		return userInfo.getTimeZone();
	}

	public void setFlag(long flag, boolean state)
	{
		flags = state ? flags | flag : flags & ~flag;
	}

	public boolean isFlagSet(long flag)
	{
		return (flags & flag) == flag;
	}

	public void setWhere(String where)
	{
		userWhere = where == null ? "" : where;
	}

	public void setUserWhere(String where)
	{
		setWhere(where);
	}

	public String getUserWhere()
	{
		return userWhere;
	}

	/** Replaces the relationship's where clause (bound from the owner when the set reads). */
	public void setRelationship(String where)
	{
		relationWhere = where;
	}

	public String getRelationship()
	{
		return relationWhere;
	}

	public String getAppWhere()
	{
		return appWhere;
	}

	/** More conditions that a set class adds to its where clause (none). */
	public String appendToWhere() throws MXException, RemoteException
	{
		return "";
	}

	/** The restriction to the applications the user may use (none). */
	public String getMaxAppsWhere() throws MXException, RemoteException
	{
		return "";
	}

	/** The user's data restrictions on the records of the set, by level: none (no security groups). */
	public DataRestrictionCache.RestrictionBundle getRowRestrictions(int level) throws MXException, RemoteException
	{
		return null;
	}

	/** With an exact match, a QBE value without an operator matches only itself. */
	public void setQbeExactMatch(boolean exact)
	{
		qbeExact = exact;
	}

	/** Large fetches are not logged in the stand-in. */
	public void setLogLargFetchResultDisabled(boolean disabled)
	{
	}

	public boolean hasQbe()
	{
		return !qbe.isEmpty() || !qbeAny.isEmpty() || !qbeOneOf.isEmpty();
	}

	/** SITEID and ORGID of the records added from now on (else the user's insert site and organisation). */
	public void setInsertSite(String siteId)
	{
		insertSite = siteId;
	}

	public void setInsertOrg(String orgId)
	{
		insertOrg = orgId;
	}

	public psdi.security.ProfileRemote getProfile() throws MXException, RemoteException
	{
		return mboServer.getProfile(userInfo);
	}

	public void addWarning(MXApplicationException warning)
	{
		warnings.add(warning);
		if (userInfo != null)
			psdi.server.MXServer.getWarnings(userInfo.getConnectionKey()).add(warning);
	}

	/** A warning that is not an application exception is kept under its group and key. */
	public void addWarning(MXException warning)
	{
		addWarning(warning instanceof MXApplicationException ? (MXApplicationException) warning
				: new MXApplicationException(warning.getErrorGroup(), warning.getErrorKey(), warning.getParameters()));
	}

	public MXApplicationException[] getWarnings()
	{
		return warnings.toArray(new MXApplicationException[0]);
	}

	public void clearWarnings()
	{
		warnings.clear();
	}

	public String getWhere()
	{
		return userWhere;
	}

	public void setOrderBy(String orderBy)
	{
		this.orderBy = orderBy;
	}

	public String getOrderBy()
	{
		return orderBy;
	}

	/** "=X" exact, "!=X", ">X", "<X", ">=X", "<=X", "X%" like; otherwise contains X (text) or equals X (numbers, dates). */
	public void setQbe(String attributeName, String value) throws MXException
	{
		if (info.getMboValueInfo(attributeName) == null)
			throw new MXApplicationException("system", "noattribute", new Object[] { attributeName, getName() });
		if (value == null || value.isEmpty())
			qbe.remove(attributeName.toUpperCase());
		else
			qbe.put(attributeName.toUpperCase(), value);
	}

	/** Records whose attribute has one of the values (each a QBE value, "=X" exact). */
	public void setQbe(String attributeName, String[] values) throws MXException
	{
		if (info.getMboValueInfo(attributeName) == null)
			throw new MXApplicationException("system", "noattribute", new Object[] { attributeName, getName() });
		qbeOneOf.put(attributeName.toUpperCase(), values);
	}

	/** The value matched in any of the attributes. */
	public void setQbe(String[] attributeNames, String value) throws MXException
	{
		for (String a : attributeNames)
			if (info.getMboValueInfo(a) == null)
				throw new MXApplicationException("system", "noattribute", new Object[] { a, getName() });
		if (value != null && !value.isEmpty())
			qbeAny.put(attributeNames, value);
	}

	/** The where clause of the QBE alone. */
	public String getQbeWhere()
	{
		StringBuilder where = new StringBuilder();
		for (Map.Entry<String, String> e : qbe.entrySet())
			and(where, qbeCondition(info.getMboValueInfo(e.getKey()), e.getValue()));
		for (Map.Entry<String, String[]> e : qbeOneOf.entrySet())
		{
			StringBuilder any = new StringBuilder();
			for (String v : e.getValue())
				any.append(any.length() == 0 ? "" : " or ").append(qbeCondition(info.getMboValueInfo(e.getKey()), v));
			and(where, any.length() == 0 ? "1=2" : any.toString());
		}
		for (Map.Entry<String[], String> e : qbeAny.entrySet())
		{
			StringBuilder any = new StringBuilder();
			for (String a : e.getKey())
				any.append(any.length() == 0 ? "" : " or ").append(qbeCondition(info.getMboValueInfo(a), e.getValue()));
			and(where, any.toString());
		}
		return where.toString();
	}

	public String getQbe(String attributeName)
	{
		return qbe.get(attributeName.toUpperCase());
	}

	public void resetQbe()
	{
		qbe.clear();
		qbeAny.clear();
		qbeOneOf.clear();
	}

	/** The restriction that the set puts on what the user may see (none). */
	public String getUserPrefWhere()
	{
		return "";
	}

	/** The relationship's where clause bound from the owner, setWhere's and the QBE's, joined with and. */
	public String getCompleteWhere() throws MXException
	{
		StringBuilder where = new StringBuilder();
		String relation = bindRelation();
		if (relation != null)
			and(where, relation);
		if (!userWhere.trim().isEmpty())
			and(where, bind(userWhere));
		if (!appWhere.trim().isEmpty())
			and(where, appWhere);
		String prefWhere = getUserPrefWhere();
		if (prefWhere != null && !prefWhere.trim().isEmpty())
			and(where, prefWhere);
		String qbeWhere = getQbeWhere();
		if (!qbeWhere.isEmpty())
			and(where, qbeWhere);
		return where.toString();
	}

	/** The relationship's where clause bound from the owner (or the user), null when there is none. */
	private String bindRelation() throws MXException
	{
		String relation = relationWhere == null ? null : ORDER_BY.split(relationWhere, 2)[0];
		if (relation == null || relation.trim().isEmpty())
			return null;
		return bind(relation);
	}

	/** The where clause with its variables (:yes, :attr of the owner, ...) bound. */
	private String bind(String where) throws MXException
	{
		return owner == null ? new SqlFormat(userInfo, where).format() : new SqlFormat(owner, where).format();
	}

	/**
	 * As the host does when a related set is asked for again: once the owner's values that the
	 * relationship names have changed, the records read go and the next read binds them anew (unless
	 * some are changed and not saved).
	 */
	void rebind() throws MXException
	{
		if (fetched && owner != null && !toBeSaved() && !java.util.Objects.equals(boundRelation, bindRelation()))
			reset();
	}

	private static void and(StringBuilder where, String condition)
	{
		if (where.length() > 0)
			where.append(" and ");
		where.append('(').append(condition).append(')');
	}

	private String qbeCondition(MboValueInfo mvi, String value)
	{
		String column = mvi.getAttributeName();
		String op = value.startsWith("!=") || value.startsWith(">=") || value.startsWith("<=") ? value.substring(0, 2)
				: value.startsWith("=") || value.startsWith(">") || value.startsWith("<") ? value.substring(0, 1) : "";
		String operand = value.substring(op.length()).trim();
		if (operand.equalsIgnoreCase("TODAY") && (mvi.getTypeAsInt() == 3 || mvi.getTypeAsInt() == 4))
		{
			// the server's day: without an operator, any time of it
			java.util.Calendar day = java.util.Calendar.getInstance();
			day.setTime(MaximoDD.server().getDate());
			java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd");
			operand = format.format(day.getTime());
			day.add(java.util.Calendar.DATE, 1);
			if (op.isEmpty())
				return column + " >= " + SqlFormat.quote(operand) + " and " + column + " < " + SqlFormat.quote(format.format(day.getTime()));
		}
		String literal = mvi.isNumeric() || mvi.getTypeAsInt() == 12 ? operand : SqlFormat.quote(operand);
		if (!op.isEmpty())
			return column + " " + op + " " + literal;
		if (qbeExact || mvi.isNumeric() || mvi.getTypeAsInt() == 12 || mvi.getTypeAsInt() >= 3 && mvi.getTypeAsInt() <= 5)
			return column + " = " + literal;
		return "upper(" + column + ") like " + SqlFormat.quote((operand.contains("%") ? operand : "%" + operand + "%").toUpperCase());
	}

	private PreparedStatement prepare(Connection con, String sql) throws SQLException
	{
		PreparedStatement s = con.prepareStatement(sql);
		s.setMaxRows(fetchMaxRows);
		return s;
	}

	/** The table, read under the object's name where the object shares another's table, as its where clauses name it. */
	private String from()
	{
		String table = info.getEntityName();
		return table.equalsIgnoreCase(info.getName()) ? table : table + " " + info.getName();
	}

	/** Reads the records of the where clauses, once; records added before stay first (and are not read twice once saved). */
	private void fetch() throws MXException
	{
		if (fetched)
			return;
		fetched = true;
		boundRelation = bindRelation();
		if (!info.isPersistent())
		{
			fetchNonPersistent();
			return;
		}
		java.util.Set<Long> held = new java.util.HashSet<Long>();
		for (Mbo mbo : mboVec)
			held.add(mbo.getMboValue(info.getUniqueIDName()).getLong());
		String where = getCompleteWhere();
		String order = orderBy;
		if ((order == null || order.trim().isEmpty()) && relationWhere != null && ORDER_BY.split(relationWhere, 2).length > 1)
			order = ORDER_BY.split(relationWhere, 2)[1];
		String sql = "select * from " + from() + (where.isEmpty() ? "" : " where " + where)
				+ (order == null || order.trim().isEmpty() ? "" : " order by " + order);
		Connection con = MaximoDD.server().getDBManager().getConnection(userInfo.getConnectionKey());
		try (PreparedStatement s = prepare(con, sql); ResultSet rs = s.executeQuery())
		{
			ResultSetMetaData md = rs.getMetaData();
			int skipped = 0;
			while (rs.next())
			{
				if (skipped < skipRows)
				{
					skipped++;
					continue;
				}
				Map<String, Object> row = new HashMap<String, Object>();
				for (int i = 1; i <= md.getColumnCount(); i++)
				{
					int type = md.getColumnType(i);
					row.put(md.getColumnName(i).toUpperCase(), type == java.sql.Types.CLOB ? rs.getString(i)
							: type == java.sql.Types.BLOB ? rs.getBytes(i) : rs.getObject(i));
				}
				Object uid = row.get(info.getUniqueIDName().toUpperCase());
				if (uid instanceof Number && held.contains(((Number) uid).longValue()))
					continue;
				Mbo mbo = newMbo();
				// in its set while its field classes are made and initialise (they may read the set's first record)
				mboVec.add(mbo);
				mbo.setUp(row);
				mbo.initialize();
			}
		}
		catch (RemoteException e)
		{
			throw new MXSystemException("system", "remoteexception", e);
		}
		catch (SQLException e)
		{
			throw new MXSystemException("system", "sql", new Object[] { sql, e.getMessage() }, e);
		}
	}

	/** Reads the records of a set that the database does not hold (none): a set class adds them with addFetchedMbo. */
	protected void fetchNonPersistent() throws MXException
	{
	}

	/** Adds a record read from elsewhere, with its values by attribute name, as a record read (not to be added). */
	protected Mbo addFetchedMbo(Map<String, Object> row) throws MXException, RemoteException
	{
		Map<String, Object> values = new HashMap<String, Object>();
		for (Map.Entry<String, Object> e : row.entrySet())
			values.put(e.getKey().toUpperCase(), e.getValue());
		Mbo mbo = newMbo();
		mboVec.add(mbo);
		mbo.setUp(values);
		mbo.initialize();
		return mbo;
	}

	/** The record's values as read: they count as unchanged. */
	protected void setFetched(Mbo mbo)
	{
		mbo.saved();
	}

	/** The record of the set whose primary key (the metadata's key attributes) has the values given (a String[]). */
	public MboRemote findKey(Object key) throws MXException, RemoteException
	{
		String[] values = key instanceof String[] ? (String[]) key : new String[] { String.valueOf(key) };
		String[] keys = info.getKeyAttributes();
		for (int i = 0; getMbo(i) != null; i++)
		{
			Mbo mbo = mboVec.get(i);
			boolean match = keys.length == values.length;
			for (int k = 0; match && k < values.length; k++)
				match = mbo.getString(keys[k]).equals(values[k]);
			if (match)
				return mbo;
		}
		return null;
	}

	/** The first that many rows of the query are not read (a page further on). */
	public void setSkipFirstNRows(int rows)
	{
		skipRows = rows;
	}

	/** A where clause of the application, and-ed to the others. */
	public void setAppWhere(String where)
	{
		appWhere = where == null ? "" : where;
	}

	/** Whether the user may call the method on the set; the stand-in has no security groups, so every call may. */
	public void checkMethodAccess(String methodName) throws MXException, RemoteException
	{
	}

	/** Whether the option asks for an e-signature: the stand-in keeps no e-signature settings, so none does. */
	public boolean isESigNeeded(String optionName) throws MXException, RemoteException
	{
		return false;
	}

	/** At most that many rows are read (0: all). */
	public void setDBFetchMaxRows(int maxRows)
	{
		fetchMaxRows = maxRows;
	}

	/** Forgets the transaction that the set would save in (setMXTransaction gives it another). */
	public void clearTransactionReference()
	{
		txn = null;
	}

	/** The record at the index (a set may override it to give its records in another order). */
	public MboRemote getMbo(int index) throws MXException, RemoteException
	{
		return mboAt(index);
	}

	private MboRemote mboAt(int index) throws MXException
	{
		if (index >= mboVec.size())
			fetch();
		if (index < 0 || index >= mboVec.size())
			return null;
		currentIndex = index;
		return mboVec.get(index);
	}

	public MboRemote getMbo() throws MXException
	{
		return currentIndex < 0 || currentIndex >= mboVec.size() ? null : mboVec.get(currentIndex);
	}

	/** The current record's value. */
	public String getString(String attributeName) throws MXException, RemoteException
	{
		return getMbo().getString(attributeName);
	}

	public boolean getBoolean(String attributeName) throws MXException, RemoteException
	{
		return getMbo().getBoolean(attributeName);
	}

	public int getInt(String attributeName) throws MXException, RemoteException
	{
		return getMbo().getInt(attributeName);
	}

	public boolean isNull(String attributeName) throws MXException, RemoteException
	{
		return getMbo().isNull(attributeName);
	}

	public MboRemote moveFirst() throws MXException
	{
		return mboAt(0);
	}

	public MboRemote moveNext() throws MXException
	{
		MboRemote next = mboAt(currentIndex + 1);
		if (next == null)
			currentIndex = mboVec.size();
		return next;
	}

	public MboRemote moveLast() throws MXException
	{
		fetch();
		return mboAt(mboVec.size() - 1);
	}

	public MboRemote moveTo(int index) throws MXException
	{
		return mboAt(index);
	}

	public int getCurrentPosition()
	{
		return currentIndex;
	}

	/** Whether the where clauses select no record in the database (records added here don't count). */
	public boolean notExist() throws MXException
	{
		fetch();
		for (Mbo mbo : mboVec)
			if (!mbo.toBeAdded())
				return false;
		return true;
	}

	public MboRemote getMboForUniqueId(long id) throws MXException
	{
		fetch();
		try
		{
			for (Mbo mbo : mboVec)
				if (mbo.getUniqueIDValue() == id)
					return mbo;
		}
		catch (RemoteException e)
		{
			throw new MXSystemException("system", "remoteexception", e);
		}
		return null;
	}

	/** The records that select() marked. */
	public Vector<MboRemote> getSelection() throws MXException
	{
		fetch();
		Vector<MboRemote> selection = new Vector<MboRemote>();
		for (Mbo mbo : mboVec)
			if (mbo.isSelected())
				selection.add(mbo);
		return selection;
	}

	public double sum(String attributeName) throws MXException
	{
		double sum = 0;
		for (double v : numbers(attributeName))
			sum += v;
		return sum;
	}

	public double max(String attributeName) throws MXException
	{
		double max = 0;
		boolean first = true;
		for (double v : numbers(attributeName))
		{
			max = first ? v : Math.max(max, v);
			first = false;
		}
		return max;
	}

	public double min(String attributeName) throws MXException
	{
		double min = 0;
		boolean first = true;
		for (double v : numbers(attributeName))
		{
			min = first ? v : Math.min(min, v);
			first = false;
		}
		return min;
	}

	/** The attribute's values of the records not to be deleted, nulls left out. */
	private List<Double> numbers(String attributeName) throws MXException
	{
		fetch();
		List<Double> numbers = new java.util.ArrayList<Double>();
		for (Mbo mbo : mboVec)
			if (!mbo.toBeDeleted() && !mbo.getMboValue(attributeName).isNull())
				numbers.add(mbo.getMboValue(attributeName).getDouble());
		return numbers;
	}

	public boolean isEmpty() throws MXException
	{
		return mboAt(0) == null;
	}

	/** The number of records, read ones and added ones: counted in SQL while the set has not read its records. */
	public int count() throws MXException
	{
		if (!fetched && info.isPersistent() && skipRows == 0 && fetchMaxRows == 0)
			return countInDatabase() + mboVec.size();
		fetch();
		return mboVec.size();
	}

	/** The records that the where clauses select in the database, less those the set holds already. */
	private int countInDatabase() throws MXException
	{
		StringBuilder where = new StringBuilder(getCompleteWhere());
		StringBuilder held = new StringBuilder();
		for (Mbo mbo : mboVec)
			held.append(held.length() == 0 ? "" : ", ").append(mbo.getMboValue(info.getUniqueIDName()).getLong());
		if (held.length() > 0)
			and(where, info.getUniqueIDName() + " not in (" + held + ")");
		String sql = "select count(*) from " + from() + (where.length() == 0 ? "" : " where " + where);
		Connection con = MaximoDD.server().getDBManager().getConnection(userInfo.getConnectionKey());
		try (PreparedStatement s = con.prepareStatement(sql); ResultSet rs = s.executeQuery())
		{
			rs.next();
			return rs.getInt(1);
		}
		catch (SQLException e)
		{
			throw new MXSystemException("system", "sql", new Object[] { sql, e.getMessage() }, e);
		}
	}

	/** The number of records held now, without reading more. */
	public int getSize()
	{
		return mboVec.size();
	}

	public void canAdd() throws MXException
	{
	}

	public MboRemote add() throws MXException
	{
		return add(NOFLAGS);
	}

	public MboRemote add(long accessModifier) throws MXException
	{
		return addAtIndexChecked(accessModifier, 0);
	}

	public MboRemote addAtEnd() throws MXException
	{
		return addAtEnd(NOFLAGS);
	}

	public MboRemote addAtEnd(long accessModifier) throws MXException
	{
		fetch();
		return addAtIndexChecked(accessModifier, mboVec.size());
	}

	/** A new record at the index; add and addAtEnd come through here, so a set's override applies to them. */
	public MboRemote addAtIndex(long accessModifier, int index) throws MXException, RemoteException
	{
		return addAt(index, accessModifier);
	}

	private MboRemote addAtIndexChecked(long accessModifier, int index) throws MXException
	{
		try
		{
			return addAtIndex(accessModifier, index);
		}
		catch (RemoteException e)
		{
			throw new MXSystemException("system", "remoteexception", e);
		}
	}

	/** Puts a new record into the set at the index. */
	protected void addMbo(Mbo mbo, int index)
	{
		mboVec.add(index, mbo);
	}

	/** The host's set-up of the set's attributes, after its creation; nothing more to do here. */
	public void initDataDictionary()
	{
	}

	/**
	 * A new record: defaults, the values that the relationship's "attr = :parentattr" terms give,
	 * the field classes' init, init(), then add().
	 */
	private MboRemote addAt(int index, long accessModifier) throws MXException
	{
		if ((accessModifier & NOACCESSCHECK) == 0)
			canAdd();
		try
		{
			return addNew(index);
		}
		catch (RemoteException e)
		{
			throw new MXSystemException("system", "remoteexception", e);
		}
	}

	private MboRemote addNew(int index) throws MXException, RemoteException
	{
		Mbo mbo = newMbo();
		// in its set while its field classes are made and initialise (they may read the set's first record); out again if refused
		addMbo(mbo, index);
		try
		{
			mbo.setUp(null);
			mbo.setNew();
			if (owner instanceof Mbo && relationWhere != null)
				for (String term : relationWhere.split("(?i)\\s+and\\s+"))
				{
					Mbo parent = (Mbo) owner;
					Matcher m = BINDING.matcher(term);
					if (m.matches() && info.getMboValueInfo(m.group(1)) != null
							&& parent.getMboSetInfo().getMboValueInfo(m.group(2)) != null && !parent.isNull(m.group(2)))
						mbo.getMboValue(m.group(1)).setValue(parent.getMboValue(m.group(2)).getCurrentValue(),
								NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
				}
			mbo.initialize();
			mbo.add();
			mbo.initFieldFlags();
		}
		catch (MXException | RemoteException | RuntimeException e)
		{
			mboVec.remove(mbo);
			throw e;
		}
		currentIndex = index;
		return mbo;
	}

	/** Sets the value on the current record. */
	public void setValue(String attributeName, String value, long accessModifier) throws MXException, RemoteException
	{
		current().setValue(attributeName, value, accessModifier);
	}

	public void setValue(String attributeName, String value) throws MXException, RemoteException
	{
		current().setValue(attributeName, value);
	}

	public void setValue(String attributeName, int value) throws MXException, RemoteException
	{
		setValue(attributeName, value, NOFLAGS);
	}

	public void setValue(String attributeName, int value, long accessModifier) throws MXException, RemoteException
	{
		current().setValue(attributeName, value, accessModifier);
	}

	public void setValue(String attributeName, double value, long accessModifier) throws MXException, RemoteException
	{
		current().setValue(attributeName, value, accessModifier);
	}

	public void setValue(String attributeName, boolean value, long accessModifier) throws MXException, RemoteException
	{
		current().setValue(attributeName, value, accessModifier);
	}

	public void setValue(String attributeName, java.util.Date value, long accessModifier)
			throws MXException, RemoteException
	{
		current().setValue(attributeName, value, accessModifier);
	}

	private Mbo current() throws MXException
	{
		Mbo mbo = (Mbo) getMbo();
		if (mbo == null)
			throw new MXApplicationException("system", "nocurrentrecord", new Object[] { getName() });
		return mbo;
	}

	/** Copies each record into the target set (Mbo.copy). */
	public void copy(MboSetRemote target) throws MXException, RemoteException
	{
		fetch();
		for (Mbo mbo : new Vector<Mbo>(mboVec))
			if (!mbo.toBeDeleted())
				mbo.copy(target);
	}

	/**
	 * Adds a record to this set for each selected record of the source (each record when none is
	 * selected), with the named attributes copied over.
	 */
	public void copy(MboSetRemote source, String[] sourceAttributes, String[] targetAttributes)
			throws MXException, RemoteException
	{
		MboSet from = (MboSet) source;
		from.fetch();
		Vector<MboRemote> selection = from.getSelection();
		for (Mbo mbo : new Vector<Mbo>(from.mboVec))
		{
			if (mbo.toBeDeleted() || !selection.isEmpty() && !selection.contains(mbo))
				continue;
			MboRemote copy = add(NOACCESSCHECK);
			for (int i = 0; i < sourceAttributes.length; i++)
				((Mbo) copy).getMboValue(targetAttributes[i]).setValue(mbo.getMboValue(sourceAttributes[i]).getCurrentValue(),
						NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		}
	}

	/** Deletes the record and takes it out of the set; a record never saved leaves no trace. */
	public void deleteAndRemove(MboRemote mbo) throws MXException, RemoteException
	{
		deleteAndRemove(mbo, NOFLAGS);
	}

	public void deleteAndRemove(MboRemote mbo, long accessModifier) throws MXException, RemoteException
	{
		// a record not saved yet is dropped without its delete check (a sample read again replaces
		// the rows made from the earlier one)
		mbo.delete(mbo.toBeAdded() ? accessModifier | NOACCESSCHECK : accessModifier);
		mboVec.remove(mbo);
		if (!mbo.toBeAdded())
			removed.add((Mbo) mbo);
	}

	/** The current record. */
	public void deleteAndRemove() throws MXException, RemoteException
	{
		deleteAndRemove(current());
	}

	public void deleteAndRemoveAll() throws MXException, RemoteException
	{
		deleteAndRemoveAll(NOFLAGS);
	}

	public void deleteAndRemoveAll(long accessModifier) throws MXException, RemoteException
	{
		fetch();
		for (Mbo mbo : new Vector<Mbo>(mboVec))
			deleteAndRemove(mbo, accessModifier);
	}

	public void undeleteAll() throws MXException, RemoteException
	{
		for (Mbo mbo : mboVec)
			mbo.undelete();
	}

	/** Drops the records held, as reset does. */
	public void clear() throws MXException, RemoteException
	{
		reset();
	}

	/** Drops the records held and the changes not saved. */
	public void rollback() throws MXException, RemoteException
	{
		removed.clear();
		reset();
	}

	public void deleteAll() throws MXException
	{
		try
		{
			deleteAll(NOFLAGS);
		}
		catch (RemoteException e)
		{
			throw new MXSystemException("system", "remoteexception", e);
		}
	}

	public void deleteAll(long accessModifier) throws MXException, RemoteException
	{
		fetch();
		try
		{
			for (Mbo mbo : new Vector<Mbo>(mboVec))
				mbo.delete(accessModifier);
		}
		catch (RemoteException e)
		{
			throw new MXSystemException("system", "remoteexception", e);
		}
	}

	/** Takes the current record out of the set (it is not deleted). */
	public void remove() throws MXException
	{
		if (currentIndex >= 0 && currentIndex < mboVec.size())
			mboVec.remove(currentIndex);
	}

	public void remove(MboRemote mbo) throws MXException
	{
		mboVec.remove(mbo);
	}

	public void remove(int index) throws MXException
	{
		if (index >= 0 && index < mboVec.size())
			mboVec.remove(index);
	}

	/** Drops the records held; the next read runs the where clauses again. */
	public void reset() throws MXException
	{
		mboVec.clear();
		fetched = false;
		currentIndex = -1;
	}

	public void close() throws MXException
	{
		reset();
		liveSets.remove(this);
		// a closed set is forgotten by its owner: asked for again, it is made anew
		if (owner instanceof Mbo)
			((Mbo) owner).relatedSets.values().remove(this);
	}

	/** Lets go of the records held, as close does. */
	public void cleanup() throws MXException
	{
		reset();
	}

	/** A record of this object that belongs to no set: for reading metadata and binding SQL. */
	public MboRemote getZombie() throws MXException
	{
		try
		{
			Mbo zombie = newMbo();
			zombie.setUp(null);
			zombie.setZombie();
			return zombie;
		}
		catch (RemoteException e)
		{
			throw new MXSystemException("system", "remoteexception", e);
		}
	}

	/** The message's text ("group#key" in the stand-in). */
	public String getMessage(String group, String key) throws RemoteException
	{
		return MXServer.getMXServer().getMessage(group, key, userInfo.getLangCode());
	}

	public String getMessage(MXException e)
	{
		return e.getMessage();
	}

	public boolean toBeSaved()
	{
		try
		{
			for (Mbo mbo : mboVec)
				if (mbo.toBeSaved())
					return true;
		}
		catch (RemoteException e)
		{
			throw new IllegalStateException(e);
		}
		return false;
	}

	/** Runs for each set of a transaction before the records are written (the stand-in's transaction writes them). */
	public void saveTransaction(MXTransaction txn) throws MXException, RemoteException
	{
	}

	/** Runs for each set of a transaction after the database commit. */
	public void fireEventsAfterDBCommit(MXTransaction txn) throws MXException, RemoteException
	{
	}

	public MXTransaction getMXTransaction()
	{
		if (txn == null && owner instanceof Mbo)
			txn = ((MboSet) ((Mbo) owner).getThisMboSet()).getMXTransaction();
		else if (txn == null)
		{
			// a set belongs to the transaction it starts: saving the transaction saves the set
			txn = new MXTransaction();
			txn.add(this);
		}
		return txn;
	}

	public void setMXTransaction(MXTransaction txn)
	{
		this.txn = txn;
		if (txn != null)
			txn.add(this);
	}

	public void save() throws MXException, RemoteException
	{
		save(NOFLAGS);
	}

	public void save(long accessModifier) throws MXException, RemoteException
	{
		MXTransaction t = getMXTransaction();
		t.add(this);
		// a related set's transaction is its owner's: the owners' sets are saved with it
		for (MboRemote o = owner; o instanceof Mbo && ((MboSet) o.getThisMboSet()).getMXTransaction() == t; o = o.getThisMboSet().getOwner())
			t.add(o.getThisMboSet());
		t.save();
	}

	/** Validates each record to be saved (required values, then appValidate). */
	public void validate() throws MXException, RemoteException
	{
		for (Mbo mbo : new Vector<Mbo>(mboVec))
			if (mbo.toBeValidated())
				mbo.validate();
	}

	/** The related sets of the records held, for the transaction to save with this one. */
	List<MboSet> getRelatedSets()
	{
		List<MboSet> sets = new java.util.ArrayList<MboSet>();
		for (Mbo mbo : mboVec)
			sets.addAll(mbo.relatedSets.values());
		return sets;
	}

	/** The save hooks of the records not yet through them: validate, then save(); false when none was left. */
	boolean runSaveHooks() throws MXException, RemoteException
	{
		boolean ran = false;
		for (Mbo mbo : new Vector<Mbo>(mboVec))
			if (mbo.changed() && !mbo.saveHookDone)
			{
				mbo.saveHookDone = true;
				ran = true;
				MXServer.getEventTopicTree().preSave(mbo.saveEvent(), mbo);
				if (mbo.toBeValidated())
					mbo.validate();
				if (!mbo.toBeDeleted())
					mbo.save();
			}
		return ran;
	}

	/** Writes the records to be saved on the transaction's connection. */
	void write(Connection con) throws MXException, RemoteException, SQLException
	{
		if (!info.isPersistent() || isFlagSet(DISCARDABLE))
			return;
		for (Mbo mbo : removed)
			deleteMbo(con, mbo);
		for (Mbo mbo : mboVec)
		{
			if (mbo.toBeDeleted())
			{
				if (!mbo.toBeAdded())
					deleteMbo(con, mbo);
			}
			else if (mbo.toBeAdded())
				insert(con, mbo);
			else if (mbo.isModified())
				updateMbo(con, mbo);
		}
	}

	protected void deleteMbo(Connection con, Mbo mbo) throws MXException, RemoteException, SQLException
	{
		try (PreparedStatement s = con.prepareStatement(
				"delete from " + info.getEntityName() + " where " + info.getUniqueIDName() + " = ?"))
		{
			s.setLong(1, mbo.getUniqueIDValue());
			s.executeUpdate();
		}
	}

	private void insert(Connection con, Mbo mbo) throws MXException, SQLException
	{
		List<MboValueInfo> columns = info.getPersistentAttributes();
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		for (MboValueInfo mvi : columns)
		{
			names.append(names.length() == 0 ? "" : ", ").append(mvi.getAttributeName());
			marks.append(marks.length() == 0 ? "?" : ", ?");
		}
		try (PreparedStatement s = con.prepareStatement(
				"insert into " + info.getEntityName() + " (" + names + ") values (" + marks + ")"))
		{
			for (int i = 0; i < columns.size(); i++)
				s.setObject(i + 1, mbo.getMboValue(columns.get(i).getAttributeName()).toJdbc());
			s.executeUpdate();
		}
	}

	/** Writes the record's changed values; MXRowUpdateException when its row is gone. */
	protected void updateMbo(Connection con, Mbo mbo) throws MXException, RemoteException, SQLException
	{
		List<MboValue> changed = new java.util.ArrayList<MboValue>();
		for (MboValueInfo mvi : info.getPersistentAttributes())
			if (mbo.getMboValue(mvi.getAttributeName()).isModified())
				changed.add(mbo.getMboValue(mvi.getAttributeName()));
		if (changed.isEmpty())
			return;
		StringBuilder sql = new StringBuilder("update " + info.getEntityName() + " set ");
		for (int i = 0; i < changed.size(); i++)
			sql.append(i == 0 ? "" : ", ").append(changed.get(i).getAttributeName()).append(" = ?");
		if (info.getMboValueInfo("ROWSTAMP") == null)
			sql.append(", rowstamp = next value for maxseq");
		sql.append(" where ").append(info.getUniqueIDName()).append(" = ?");
		try (PreparedStatement s = con.prepareStatement(sql.toString()))
		{
			for (int i = 0; i < changed.size(); i++)
				s.setObject(i + 1, changed.get(i).toJdbc());
			s.setLong(changed.size() + 1, mbo.getUniqueIDValue());
			if (s.executeUpdate() == 0)
				throw new psdi.util.MXRowUpdateException("system", "rowupdateexception", new Object[] { info.getEntityName() });
		}
	}

	/** After the database commit: the saved records start again from their saved values; deleted ones leave. */
	public void commit() throws MXException, RemoteException
	{
		removed.clear();
		Map<Mbo, String> events = new java.util.LinkedHashMap<Mbo, String>();
		for (Mbo mbo : new Vector<Mbo>(mboVec))
		{
			if (mbo.changed())
				events.put(mbo, mbo.saveEvent());
			if (mbo.toBeDeleted())
				mboVec.remove(mbo);
			else
				mbo.saved();
		}
		for (Map.Entry<Mbo, String> e : events.entrySet())
			MXServer.getEventTopicTree().postCommit(e.getValue(), e.getKey());
	}

	public psdi.util.logging.MXLogger getMboLogger()
	{
		return psdi.util.logging.MXLoggerFactory.getLogger("maximo.application." + getName());
	}

	/** The set serves a lookup; the stand-in reads it as any other. */
	public void setTableDomainLookup(boolean lookup)
	{
	}

	/** QBE on text is matched without regard to case already. */
	public void setQbeCaseSensitive(boolean caseSensitive)
	{
	}

	/** The value of the current record's attribute (with no current record, an empty one's). */
	public MboValueData getMboValueData(String attributeName) throws MXException, RemoteException
	{
		return getMbo() == null ? getZombie().getMboValueData(attributeName) : current().getMboValueData(attributeName);
	}

	/**
	 * The list of the current record's attribute (its field class's getList); with no current
	 * record (an empty set), a record of the set that belongs to no set's records (getZombie) gives it.
	 */
	public MboSetRemote getList(String attributeName) throws MXException, RemoteException
	{
		Mbo mbo = (Mbo) getMbo();
		return (mbo == null ? (Mbo) getZombie() : mbo).getList(attributeName);
	}

	/** count(), or with flag 16 the records not marked to be deleted. */
	public int count(int countType) throws MXException
	{
		if ((countType & 16) == 0)
			return count();
		int n = 0;
		if (!fetched && info.isPersistent() && skipRows == 0 && fetchMaxRows == 0)
			n = countInDatabase();
		else
			fetch();
		for (Mbo mbo : mboVec)
			if (!mbo.toBeDeleted())
				n++;
		return n;
	}

	public Translate getTranslator()
	{
		return MaximoDD.server().getMaximoDD().getTranslator();
	}

	public MboValueInfo getMboValueInfoStatic(String attributeName)
	{
		return getMboSetInfo().getMboValueInfo(attributeName);
	}

	public java.util.Date getDate(String attributeName) throws MXException, RemoteException
	{
		return getMbo().getDate(attributeName);
	}

	/** The values of the attributes of up to count records from the start-th. */
	public MboValueData[][] getMboValueData(int start, int count, String[] attributeNames)
			throws MXException, RemoteException
	{
		List<MboValueData[]> rows = new java.util.ArrayList<MboValueData[]>();
		for (int i = start; i < start + count && getMbo(i) != null; i++)
			rows.add(getMbo(i).getMboValueData(attributeNames));
		return rows.toArray(new MboValueData[0][]);
	}

	/** QBE on several attributes, a value each. */
	public void setQbe(String[] attributeNames, String[] values) throws MXException
	{
		for (int i = 0; i < attributeNames.length; i++)
			setQbe(attributeNames[i], values[i]);
	}

	private final java.util.Set<String> ignoredAutokeys = new java.util.HashSet<String>();

	/** Records added from now on get no automatic number in the attribute (its &AUTOKEY& default). */
	public void ignoreAutokeyAttr(String attributeName, boolean ignore)
	{
		if (ignore)
			ignoredAutokeys.add(attributeName.toUpperCase());
		else
			ignoredAutokeys.remove(attributeName.toUpperCase());
	}

	/** false: records added from now on get no automatic number in any attribute. */
	public void setAutoKeyFlag(boolean autoKey)
	{
		autoKeyOff = !autoKey;
	}

	private boolean autoKeyOff;

	boolean isAutokeyIgnored(String attributeName)
	{
		return autoKeyOff || ignoredAutokeys.contains(attributeName.toUpperCase());
	}
}
