package com.ibm.tivoli.maximo.oslc.provider.app.strategy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.util.LinkedHashSet;
import java.util.Set;

import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The rules that a query of an object structure (OSLCQUERY) follows when it takes its clause or
 * script: the applications whose queries it may use, its usage URI, its description and the
 * uniqueness of its name within the object structure.
 */
public class OSLCQueryStrategy
{
	/**
	 * The applications built on the object structure's primary object (MAXAPPS.MAINTBNAME), or
	 * null when the query has no known object structure (a zombie).
	 */
	public static Set<String> getApps(MboRemote query) throws MXException, RemoteException
	{
		if (query.isNull("intobjectname"))
			return null;
		MosInfo mosInfo = ObjectStructureCache.getInstance().getMosInfo(query.getString("intobjectname"));
		if (mosInfo == null)
			return null;
		MboSetRemote appSet = MXServer.getMXServer().getMboSet("MAXAPPS", query.getUserInfo());
		SqlFormat sqf = new SqlFormat(query.getUserInfo(), "maintbname = :1");
		sqf.setObject(1, "MAXAPPS", "MAINTBNAME", mosInfo.getPrimaryMosDetailInfo().getObjectName());
		appSet.setWhere(sqf.format());
		Set<String> apps = new LinkedHashSet<String>();
		for (MboRemote app = appSet.moveFirst(); app != null; app = appSet.moveNext())
			apps.add(app.getString("app"));
		appSet.close();
		return apps;
	}

	/** The names as an SQL list, ('A','B'); null for no names. */
	public static String asWhereStringList(Set<String> names)
	{
		if (names == null || names.isEmpty())
			return null;
		StringBuilder list = new StringBuilder("(");
		for (String name : names)
			list.append(list.length() > 1 ? "," : "").append('\'').append(name.replace("'", "''")).append('\'');
		return list.append(')').toString();
	}

	/** The usage URI of a query name: a fragment of the namespace, #NAME (the name URL-encoded). */
	public static String generateURI(String name) throws MXException
	{
		try
		{
			return "#" + URLEncoder.encode(name, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new MXApplicationException("oslc", "bad_usage_uri", e);
		}
	}

	/**
	 * The query takes the description of what it runs: the public query of its application (an
	 * appclause query) or its script.
	 */
	public static void processRules(MboRemote query) throws MXException, RemoteException
	{
		MboSetRemote sourceSet;
		SqlFormat sqf;
		if (query.getString("querytype").equals("script"))
		{
			sourceSet = MXServer.getMXServer().getMboSet("AUTOSCRIPT", query.getUserInfo());
			sqf = new SqlFormat(query.getUserInfo(), "autoscript = :1");
			sqf.setObject(1, "AUTOSCRIPT", "AUTOSCRIPT", query.getString("scriptname"));
		}
		else
		{
			sourceSet = MXServer.getMXServer().getMboSet("QUERY", query.getUserInfo());
			sqf = new SqlFormat(query.getUserInfo(), "ispublic = 1 and app = :1 and clausename = :2");
			sqf.setObject(1, "QUERY", "APP", query.getString("app"));
			sqf.setObject(2, "QUERY", "CLAUSENAME", query.getString("clausename"));
		}
		sourceSet.setWhere(sqf.format());
		MboRemote source = sourceSet.moveFirst();
		if (source != null)
			query.setValue("description", source.getString("description"), 11L);
		sourceSet.close();
	}

	/**
	 * The query's name (its script's name for a script query) is not the name of another query of
	 * the same object structure.
	 */
	public static void checkValidation(MboRemote query) throws MXException, RemoteException
	{
		String name = query.getString(query.getString("querytype").equals("script") ? "scriptname" : "clausename");
		MboSetRemote others = MXServer.getMXServer().getMboSet("OSLCQUERY", query.getUserInfo());
		SqlFormat sqf = new SqlFormat(query.getUserInfo(), "intobjectname = :1 and clausename = :2");
		sqf.setObject(1, "OSLCQUERY", "INTOBJECTNAME", query.getString("intobjectname"));
		sqf.setObject(2, "OSLCQUERY", "CLAUSENAME", name);
		others.setWhere(sqf.format());
		for (MboRemote other = others.moveFirst(); other != null; other = others.moveNext())
		{
			if (other.getUniqueIDValue() != query.getUniqueIDValue())
			{
				others.close();
				throw new MXApplicationException("oslc", "duplicatequery", new String[] { name, query.getString("intobjectname") });
			}
		}
		others.close();
	}
}
