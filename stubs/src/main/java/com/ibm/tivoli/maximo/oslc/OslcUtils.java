/*
 * Stand-in for the maintenance host's REST helper (com.ibm.tivoli.maximo.oslc.OslcUtils): JSON to
 * and from bytes, the REST root URI (setting mxe.oslc.webappurl), resource ids (base64url of the
 * record's key), select clauses as property maps, query parameters on URIs, the transaction log.
 */
package com.ibm.tivoli.maximo.oslc;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;
import com.ibm.oslc.query.parser.managers.IOslcQueryManager;
import com.ibm.oslc.query.parser.managers.OslcQueryException;
import com.ibm.oslc.query.parser.select.OslcSelectParser;
import com.ibm.oslc.query.parser.select.ParseException;
import com.ibm.oslc.query.parser.symbols.IOslcProperty;
import com.ibm.oslc.query.parser.symbols.IOslcSortTerm;
import com.ibm.oslc.query.parser.symbols.IOslcTerm;
import com.ibm.oslc.query.parser.symbols.impl.OslcProperty;
import com.ibm.tivoli.maximo.oslc.provider.OslcPropMap;
import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceProperty;

import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class OslcUtils
{
	private static final MXLogger LOGGER = MXLoggerFactory.getLogger("maximo.oslc");

	public static MXLogger getLogger()
	{
		return LOGGER;
	}

	/** The JSON object that the UTF-8 bytes hold. */
	public static JSONObject bytesToJSONObject(byte[] data) throws MXException
	{
		try
		{
			return JSONObject.parse(new ByteArrayInputStream(data));
		}
		catch (IOException e)
		{
			throw new MXApplicationException("oslc", "invalidjson", new Object[] { e.getMessage() }, e);
		}
	}

	/** The JSON object or array that the UTF-8 bytes hold. */
	public static JSONArtifact bytesToJSON(byte[] data) throws MXException
	{
		try
		{
			return JSON.parse(new ByteArrayInputStream(data));
		}
		catch (IOException e)
		{
			throw new MXApplicationException("oslc", "invalidjson", new Object[] { e.getMessage() }, e);
		}
	}

	/** The JSON object as UTF-8 bytes. */
	public static byte[] jsonToBytes(JSONObject json)
	{
		return json.serialize().getBytes(StandardCharsets.UTF_8);
	}

	public static byte[] jsonarrayToBytes(JSONArray json)
	{
		return json.serialize().getBytes(StandardCharsets.UTF_8);
	}

	/** The REST root, ending with "/": mxe.oslc.webappurl, else http://localhost/maximo/oslc. */
	public static String getOslcWebAppURL()
	{
		String base;
		try
		{
			base = MXServer.getMXServer().getProperty("mxe.oslc.webappurl");
		}
		catch (RemoteException e)
		{
			throw new IllegalStateException(e);
		}
		base = base == null || base.isEmpty() ? "http://localhost/maximo/oslc" : base;
		return base.endsWith("/") ? base : base + "/";
	}

	/** A new API key: 32 random bytes, base64url. */
	public static String generateApiKeyToken()
	{
		byte[] bytes = new byte[32];
		new java.security.SecureRandom().nextBytes(bytes);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
	}

	/** A resource id: "_" and the base64url of the text. */
	/** The date moved by the amount of the unit: y years, M months, w weeks, d days, h hours, m minutes, s seconds. */
	public static java.util.Date getDate(java.util.Date date, int amount, String unit) throws psdi.util.MXException
	{
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.setTime(date);
		int field = unit.equals("y") ? java.util.Calendar.YEAR : unit.equals("M") ? java.util.Calendar.MONTH
				: unit.equals("w") ? java.util.Calendar.WEEK_OF_YEAR : unit.equals("d") ? java.util.Calendar.DATE
						: unit.equals("h") ? java.util.Calendar.HOUR_OF_DAY : unit.equals("m") ? java.util.Calendar.MINUTE
								: unit.equals("s") ? java.util.Calendar.SECOND : -1;
		if (field < 0)
			throw new psdi.util.MXApplicationException("oslc", "invalidunit", new Object[] { unit });
		c.add(field, amount);
		return c.getTime();
	}

	/** The text URL-encoded (UTF-8); for a path segment, a space is %20. */
	public static String encode(String text, boolean pathSegment)
	{
		try
		{
			String encoded = java.net.URLEncoder.encode(text, "UTF-8");
			return pathSegment ? encoded.replace("+", "%20") : encoded;
		}
		catch (java.io.UnsupportedEncodingException e)
		{
			return text;
		}
	}

	public static String encodeResourceId(String id)
	{
		return "_" + Base64.getUrlEncoder().withoutPadding().encodeToString(id.getBytes(StandardCharsets.UTF_8));
	}

	/** The text of a resource id of encodeResourceId. */
	public static String recoverResourceId(String id)
	{
		String b64 = id.startsWith("_") ? id.substring(1) : id;
		return new String(Base64.getUrlDecoder().decode(b64), StandardCharsets.UTF_8);
	}

	/** The URI with the query parameter added (its value URL-encoded). */
	public static String addQueryParamToURI(String uri, String name, String value)
	{
		try
		{
			return uri + (uri.indexOf('?') < 0 ? "?" : "&") + name + "=" + URLEncoder.encode(value, "UTF-8");
		}
		catch (java.io.UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Adds the selected property (and its nested ones) to the map, under its name without the
	 * namespace prefix; "name--alias" gives the property an alias.
	 */
	public static void generateIndexedPropertyMap(boolean lowerCase, Map<String, OslcResourceProperty> map,
			IOslcProperty property, String parentPath, String alias)
	{
		String id = property.getIdentifierWildcard();
		String name = id.indexOf(':') >= 0 && !id.endsWith(":*") ? id.substring(id.indexOf(':') + 1) : id;
		String propAlias = alias;
		if (name.contains("--"))
		{
			propAlias = name.substring(name.indexOf("--") + 2);
			name = name.substring(0, name.indexOf("--"));
		}
		if (lowerCase)
			name = name.toLowerCase();
		OslcResourceProperty resProp = new OslcResourceProperty(name, propAlias);
		if (property.getNestedProperties() != null)
		{
			OslcPropMap<String, OslcResourceProperty> nested = new OslcPropMap<String, OslcResourceProperty>();
			for (IOslcProperty child : property.getNestedProperties())
				generateIndexedPropertyMap(lowerCase, nested, child, parentPath == null ? name : parentPath + "." + name, null);
			resProp.setNestedProperties(nested);
		}
		if (name.indexOf('.') > 0)
		{
			// an extended property (rel.x, exp.x, script.x, maxvar.x, a dotted attribute path): the
			// serializer writes it; a related set's property (and its nested ones) is kept under
			// its name in the SPI namespace
			if (map instanceof com.ibm.tivoli.maximo.oslc.provider.OslcPropMap)
				((com.ibm.tivoli.maximo.oslc.provider.OslcPropMap<String, OslcResourceProperty>) map).addExtendedProp(name, propAlias);
			if (name.startsWith("rel."))
				map.put(new javax.xml.namespace.QName(com.ibm.tivoli.maximo.oslc.consumer.OslcConstants.SPI_NS.getURI(), name).toString(), resProp);
			return;
		}
		map.put(name, resProp);
	}

	/** The properties that the request selects (oslc.select), or null for all. */
	public static Map<String, OslcResourceProperty> getPropertiesFromRequest(OslcRequest request, String osName) throws MXException
	{
		String select = request == null ? null : request.getQueryParam("oslc.select");
		return select == null || select.trim().isEmpty() ? null : parseSelect(select);
	}

	/** The properties of a select clause ("a,b{c},*"). */
	public static Map<String, OslcResourceProperty> parseSelect(String selectExp) throws MXException
	{
		final List<IOslcProperty> list = new ArrayList<IOslcProperty>();
		OslcSelectParser parser = new OslcSelectParser(new StringReader(selectExp));
		parser.setQueryManager(new IOslcQueryManager()
		{
			public void selectProperty(String identifier)
			{
				IOslcProperty p = new OslcProperty();
				p.setIdentifierWildcard(identifier);
				list.add(p);
			}

			public void selectNestedProperty(String identifier, List<IOslcProperty> properties)
			{
				IOslcProperty p = new OslcProperty();
				p.setIdentifierWildcard(identifier);
				p.setNestedProperties(properties);
				list.add(p);
			}

			public void whereTerm(String identifier, String operator, String value) throws OslcQueryException
			{
				throw new OslcQueryException("not a select clause");
			}

			public void whereTerm(String identifier, String[] values) throws OslcQueryException
			{
				throw new OslcQueryException("not a select clause");
			}

			public void whereScopedTerm(String identifier, List<IOslcTerm> terms) throws OslcQueryException
			{
				throw new OslcQueryException("not a select clause");
			}

			public void searchTerm(String term) throws OslcQueryException
			{
				throw new OslcQueryException("not a select clause");
			}

			public void orderBySortTerm(String sortOrder, String identifier) throws OslcQueryException
			{
				throw new OslcQueryException("not a select clause");
			}

			public void orderByScopedSortTerm(String identifier, List<IOslcSortTerm> sortTerms) throws OslcQueryException
			{
				throw new OslcQueryException("not a select clause");
			}
		});
		try
		{
			parser.select();
		}
		catch (ParseException e)
		{
			throw new MXApplicationException("oslc", "queryselectparse", new Object[] { e.getMessage() }, e);
		}
		OslcPropMap<String, OslcResourceProperty> map = new OslcPropMap<String, OslcResourceProperty>();
		for (IOslcProperty p : list)
			generateIndexedPropertyMap(true, map, p, null, null);
		return map;
	}

	/** The attribute's metadata in the set's object, through relationships (rel.attr); null if none. */
	public static MboValueInfo getMboMboValueInfoForAttribute(MboSetRemote mboSet, String attribute) throws RemoteException
	{
		psdi.mbo.MboSetInfo info = mboSet.getMboSetInfo();
		String[] path = attribute.split("\\.");
		for (int i = 0; i < path.length - 1 && info != null; i++)
		{
			psdi.mbo.RelationInfo rel = info.getRelationInfo(path[i]);
			info = rel == null ? null : MXServer.getMXServer().getMaximoDD().getMboSetInfo(rel.getDest());
		}
		return info == null ? null : info.getMboValueInfo(path[path.length - 1]);
	}

	/** Logs the transaction of a REST call that changed the record (maximo.oslc at info level). */
	public static void logTransaction(OslcRequest request, Long mboId, MXTransaction mxTran)
	{
		if (LOGGER.isInfoEnabled())
			LOGGER.info("transaction " + request.getHttpMethod() + " " + request.getAbsolutePath() + " id " + mboId + " user "
					+ (request.getUserInfo() == null ? null : request.getUserInfo().getUserName()));
	}

	/** The value of the attribute of the record, through relationships (rel.attr: of the first related record); null if none. */
	public static psdi.mbo.MboValue getMboMboValueForAttribute(psdi.mbo.MboRemote mbo, String attribute)
			throws psdi.util.MXException, RemoteException
	{
		String[] path = attribute.split("\\.");
		psdi.mbo.MboRemote current = mbo;
		for (int i = 0; i < path.length - 1 && current != null; i++)
			current = current.getMboSet(path[i]).getMbo(0);
		if (current == null || current.getThisMboSet().getMboSetInfo().getMboValueInfo(path[path.length - 1]) == null)
			return null;
		return ((psdi.mbo.Mbo) current).getMboValue(path[path.length - 1]);
	}

	/**
	 * The oslc.where clause of a QBE object ({"attribute": "value"}, a value with its own operator
	 * (=, !=, <, <=, >, >=) or, without one, a text to be like): terms joined by and.
	 */
	public static String generateOslcQueryFromQbeJSON(String osName, JSONObject qbe, psdi.security.UserInfo userInfo)
	{
		StringBuilder where = new StringBuilder();
		for (Object o : qbe.entrySet())
		{
			Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
			if (e.getValue() == null)
				continue;
			String value = e.getValue().toString().trim();
			String op = value.startsWith("!=") || value.startsWith(">=") || value.startsWith("<=") ? value.substring(0, 2)
					: value.startsWith("=") || value.startsWith(">") || value.startsWith("<") ? value.substring(0, 1) : null;
			String operand = op == null ? value : value.substring(op.length()).trim();
			boolean number = e.getValue() instanceof Number || operand.matches("-?\\d+(\\.\\d+)?");
			String literal = number ? operand : "\"" + (op == null && !operand.contains("%") ? "%" + operand + "%" : operand) + "\"";
			where.append(where.length() == 0 ? "" : " and ").append(e.getKey()).append(op == null ? "=" : op).append(literal);
		}
		return where.toString();
	}

	/**
	 * Makes the QBE object's values ISO (dates and numbers in the user's locale): the stand-in's
	 * QBE values are ISO already; a value with an operator takes the form the query handler stores
	 * ("< 10"), the operator, a space, the operand.
	 */
	public static void generateISOQueryJSON(String osName, JSONObject qbe, psdi.security.UserInfo userInfo)
	{
		for (Object o : qbe.entrySet())
		{
			@SuppressWarnings("unchecked")
			Map.Entry<Object, Object> e = (Map.Entry<Object, Object>) o;
			if (!(e.getValue() instanceof String))
				continue;
			String value = ((String) e.getValue()).trim();
			String op = value.startsWith("!=") || value.startsWith(">=") || value.startsWith("<=") ? value.substring(0, 2)
					: value.startsWith("=") || value.startsWith(">") || value.startsWith("<") ? value.substring(0, 1) : null;
			if (op != null)
				e.setValue(op + " " + value.substring(op.length()).trim());
		}
	}

	/**
	 * Puts the QBE object's values in the user's locale: the stand-in keeps ISO values (see
	 * generateISOQueryJSON), so it keeps them.
	 */
	public static void generateLocalizedQueryJSON(String osName, JSONObject qbe, psdi.security.UserInfo userInfo)
	{
	}

	/** With addsql=1 on the request, the query's where clause as "sqlclause". */
	public static void addSqlClauseToJSON(OslcRequest request, com.ibm.tivoli.maximo.oslc.provider.OslcResourceInfo resourceInfo,
			String clause, String clauseName, JSONObject json)
	{
		if (request.getBooleanQueryParam("addsql", false) && clause != null && !clause.trim().isEmpty())
			json.put("sqlclause", clause);
	}

	/** The set takes the where clause of the KPI (KPIMAIN.WHERECLAUSE) of that name. */
	public static void setKPIWhere(String kpiName, MboSetRemote mboSet) throws MXException, RemoteException
	{
		MboSetRemote kpis = MXServer.getMXServer().getMboSet("KPIMAIN", mboSet.getUserInfo());
		try
		{
			psdi.mbo.SqlFormat sqf = new psdi.mbo.SqlFormat(mboSet.getUserInfo(), "kpiname = :1");
			sqf.setObject(1, "KPIMAIN", "KPINAME", kpiName);
			kpis.setWhere(sqf.format());
			psdi.mbo.MboRemote kpi = kpis.moveFirst();
			if (kpi == null || kpi.isNull("whereclause"))
				throw new MXApplicationException("oslc", "invalidkpi", new Object[] { kpiName });
			mboSet.setWhere(kpi.getString("whereclause"));
		}
		finally
		{
			kpis.close();
		}
	}

	/** Refuses (access/notauthorized) a user whose groups do not grant the option of the application. */
	public static void checkAuth(String app, String optionName, OslcRequest request, psdi.mbo.MboRemote mbo)
			throws psdi.util.MXException, RemoteException
	{
		psdi.security.UserInfo user = request.getUserInfo() != null ? request.getUserInfo() : mbo.getUserInfo();
		psdi.security.Profile profile = new psdi.security.Profile(user);
		if (!profile.getAppOptionAuth(app, optionName, null))
			throw new psdi.util.MXAccessException("access", "notauthorized", new Object[] { app, optionName });
	}

	/** The message of a notification record (EVENTMESSAGE): its JSON when it is one, else its text. */
	public static Object getNotificationHistMessage(psdi.mbo.MboRemote notification) throws psdi.util.MXException, RemoteException
	{
		String message = notification.getString("eventmessage");
		if (message.trim().startsWith("{"))
			return bytesToJSONObject(message.getBytes(StandardCharsets.UTF_8));
		return message;
	}

	/**
	 * The dates from the date moved by a span ("-30d", "2h", "-1M": a signed number and a unit, s,
	 * m, h, d, w, M or y) to the date, earlier first.
	 */
	public static java.util.Date[] startAndEnd(java.util.Date date, String span)
	{
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\s*([+-]?)(\\d+)\\s*([smhdwMy])\\s*").matcher(span);
		if (!m.matches())
			throw new IllegalArgumentException("span: " + span);
		int amount = Integer.parseInt(m.group(2)) * (m.group(1).equals("-") ? -1 : 1);
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTime(date);
		switch (m.group(3))
		{
			case "s": cal.add(java.util.Calendar.SECOND, amount); break;
			case "m": cal.add(java.util.Calendar.MINUTE, amount); break;
			case "h": cal.add(java.util.Calendar.HOUR_OF_DAY, amount); break;
			case "d": cal.add(java.util.Calendar.DAY_OF_MONTH, amount); break;
			case "w": cal.add(java.util.Calendar.WEEK_OF_YEAR, amount); break;
			case "M": cal.add(java.util.Calendar.MONTH, amount); break;
			default: cal.add(java.util.Calendar.YEAR, amount); break;
		}
		java.util.Date other = cal.getTime();
		return other.before(date) ? new java.util.Date[] { other, date } : new java.util.Date[] { date, other };
	}

	/** The warnings as text, one a line. */
	public static String createStatusText(psdi.util.MXException[] warnings, OslcRequest request)
	{
		StringBuilder text = new StringBuilder();
		if (warnings != null)
			for (psdi.util.MXException w : warnings)
				text.append(text.length() == 0 ? "" : "\n").append(w.getMessage());
		return text.toString();
	}

	/** The base of the REST resources' URIs: the REST root. */
	public static String getOslcBaseURI() throws RemoteException
	{
		return getOslcWebAppURL();
	}
}
