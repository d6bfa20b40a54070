/*
 * Stand-in for the maintenance host's SQL binder: format() puts SQL literals in place of the
 * variables of a where clause or statement, outside quoted text:
 *   :1, :2 ...            the values given with setObject/setString/setLong/... (positions from 1)
 *   :attr, :rel.attr      the record's attribute (through relationships), as its type writes it
 *   :yes, :no             1, 0
 *   :&USERNAME& (:&USER&), :&PERSONID&, :&DATE& (:&SYSDATE&, :&DATETIME&), :&APPNAME&,
 *   :&INSERTSITE&, :&INSERTORG&, :&OWNER&.attr
 * Text is quoted ('' for '), numbers and yes/no plain, dates as timestamp literals, null as null.
 */
package psdi.mbo;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.util.MXSystemException;

public class SqlFormat
{
	private final MboRemote mbo;
	private final UserInfo userInfo;
	private String sql;
	private final Map<Integer, String> params = new HashMap<Integer, String>();
	private boolean ignoreUnresolved;
	private boolean noSpaces;

	public SqlFormat(String sql)
	{
		this(null, null, sql);
	}

	public SqlFormat(MboRemote mbo, String sql)
	{
		this(mbo, userInfo(mbo), sql);
	}

	private static UserInfo userInfo(MboRemote mbo)
	{
		try
		{
			return mbo.getUserInfo();
		}
		catch (RemoteException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public SqlFormat(UserInfo userInfo, String sql)
	{
		this(null, userInfo, sql);
	}

	private SqlFormat(MboRemote mbo, UserInfo userInfo, String sql)
	{
		this.mbo = mbo;
		this.userInfo = userInfo;
		this.sql = sql;
	}

	/** Adds text to the end of the statement. */
	public SqlFormat appendStatement(String text)
	{
		sql = sql + text;
		return this;
	}

	/** Position i takes the value as the type (a MaxType name such as ALN, INTEGER, DATE) writes it. */
	public void setObject(int i, String maxType, String value) throws MXException
	{
		MboValueInfo mvi = new MboValueInfo(null, null);
		mvi.setMaxType(maxType);
		params.put(i, literal(mvi, value));
	}

	/** Position i takes the value as the object's attribute types it. */
	public void setObject(int i, String objectName, String attributeName, String value) throws MXException
	{
		MboSetInfo info = MaximoDD.server().getMaximoDD().getMboSetInfo(objectName);
		params.put(i, literal(info == null ? null : info.getMboValueInfo(attributeName), value));
	}

	private static String literal(MboValueInfo mvi, String value) throws MXException
	{
		if (value == null || value.isEmpty())
			return "null";
		if (mvi == null)
			return quote(value);
		if (mvi.getTypeAsInt() == 12)
			return MXFormat.stringToBoolean(value) ? "1" : "0";
		if (mvi.isNumeric())
			return BigDecimal.valueOf(MXFormat.stringToDouble(value, null)).stripTrailingZeros().toPlainString();
		if (mvi.getTypeAsInt() >= 3 && mvi.getTypeAsInt() <= 5)
			return timestamp(MXFormat.stringToDate(value, null));
		return quote(value);
	}

	public void setString(int i, String value)
	{
		params.put(i, value == null ? "null" : quote(value));
	}

	public void setLong(int i, long value)
	{
		params.put(i, Long.toString(value));
	}

	public void setInt(int i, int value)
	{
		params.put(i, Integer.toString(value));
	}

	public void setDouble(int i, double value)
	{
		params.put(i, BigDecimal.valueOf(value).toPlainString());
	}

	public void setBoolean(int i, boolean value)
	{
		params.put(i, value ? "1" : "0");
	}

	public void setDate(int i, Date value)
	{
		params.put(i, value == null ? "null" : timestamp(value));
	}

	public void setTimestamp(int i, Date value)
	{
		setDate(i, value);
	}

	/** The statement with every variable bound. */
	public String format() throws MXException
	{
		return bind(false);
	}

	/** With true, resolveContent leaves a variable it can't resolve as written. */
	public void setIgnoreUnresolved(boolean ignoreUnresolved)
	{
		this.ignoreUnresolved = ignoreUnresolved;
	}

	/** With true, resolveContent drops the blanks at both ends of each value. */
	public void setNoSpaces(boolean noSpaces)
	{
		this.noSpaces = noSpaces;
	}

	/**
	 * The statement as text (a message): each variable becomes its value as text (not as an SQL
	 * literal), '' becomes '. A variable that has no value is left as written (setIgnoreUnresolved)
	 * or left out.
	 */
	public String resolveContent()
	{
		StringBuilder out = new StringBuilder();
		int n = sql.length();
		for (int i = 0; i < n; i++)
		{
			char c = sql.charAt(i);
			if (c == '\'' && i + 1 < n && sql.charAt(i + 1) == '\'')
			{
				out.append('\'');
				i++;
			}
			else if (c == ':' && i + 1 < n && (isNameChar(sql.charAt(i + 1)) || sql.charAt(i + 1) == '&'))
			{
				int end = sql.charAt(i + 1) == '&' ? sql.indexOf('&', i + 2) + 1 : nameEnd(i + 1);
				if (end <= i + 1)
					end = n;
				while (end + 1 < n && sql.charAt(end) == '.' && isNameChar(sql.charAt(end + 1)))
					end = nameEnd(end + 1);
				String variable = sql.substring(i + 1, end);
				String text;
				try
				{
					text = text(value(variable, false));
				}
				catch (MXException e)
				{
					text = ignoreUnresolved ? ":" + variable : "";
				}
				out.append(noSpaces ? text.trim() : text);
				i = end - 1;
			}
			else
				out.append(c);
		}
		return out.toString();
	}

	/** An SQL literal as the text it stands for. */
	private static String text(String literal)
	{
		if (literal.equals("null"))
			return "";
		if (literal.startsWith("timestamp '"))
			return literal.substring(11, literal.length() - 1);
		if (literal.startsWith("'"))
			return literal.substring(1, literal.length() - 1).replace("''", "'");
		return literal;
	}

	/** A condition expression as a where clause of the record's own object: :attr become column names. */
	public String expressionToQueryWhere() throws MXException
	{
		return bind(true);
	}

	/** True for the reserved words that stand for a text value (user, person, site, ...). */
	public static boolean isStrReservedKey(String word)
	{
		String w = word.toUpperCase();
		return w.equals("&USERNAME&") || w.equals("&USER&") || w.equals("&PERSONID&") || w.equals("&APPNAME&")
				|| w.equals("&INSERTSITE&") || w.equals("&INSERTORG&");
	}

	/** The text with its quotes doubled, for a literal whose quotes the caller writes. */
	public static String getSQLString(String value)
	{
		return value.replace("'", "''");
	}

	static String quote(String value)
	{
		return "'" + value.replace("'", "''") + "'";
	}

	static String timestamp(Date value)
	{
		return "timestamp '" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(value) + "'";
	}

	private String bind(boolean columns) throws MXException
	{
		StringBuilder out = new StringBuilder();
		int n = sql.length();
		for (int i = 0; i < n; i++)
		{
			char c = sql.charAt(i);
			if (c == '\'')
			{
				int end = sql.indexOf('\'', i + 1);
				while (end >= 0 && end + 1 < n && sql.charAt(end + 1) == '\'')
					end = sql.indexOf('\'', end + 2);
				end = end < 0 ? n - 1 : end;
				out.append(sql, i, end + 1);
				i = end;
			}
			else if (c == ':' && i + 1 < n && (isNameChar(sql.charAt(i + 1)) || sql.charAt(i + 1) == '&'))
			{
				int end = i + 1;
				if (sql.charAt(end) == '&')
				{
					int close = sql.indexOf('&', end + 1);
					end = close < 0 ? n : close + 1;
				}
				else
					end = nameEnd(end);
				while (end + 1 < n && sql.charAt(end) == '.' && isNameChar(sql.charAt(end + 1)))
					end = nameEnd(end + 1);
				out.append(value(sql.substring(i + 1, end), columns));
				i = end - 1;
			}
			else
				out.append(c);
		}
		return out.toString();
	}

	private static boolean isNameChar(char c)
	{
		return Character.isLetterOrDigit(c) || c == '_' || c == '$';
	}

	private int nameEnd(int from)
	{
		while (from < sql.length() && isNameChar(sql.charAt(from)))
			from++;
		return from;
	}

	private String value(String variable, boolean columns) throws MXException
	{
		try
		{
			if (Character.isDigit(variable.charAt(0)))
			{
				String p = params.get(Integer.parseInt(variable));
				if (p == null)
					throw new MXSystemException("system", "sqlformat", new Object[] { sql, variable });
				return p;
			}
			String upper = variable.toUpperCase();
			if (upper.equals("YES"))
				return "1";
			if (upper.equals("NO"))
				return "0";
			if (upper.startsWith("&OWNER&."))
				return literal(mbo.getOwner(), variable.substring(8));
			if (upper.equals("&USERNAME&") || upper.equals("&USER&"))
				return quote(userInfo.getUserName());
			if (upper.equals("&PERSONID&"))
				return quote(userInfo.getPersonId());
			if (upper.equals("&DATE&") || upper.equals("&SYSDATE&") || upper.equals("&DATETIME&"))
				return timestamp(MaximoDD.server().getDate());
			if (upper.equals("&APPNAME&"))
				return mbo == null || mbo.getThisMboSet().getApp() == null ? "null" : quote(mbo.getThisMboSet().getApp());
			if (upper.equals("&INSERTSITE&"))
				return quote(userInfo.getInsertSite());
			if (upper.equals("&INSERTORG&"))
				return quote(userInfo.getInsertOrg());
			if (columns && variable.indexOf('.') < 0 && mbo != null
					&& ((Mbo) mbo).getMboSetInfo().getMboValueInfo(variable) != null)
				return variable;
			// without a record the variable stays, for the set whose where clause this becomes to bind
			return mbo == null ? ":" + variable : literal(mbo, variable);
		}
		catch (RemoteException e)
		{
			throw new MXSystemException("system", "remoteexception", e);
		}
	}

	/** The value of the record's attribute as an SQL literal. */
	private String literal(MboRemote record, String attribute) throws MXException, RemoteException
	{
		if (record == null)
			throw new MXApplicationException("system", "noattribute", new Object[] { attribute, sql });
		MboValueData data = record.getMboValueData(attribute);
		if (data.isNull())
			return "null";
		int type = data.getTypeAsInt();
		if (type == 12)
			return data.getDataAsBoolean() ? "1" : "0";
		if (type >= 3 && type <= 5)
			return timestamp(data.getDataAsDate());
		if (type == 8 || type == 9 || type == 10 || type == 11)
			return BigDecimal.valueOf(data.getDataAsDouble()).toPlainString();
		if (type == 6 || type == 7 || type == 19)
			return Long.toString(data.getDataAsLong());
		return quote(data.getData());
	}

	/** The database's upper-case of the column. */
	public static String getUpperFunction(String column)
	{
		return "upper(" + column + ")";
	}

	/** The date as a timestamp literal of the database. */
	public static String getDateFunction(java.util.Date date)
	{
		return "timestamp '" + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date) + "'";
	}
}
