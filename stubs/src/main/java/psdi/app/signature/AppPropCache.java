/*
 * Stand-in for the maintenance host's application properties cache: the user interface's system
 * settings are the server properties named mxe.webclient.* (their names without that prefix).
 */
package psdi.app.signature;

import java.rmi.RemoteException;
import java.util.Map;

import com.ibm.json.java.JSONObject;

import psdi.server.MXServer;

public class AppPropCache
{
	private static final AppPropCache instance = new AppPropCache();

	public static AppPropCache getInstance()
	{
		return instance;
	}

	/** An application's settings for the user: its MAXAPPS row (APP, DESCRIPTION, ORIGINALAPP, RESTRICTIONS, ORDERBY), empty for an unknown one. */
	public JSONObject getApplicationCfgInfo(String app, psdi.security.UserInfo userInfo) throws RemoteException, psdi.util.MXException
	{
		JSONObject jo = new JSONObject();
		psdi.mbo.MboSetRemote apps = MXServer.getMXServer().getMboSet("MAXAPPS", userInfo);
		psdi.mbo.SqlFormat sqf = new psdi.mbo.SqlFormat(userInfo, "app = :1");
		sqf.setObject(1, "MAXAPPS", "APP", app.toUpperCase());
		apps.setWhere(sqf.format());
		psdi.mbo.MboRemote mbo = apps.getMbo(0);
		if (mbo != null)
			for (java.util.Iterator<psdi.mbo.MboValueInfo> i = apps.getMboSetInfo().getAttributes(); i.hasNext();)
			{
				String name = i.next().getAttributeName();
				if (!mbo.isNull(name))
					jo.put(name.toLowerCase(), mbo.getString(name));
			}
		return jo;
	}

	public JSONObject getApplicationSysCfgInfo() throws RemoteException
	{
		JSONObject jo = new JSONObject();
		for (Map.Entry<Object, Object> e : MXServer.getMXServer().getConfig().entrySet())
			if (e.getKey().toString().startsWith("mxe.webclient."))
				jo.put(e.getKey().toString().substring("mxe.webclient.".length()), e.getValue());
		return jo;
	}
}
