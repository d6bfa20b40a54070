/*
 * Stand-in for the maintenance host's cache of REST query templates, read on each call: a template
 * of a structure (QUERYTEMPLATE: TEMPLATENAME, INTOBJECTNAME, PAGESIZE, DESCRIPTION, ISPUBLIC, ROLE,
 * OWNER, SEARCHATTRIBUTES, TIMELINEATTRIBUTE) with its attributes (QUERYTEMPLATEATTR:
 * SELECTATTRNAME, SORTBYON, SEARCHABLE), when the person may use it.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class OslcQueryTemplateCache
{
	private static final OslcQueryTemplateCache instance = new OslcQueryTemplateCache();

	public static OslcQueryTemplateCache getInstance()
	{
		return instance;
	}

	public String getName()
	{
		return "OSLCQUERYTEMPLATE";
	}

	/** The template, or null when there is none of the name or the person may not use it. */
	public OslcQueryTemplateInfo getTemplateByOsAndTemplateName(String personId, String osName, String templateName)
			throws MXException
	{
		try
		{
			MXServer server = MXServer.getMXServer();
			UserInfo sys = server.getSystemUserInfo();
			MboSetRemote templates = server.getMboSet("QUERYTEMPLATE", sys);
			try
			{
				SqlFormat sqf = new SqlFormat(sys, "intobjectname = :1 and templatename = :2");
				sqf.setObject(1, "QUERYTEMPLATE", "INTOBJECTNAME", osName.toUpperCase());
				sqf.setObject(2, "QUERYTEMPLATE", "TEMPLATENAME", templateName);
				templates.setWhere(sqf.format());
				MboRemote t = templates.moveFirst();
				if (t == null)
					return null;
				OslcQueryTemplateInfo info = new OslcQueryTemplateInfo(t.getString("templatename"),
						t.isNull("pagesize") ? null : t.getString("pagesize"), t.getString("description"), t.getBoolean("ispublic"),
						t.isNull("role") ? null : t.getString("role"), t.isNull("owner") ? null : t.getString("owner"),
						t.isNull("searchattributes") ? null : t.getString("searchattributes"),
						t.isNull("timelineattribute") ? null : t.getString("timelineattribute"));
				MboSetRemote attrs = server.getMboSet("QUERYTEMPLATEATTR", sys);
				try
				{
					attrs.setWhere(sqf.format());
					for (MboRemote a = attrs.moveFirst(); a != null; a = attrs.moveNext())
					{
						String name = a.getString("selectattrname");
						if (name.isEmpty())
							continue;
						info.setSelectAttrList(name);
						if (a.getBoolean("sortbyon"))
							info.setOrderByAttrList(name);
						if (a.getBoolean("searchable"))
							info.setSearchAttrList(name);
					}
				}
				finally
				{
					attrs.close();
				}
				return personId == null || info.hasPermission(personId) ? info : null;
			}
			finally
			{
				templates.close();
			}
		}
		catch (RemoteException e)
		{
			throw new psdi.util.MXSystemException("system", "remoteexception", e);
		}
	}
}
