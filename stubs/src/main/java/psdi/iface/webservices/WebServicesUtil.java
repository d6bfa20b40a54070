/*
 * Stand-in for the maintenance host's web-service helpers: the integration web application's URL
 * and URLs of its resources.
 */
package psdi.iface.webservices;

import java.net.MalformedURLException;
import java.net.URL;

import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class WebServicesUtil
{
	/** The integration web application's URL, ending with "/": mxe.int.webappurl, else http://localhost/meaweb. */
	public static String getMEAWebAPPURL() throws MXException
	{
		try
		{
			String url = MXServer.getMXServer().getProperty("mxe.int.webappurl");
			url = url == null || url.isEmpty() ? "http://localhost/meaweb" : url;
			return url.endsWith("/") ? url : url + "/";
		}
		catch (java.rmi.RemoteException e)
		{
			throw new MXSystemException("system", "remote", e);
		}
	}

	/** The URL of the resource path resolved against the base URL. */
	public static String getResourceURL(String baseURL, String resourcePath) throws MXException
	{
		try
		{
			return new URL(new URL(baseURL), resourcePath).toString();
		}
		catch (MalformedURLException e)
		{
			throw new MXSystemException("iface", "invalidurl", new Object[] { baseURL }, e);
		}
	}
}
