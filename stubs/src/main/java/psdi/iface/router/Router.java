/*
 * Stand-in for the maintenance host's router: the handler of an endpoint, made from the class that
 * RouterHandlerCache names for the endpoint's handler, with the endpoint's settings.
 */
package psdi.iface.router;

import psdi.iface.mic.EndPointCache;
import psdi.iface.mic.MaxEndPointInfo;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class Router
{
	/** A handler of the kind (a RouterHandlerCache name) without an endpoint: its settings come with each call. */
	public static RouterHandler getHandlerImpl(String handlerName) throws MXException
	{
		String className = RouterHandlerCache.getInstance().getHandlerClass(handlerName);
		if (className == null)
			throw new MXSystemException("iface", "nohandler", new Object[] { handlerName });
		try
		{
			return (RouterHandler) Class.forName(className).getConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new MXSystemException("iface", "nohandler", new Object[] { className }, e);
		}
	}

	public static RouterHandler getHandler(String endPointName) throws MXException
	{
		MaxEndPointInfo info = EndPointCache.getInstance().getEndPointInfo(endPointName);
		if (info == null)
			throw new MXSystemException("iface", "noendpoint", new Object[] { endPointName });
		String className = RouterHandlerCache.getInstance().getHandlerClass(info.getHandlerName());
		if (className == null)
			throw new MXSystemException("iface", "nohandler", new Object[] { info.getHandlerName() });
		try
		{
			return (RouterHandler) Class.forName(className).getConstructor(MaxEndPointInfo.class).newInstance(info);
		}
		catch (ReflectiveOperationException e)
		{
			throw new MXSystemException("iface", "nohandler", new Object[] { className }, e);
		}
	}
}
