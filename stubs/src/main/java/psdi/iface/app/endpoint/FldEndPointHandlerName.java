/*
 * Stand-in for the maintenance host's field class of an end point's handler: naming a known handler
 * gives the end point a detail (MAXENDPOINTDTL) for each property the handler takes that it lacks.
 */
package psdi.iface.app.endpoint;

import java.rmi.RemoteException;

import psdi.iface.router.Router;
import psdi.iface.router.RouterHandlerCache;
import psdi.iface.router.RouterPropsInfo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldEndPointHandlerName extends MboValueAdapter
{
	public FldEndPointHandlerName(MboValue mbv)
	{
		super(mbv);
	}

	public void action() throws MXException, RemoteException
	{
		String handler = getMboValue().getString();
		if (handler.isEmpty() || RouterHandlerCache.getInstance().getHandlerClass(handler) == null)
			return;
		MboSetRemote details = getMboValue().getMbo().getMboSet("MAXENDPOINTDTL");
		java.util.Set<String> held = new java.util.HashSet<String>();
		for (int i = 0; details.getMbo(i) != null; i++)
			held.add(details.getMbo(i).getString("property"));
		for (RouterPropsInfo property : Router.getHandlerImpl(handler).getProperties())
			if (!held.contains(property.getName()))
			{
				MboRemote detail = details.add();
				detail.setValue("property", property.getName());
			}
	}
}
