/*
 * Part of the host stand-in's database manager, for a host on SQL Server (cpc's): SQL Server labels
 * a column that a query names as the query writes it (select ITEMNUM from item: ITEMNUM), and one
 * of select * as the catalog has it (itemnum). H2 labels both as the catalog has them; the
 * connections handed out on such a host are wrapped here so that a result's column names and
 * labels read as SQL Server's do.
 */
package psdi.server;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class WrittenLabels implements InvocationHandler
{
	private static final Pattern COLUMN = Pattern.compile("(?i)(?:distinct\\s+)?(?:\\w+\\.)?(\\w+)");

	private final Object target;
	private String sql;

	private WrittenLabels(Object target, String sql)
	{
		this.target = target;
		this.sql = sql;
	}

	static Connection wrap(Connection con)
	{
		return (Connection) wrap(con, Connection.class, null);
	}

	private static Object wrap(Object target, Class<?> type, String sql)
	{
		return Proxy.newProxyInstance(WrittenLabels.class.getClassLoader(), new Class<?>[] { type }, new WrittenLabels(target, sql));
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
	{
		if (method.getName().equals("equals"))
			return proxy == args[0];
		Object result;
		try
		{
			result = method.invoke(target, args);
		}
		catch (InvocationTargetException e)
		{
			throw e.getCause();
		}
		String name = method.getName();
		if (target instanceof Connection && (name.equals("createStatement") || name.startsWith("prepare")))
			return wrap(result, method.getReturnType(), name.equals("createStatement") ? null : (String) args[0]);
		if (name.startsWith("execute") && args != null && args.length > 0 && args[0] instanceof String)
			sql = (String) args[0];
		if (result instanceof ResultSet && !(target instanceof ResultSet))
			return wrap(result, ResultSet.class, sql);
		if (result instanceof ResultSetMetaData)
			return wrap(result, ResultSetMetaData.class, sql);
		if (target instanceof ResultSetMetaData && (name.equals("getColumnName") || name.equals("getColumnLabel")))
		{
			String written = written(sql).get(((String) result).toLowerCase());
			return written != null ? written : result;
		}
		return result;
	}

	/** The columns that the select list names bare, by lower-case name, as written there. */
	static Map<String, String> written(String sql)
	{
		Map<String, String> names = new HashMap<String, String>();
		String s = sql == null ? "" : sql.trim();
		if (!s.regionMatches(true, 0, "select", 0, 6))
			return names;
		int depth = 0, start = 6;
		for (int i = 6; i <= s.length(); i++)
		{
			char c = i < s.length() ? s.charAt(i) : ',';
			if (c == '\'')
				i = s.indexOf('\'', i + 1) < 0 ? s.length() : s.indexOf('\'', i + 1);
			else if (c == '(')
				depth++;
			else if (c == ')')
				depth--;
			boolean from = depth == 0 && s.regionMatches(true, i, "from", 0, 4) && !Character.isLetterOrDigit(s.charAt(i - 1))
					&& (i + 4 == s.length() || !Character.isLetterOrDigit(s.charAt(i + 4)));
			if (depth == 0 && (c == ',' || from))
			{
				Matcher m = COLUMN.matcher(s.substring(start, Math.min(i, s.length())).trim());
				if (m.matches())
					names.put(m.group(1).toLowerCase(), m.group(1));
				start = i + 1;
				if (from)
					break;
			}
		}
		return names;
	}
}
