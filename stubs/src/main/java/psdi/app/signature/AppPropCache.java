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

	public JSONObject getApplicationSysCfgInfo() throws RemoteException
	{
		JSONObject jo = new JSONObject();
		for (Map.Entry<Object, Object> e : MXServer.getMXServer().getConfig().entrySet())
			if (e.getKey().toString().startsWith("mxe.webclient."))
				jo.put(e.getKey().toString().substring("mxe.webclient.".length()), e.getValue());
		return jo;
	}
}
