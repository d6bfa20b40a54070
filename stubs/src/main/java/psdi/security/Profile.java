/*
 * Stand-in for the maintenance host's security profile: the user's insert site and organisation
 * are the defaults; no group or site restriction is modelled (every site and organisation is
 * readable, GL accounts are not restricted); no tolerances, collections, labor authorisations or
 * start centres of groups.
 */
package psdi.security;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class Profile implements ProfileRemote
{
	private final UserInfo userInfo;

	public Profile(UserInfo userInfo)
	{
		this.userInfo = userInfo;
	}

	public String getDefaultSite()
	{
		return userInfo.getInsertSite();
	}

	public String getDefaultOrg()
	{
		return userInfo.getInsertOrg();
	}

	private final java.util.Set<String> addedApps = new java.util.HashSet<String>();

	/** An application added to the system while the user is signed in, made visible to the user. */
	public void addApp(String app, UserInfo userInfo)
	{
		addedApps.add(app);
	}

	public String getInsertSite()
	{
		return userInfo.getInsertSite();
	}

	public String getInsertOrg()
	{
		return userInfo.getInsertOrg();
	}

	/** The item set of the insert organization (ORGANIZATION.ITEMSETID), null when it has none. */
	public String getInsertItemSet() throws MXException, RemoteException
	{
		psdi.mbo.MboSetRemote orgs = psdi.server.MXServer.getMXServer().getMboSet("ORGANIZATION", userInfo);
		psdi.mbo.SqlFormat sqf = new psdi.mbo.SqlFormat(userInfo, "orgid = :1");
		sqf.setObject(1, "ORGANIZATION", "ORGID", userInfo.getInsertOrg());
		orgs.setWhere(sqf.format());
		return orgs.isEmpty() ? null : orgs.getMbo(0).getString("ITEMSETID");
	}

	public String getInsertItemSetId() throws MXException, RemoteException
	{
		return getInsertItemSet();
	}

	/** The options of the application that the user's groups (GROUPUSER) are granted (APPLICATIONAUTH). */
	public java.util.Set<String> getAppOptions(String app) throws MXException, RemoteException
	{
		java.util.Set<String> options = new java.util.TreeSet<String>();
		psdi.mbo.MboSetRemote auth = psdi.server.MXServer.getMXServer().getMboSet("APPLICATIONAUTH", userInfo);
		try
		{
			psdi.mbo.SqlFormat sqf = new psdi.mbo.SqlFormat(userInfo, "app = :1 and groupname in (select groupname from groupuser where userid = :2)");
			sqf.setObject(1, "APPLICATIONAUTH", "APP", app);
			sqf.setObject(2, "GROUPUSER", "USERID", userInfo.getUserName());
			auth.setWhere(sqf.format());
			for (psdi.mbo.MboRemote a = auth.moveFirst(); a != null; a = auth.moveNext())
				options.add(a.getString("optionname"));
		}
		finally
		{
			auth.close();
		}
		return options;
	}

	/** Whether a group of the user (GROUPUSER) is granted the option of the application (APPLICATIONAUTH). */
	public boolean hasAppOption(String app, String optionName) throws MXException, RemoteException
	{
		return getAppOptionAuth(app, optionName, null);
	}

	/** The user's security groups (GROUPUSER) as an SQL list: ('G1','G2'); ('') for none. */
	public String getGroupsString() throws MXException, RemoteException
	{
		psdi.mbo.MboSetRemote groups = psdi.server.MXServer.getMXServer().getMboSet("GROUPUSER", userInfo);
		try
		{
			psdi.mbo.SqlFormat sqf = new psdi.mbo.SqlFormat(userInfo, "userid = :1");
			sqf.setObject(1, "GROUPUSER", "USERID", userInfo.getUserName());
			groups.setWhere(sqf.format());
			StringBuilder list = new StringBuilder();
			for (psdi.mbo.MboRemote g = groups.moveFirst(); g != null; g = groups.moveNext())
				list.append(list.length() == 0 ? "" : ",").append("'").append(g.getString("groupname").replace("'", "''")).append("'");
			return "(" + (list.length() == 0 ? "''" : list) + ")";
		}
		finally
		{
			groups.close();
		}
	}

	public boolean getAppOptionAuth(String app, String optionName, String siteId) throws MXException, RemoteException
	{
		psdi.mbo.MboSetRemote auth = psdi.server.MXServer.getMXServer().getMboSet("APPLICATIONAUTH", userInfo);
		psdi.mbo.SqlFormat sqf = new psdi.mbo.SqlFormat(userInfo, "app = :1 and optionname = :2 and groupname in "
				+ "(select groupname from groupuser where userid = :3)");
		sqf.setObject(1, "APPLICATIONAUTH", "APP", app);
		sqf.setObject(2, "APPLICATIONAUTH", "OPTIONNAME", optionName);
		sqf.setObject(3, "GROUPUSER", "USERID", userInfo.getUserName());
		auth.setWhere(sqf.format());
		return !auth.isEmpty();
	}

	/** Whether the user may use the site: any site of SITE (no site restriction is modelled). */
	public boolean getSite(String siteId) throws MXException, RemoteException
	{
		psdi.mbo.MboSetRemote sites = psdi.server.MXServer.getMXServer().getMboSet("SITE", userInfo);
		psdi.mbo.SqlFormat sqf = new psdi.mbo.SqlFormat(userInfo, "siteid = :1");
		sqf.setObject(1, "SITE", "SITEID", siteId);
		sites.setWhere(sqf.format());
		return !sites.isEmpty();
	}

	/** Whether a group of the user grants every site: yes, as no site restriction is modelled. */
	public boolean oneGroupHasAllSites()
	{
		return true;
	}

	/** The user's default repair facility (MAXUSER.DEFREPFAC), null when none. */
	public String getDefaultRepairFacility() throws MXException, RemoteException
	{
		return user("DEFREPFAC");
	}

	/** The site of the user's default repair facility (MAXUSER.DEFREPFACSITEID), null when none. */
	public String getDefaultRepairFacilitySite() throws MXException, RemoteException
	{
		return user("DEFREPFACSITEID");
	}

	private String user(String attribute) throws MXException, RemoteException
	{
		psdi.mbo.MboSetRemote users = psdi.server.MXServer.getMXServer().getMboSet("MAXUSER", userInfo);
		psdi.mbo.SqlFormat sqf = new psdi.mbo.SqlFormat(userInfo, "userid = :1");
		sqf.setObject(1, "MAXUSER", "USERID", userInfo.getUserName());
		users.setWhere(sqf.format());
		return users.isEmpty() ? null : users.getMbo(0).getString(attribute);
	}

	/** Whether the user may open the application: a group of the user grants its READ option. */
	public boolean getAppAuth(String app) throws MXException, RemoteException
	{
		return hasAppOption(app, "READ");
	}

	public java.util.Set<String> getAppOptionsForWorkCenter(String app, String workCenter) throws MXException, RemoteException
	{
		return getAppOptions(app);
	}

	public double getTolerance(String attribute, String siteOrg)
	{
		return 0;
	}

	public boolean hasAllGLAuth(String siteOrg)
	{
		return true;
	}

	public boolean hasAnyGLAuth(String siteOrg)
	{
		return true;
	}

	public java.util.TreeSet<String> getOrgs() throws MXException, RemoteException
	{
		return ids("ORGANIZATION", "orgid");
	}

	public java.util.TreeSet<String> getReadableSites(String app) throws MXException, RemoteException
	{
		return ids("SITE", "siteid");
	}

	public java.util.TreeSet<String> getReadableOrgs(String app) throws MXException, RemoteException
	{
		return getOrgs();
	}

	public java.util.Set<String> getCollections()
	{
		return java.util.Collections.emptySet();
	}

	public java.util.Map<String, Boolean> getLaborAuthFlags(String orgId)
	{
		return java.util.Collections.emptyMap();
	}

	public java.util.Set<String> getGroupStartApps()
	{
		return java.util.Collections.emptySet();
	}

	private java.util.TreeSet<String> ids(String object, String attribute) throws MXException, RemoteException
	{
		java.util.TreeSet<String> ids = new java.util.TreeSet<String>();
		psdi.mbo.MboSetRemote set = psdi.server.MXServer.getMXServer().getMboSet(object, userInfo);
		try
		{
			for (psdi.mbo.MboRemote m = set.moveFirst(); m != null; m = set.moveNext())
				ids.add(m.getString(attribute));
		}
		finally
		{
			set.close();
		}
		return ids;
	}
}
